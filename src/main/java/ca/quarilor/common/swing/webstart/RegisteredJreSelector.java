/*
 * Modal Swing dialog that keeps a list of Java home directories, lets the user add, remove and
 * pick one, and stores the list in a properties file in the user's home directory. Construction
 * runs init, which creates the Model, fills it from the file and from JDKs reported by the deploy
 * libraries, and then lays out the controls. Each add, remove, select or confirmed cancel rewrites
 * the file from the model's current order. Callers show the dialog, which blocks until a button
 * hides it, and then read getJre and getWasCanceled. The static isJdk and isJre checks decide
 * which directories the Add button accepts.
 */
package ca.quarilor.common.swing.webstart;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

public class RegisteredJreSelector extends JDialog {
    public static final File HOME_DIR = new File(System.getProperty("user.home"));
    /**
     * Entries are stored under integer keys 0, 1, 2 and so on, and load sorts these keys
     * numerically to restore the list order.
     */
    public static final File PROPERTIES_FILE = new File(HOME_DIR,"registered-jres.properties");

    Model model;
    JTable table;
    JTextField jdkField;
    JButton selectButton;
    /**
     * Null until Select is pressed; it then holds the chosen row's text exactly as stored in the
     * model.
     */
    String selection = null;
    File lastDirectory = new File("/");
    /**
     * Starts true, so closing the dialog from its window frame without using either button reads
     * as canceled.
     */
    boolean wasCanceled = true;
    /**
     * Chooses whether Add validates the typed-in directory with isJdk or with isJre.
     */
    boolean mustBeJdk;

    public static final String CANCEL_BUTTON_TEXT_CANCEL = "Cancel";
    public static final String CANCEL_BUTTON_TEXT_EXIT = "Exit";
    /**
     * Only the label changes; whatever the text, this button still asks the exit confirmation
     * before closing.
     */
    String cancelButtonText = CANCEL_BUTTON_TEXT_CANCEL;

    public RegisteredJreSelector(boolean mustBeJdk, JDialog parent) {
        this(mustBeJdk, parent, CANCEL_BUTTON_TEXT_CANCEL);
    }
    /**
     * Passing true to the JDialog constructor makes the dialog modal, so setVisible(true) blocks
     * the caller until a button hides it.
     */
    public RegisteredJreSelector(boolean mustBeJdk, JDialog parent, String cancelButtonText) {

        super(parent, "Java Home Directories", true);
        this.mustBeJdk = mustBeJdk;
        this.cancelButtonText = cancelButtonText;
        init();
    }

    public RegisteredJreSelector(boolean mustBeJdk, JFrame parent) {
        this(mustBeJdk, parent, CANCEL_BUTTON_TEXT_CANCEL);
    }
    public RegisteredJreSelector(boolean mustBeJdk, JFrame parent, String cancelButtonText) {
        super(parent, "Java Home Directories", true);
        this.mustBeJdk = mustBeJdk;
        this.cancelButtonText = cancelButtonText;
        init();
    }

    /**
     * The order matters: the model must exist before load fills it, and buildGui hands that filled
     * model to the table.
     */
    void init() {
        model = new Model();
        load();
        buildGui();
    }

    void buildGui() {
        setLayout(new BorderLayout());

        // Cells are read-only, so the list changes only through the Add and Remove buttons.
        table = new JTable(model) {
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JScrollPane scroller = new JScrollPane( table);
        scroller.getViewport().setPreferredSize(new Dimension(600, 100));
        add(scroller, BorderLayout.CENTER);

        JPanel northPanel = new JPanel();
        northPanel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridy = 0;
        gbc.gridx = 0;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(2,2,2,2);

        JLabel label = new JLabel("Path to Java Home Directory:");
        northPanel.add(label, gbc);

        gbc.gridx++;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        jdkField = new JTextField();
        // The field is not editable, so a path reaches Add only through Browse.
        jdkField.setEditable(false);
        northPanel.add(jdkField, gbc);

        gbc.gridx++;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        JButton button = new JButton("Browse...");
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                JFileChooser chooser = new JFileChooser(lastDirectory);
                chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                int result = chooser.showDialog(RegisteredJreSelector.this, "Select");
                // The directory is kept even when the chooser is dismissed, so the next Browse
                // opens from it.
                lastDirectory = chooser.getSelectedFile();
                if(result == JFileChooser.APPROVE_OPTION) {
                    jdkField.setText(lastDirectory.getAbsolutePath());
                }
            }
        });
        northPanel.add(button, gbc);

        gbc.gridx++;
        button = new JButton("Add");
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The directory is checked by its layout only, and on success it is added and
                // saved at once. Model.add rejects a path that is already listed and shows its own
                // message.
                String jre = jdkField.getText();
                File file = new File(jre);
                String message = null;
                if(mustBeJdk) {
                    if(isJdk(file)) {
                        model.add(jre);
                        save();
                    }
                    else {
                        message = "Specified directory does not appear to be a JDK home directory.";
                        JOptionPane.showMessageDialog(RegisteredJreSelector.this, message);
                    }
                }
                else {
                    if(isJre(file)) {
                        model.add(jre);
                        save();
                    }
                    else {
                        message = "Specified directory does not appear to be a JRE home directory.";
                        JOptionPane.showMessageDialog(RegisteredJreSelector.this, message);
                    }
                }
            }
        });
        northPanel.add(button, gbc);
        add(northPanel, BorderLayout.NORTH);

        gbc.gridx++;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        button = new JButton("Remove");
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The row is -1 when nothing is selected, and then nothing is removed or saved.
                int row = table.getSelectedRow();
                if(row < 0) {
                    return;
                }
                model.remove(row);
                save();
            }
         });
        northPanel.add(button);

        JPanel southPanel = new JPanel();
        southPanel.setLayout(new GridBagLayout());
        gbc = new GridBagConstraints();
        gbc.gridy = 0;
        gbc.gridx = 0;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2,2,2,2);
        southPanel.add(new JLabel(), gbc);

        gbc.gridx++;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        // The button starts disabled and the selection listener below enables it only while a row
        // is selected, so getSelectedRow here points at a real row.
        selectButton = button = new JButton("Select");
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                int row = table.getSelectedRow();
                selection = model.getJre(row);
                wasCanceled = false;
                // Saving here as well writes out entries that load took from the deploy libraries.
                save();
                setVisible(false);
            }
        });
        southPanel.add(button, gbc);
        selectButton.setEnabled(false);

        button = new JButton(cancelButtonText);
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

                String message = "Do you really want to exit?";
                // Only Yes closes the dialog, with wasCanceled true. No leaves the dialog open and
                // the list unchanged.
                int result = JOptionPane.showConfirmDialog(RegisteredJreSelector.this, message, "Exit Confirmation", JOptionPane.YES_NO_OPTION);
                if(result == JOptionPane.YES_OPTION) {
                    wasCanceled = true;
                    save();
                    setVisible(false);
                }
            }
        });
        gbc.gridx++;
        southPanel.add(button, gbc);

        add(southPanel, BorderLayout.SOUTH);

        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // skip events while the selection is still adjusting
                if(e.getValueIsAdjusting()){
                    return;
                }
                int row = table.getSelectedRow();
                // Follows the table selection, so Select is enabled only while a row is selected.
                selectButton.setEnabled(row > -1);
            }
        });
    }

    public String getJre() {
        return selection;
    }

    public boolean getWasCanceled(){
        return wasCanceled;
    }

    /**
     * Keys that parse as integers are kept and sorted, so entries come back in their saved order;
     * keys "2", "0" and "10" give 0, 2, 10, not the string order 0, 10, 2. A missing or unreadable
     * file leaves only the JDKs appended at the end. These go through Model.add, so any that are
     * already in the file bring up the duplicate message.
     */
    void load() {
        try {
            FileInputStream is = new FileInputStream(PROPERTIES_FILE);
            Properties props = new Properties();
            props.load(is);

            List list = new ArrayList<Integer>();
            Map map = new HashMap<Integer,String>();

            Iterator it = props.keySet().iterator();
            while(it.hasNext()) {
                String key = (String) it.next();
                try {
                    String value = props.getProperty(key);
                    // A key that is not an integer throws here and is skipped by the catch below.
                    Integer keyInteger = Integer.parseInt(key);
                    list.add(keyInteger);
                    map.put(keyInteger, value);
                }
                catch(Exception e){
                    // ignore
                }
            }
            is.close();

            Collections.sort(list);

            it = list.listIterator();
            while(it.hasNext()) {
                Integer keyInteger = (Integer) it.next();
                model.add((String) map.get(keyInteger));
            }
        }
        catch(IOException ioe) {

        }
        // This call sits outside the try, so it runs whether or not the file loaded.
        model.add(getRegisteredJdks());
    }

    /**
     * Rewrites the whole file and numbers entries by their current position, so after row 1 of
     * three is removed, the old third entry is stored under key 1. Failures are printed rather
     * than thrown, so the dialog keeps working even when the file cannot be written.
     */
    void save() {
        try {
            if(false == PROPERTIES_FILE.exists()){
                PROPERTIES_FILE.createNewFile();
            }
            Properties props = new Properties();
            String[] jdks = model.getJres();
            for(int i = 0; i < jdks.length; i ++) {
                props.put(Integer.toString(i), jdks[i]);
            }

            FileOutputStream fos = new FileOutputStream(PROPERTIES_FILE);
            props.store(fos, "Valid JDK JREs supporting attach functionality");
            fos.flush();
            fos.close();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    static String[] COLUMNS = {"Java Home Directories"};

    /**
     * Backs the table with its own list instead of DefaultTableModel's row vectors. The getValueAt
     * and getRowCount overrides point the table at that list, and add and remove(int) fire a full
     * data change so the table repaints.
     */
    class Model extends DefaultTableModel {
        List<String> list = new ArrayList();

        public Model() {
            super(COLUMNS, 0);
        }

        public Object getValueAt(int row, int column) {
            return list.get(row);
        }

        public int getRowCount() {
            // Field initializers run after the superclass constructor, so any call made while
            // DefaultTableModel is being built sees a null list and counts zero rows.
            return list == null ? 0 : list.size();
        }

        /**
         * Paths are compared as File objects, so "/opt/jdk" and "/opt/jdk/" match because File
         * drops the trailing separator. There is no file-system lookup here.
         */
        public boolean contains(String jre) {
            File jreFile = new File(jre);
            Iterator it = list.listIterator();
            while(it.hasNext()) {
                String s = (String) it.next();
                File f = new File(s);
                if(f.equals(jreFile)){
                    return true;
                }
            }
            return false;
        }

        public void add(String jre) {
            add(new String[]{jre});
        }

        /**
         * Entries that are already present are reported in a message dialog and skipped. The table
         * is refreshed once after the loop, even when nothing was added.
         */
        public void add(String[] jres) {
            for(int i = 0; i < jres.length; i ++) {
                if(contains(jres[i])) {
                    JOptionPane.showMessageDialog(RegisteredJreSelector.this, jres[i] + " already exists.");
                }
                else {
                    list.add(jres[i]);
                }
            }
            fireTableDataChanged();
        }

        public boolean remove(String jre) {
            // Matches the exact string, not the File comparison that contains uses.
            return list.remove(jre);
        }

        public void remove(int index) {
            list.remove(index);
            fireTableDataChanged();
        }

        public String[] getJres() {
            // Returns a new array in display order, which save numbers from 0.
            return list.toArray(new String[list.size()]);
        }

        public String getJre(int index) {
            return list.get(index);
        }
    }

    /**
     * Runs on a thread whose context class loader can see deploy.jar, so its reflective lookups
     * can resolve classes from that jar. files stays an empty array if any lookup or call fails.
     */
    static class JdkLoader implements Runnable{
        String[] files = new String[0];

        public void run() {
            try {
                // The class is resolved through the thread's context class loader, which
                // getRegisteredJdks points at deploy.jar.
                Class systemUtilsClass = Class.forName("com.sun.deploy.util.SystemUtils", true, Thread.currentThread().getContextClassLoader());

                Field field = systemUtilsClass.getField("IS_OS_WINDOWS");
                Boolean isWindows = (Boolean)field.get(null);
                // The executable name depends on the platform flag read through reflection.
                String javaExecutable = isWindows.booleanValue() ? "java.exe" : "java";

                Class deployClass = Class.forName("com.sun.deploy.panel.PlatformSpecificUtils", true, Thread.currentThread().getContextClassLoader());
                Method method = deployClass.getMethod("getPublicJdks");
                // A link failure during this call is an Error, not an Exception, so it has its own
                // catch below, and it also leaves files empty.
                Vector vector = (Vector) method.invoke(null);
                List list = new ArrayList<String>();
                Iterator it = vector.listIterator();
                while(it.hasNext()) {
                    String jdk = (String)it.next();
                    File home = new File(jdk);
                    if(home.exists()) {
                        // Keeps only homes that contain jre/bin/java. For home /opt/jdk the stored
                        // value is /opt/jdk/jre/bin/java, the executable's absolute path and not
                        // the home directory.
                        File javaFile = new File(home,"jre" + File.separator + "bin" + File.separator + javaExecutable);
                        if(javaFile.exists()) {
                            list.add(javaFile.getAbsolutePath());
                        }
                    }
                }
                files = (String[])list.toArray(new String[list.size()]);
                System.out.println(list);
            }
            catch(UnsatisfiedLinkError ule) {

            }
            catch(Exception e) {

            }
        }

        public String[] getJres() {
            return files;
        }
    }

    /**
     * Returns the executables found through the running JRE's deploy libraries. It returns an
     * empty array when java.home/lib/deploy.jar is absent or when anything fails.
     */
    public static String[] getRegisteredJdks() {
        try {
            JdkLoader jdkLoader = new JdkLoader();

            Thread thread = new Thread(jdkLoader);

            String jreHome = System.getProperty("java.home");
            String pathToDeployDotJar = jreHome + File.separator + "lib/deploy.jar";

            File file = new File(pathToDeployDotJar);
            if(file.exists()) {
                try {
                    // A failure to load the library is ignored here; JdkLoader catches any link
                    // error that follows.
                    System.loadLibrary("regutils");
                }
                catch(UnsatisfiedLinkError ule) {
                    // ignore
                }
                URL[] urls = {file.toURI().toURL()};
                URLClassLoader classLoader = new URLClassLoader(urls);
                // A separate thread lets the deploy.jar loader be the context loader of that
                // thread alone, not the caller's. The join makes the whole call synchronous.
                thread.setContextClassLoader(classLoader);
                thread.start();
                thread.join();
                return jdkLoader.getJres();
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        return new String[0];
    }

    /**
     * Every listed directory and jar must exist with the right type, and the first missing one
     * gives false. A Java 8 JDK home has to contain a nested jre directory; a Java 9 and later JDK
     * home is known by bin/javac and lib/modules instead.
     */
    static String[] jdkHomeDirectories = {"bin","jre/bin","jre/lib","lib"};

    static String[] jdkHomeJars = {"jre/lib/charsets.jar",
            "jre/lib/javaws.jar",
            "jre/lib/jce.jar",
            "jre/lib/jsse.jar",
            "jre/lib/plugin.jar",
            "jre/lib/resources.jar",
            "jre/lib/rt.jar",
            "lib/tools.jar",
            "lib/jconsole.jar"
    };
    /**
     * The first test accepts a directory on its own. Otherwise every entry in both lists must
     * pass, checked in list order.
     */
    public static boolean isJdk(File directory) {
        if(new File(directory, "lib/modules").isFile() && (new File(directory, "bin/javac").isFile() || new File(directory, "bin/javac.exe").isFile())) {
            return true;
        }
        for(int i = 0; i < jdkHomeDirectories.length; i ++) {
            File file = new File(directory, jdkHomeDirectories[i]);
            if(false == file.exists()) {
                return false;
            }
            if(false == file.isDirectory()) {
                return false;
            }
        }

        for(int i = 0; i < jdkHomeJars.length; i ++) {
            File file = new File(directory, jdkHomeJars[i]);
            if(false == file.exists()) {
                return false;
            }
            if(false == file.isFile()) {
                return false;
            }
        }
        return true;
    }

    /**
     * The same layout as the jre subdirectory in the older JDK check. jreHomeJars holds the seven
     * jre/lib entries of jdkHomeJars without the jre/ prefix.
     */
    static String[] jreHomeDirectories = {"bin","lib"};

    static String[] jreHomeJars = {"lib/charsets.jar",
            "lib/javaws.jar",
            "lib/jce.jar",
            "lib/jsse.jar",
            "lib/plugin.jar",
            "lib/resources.jar",
            "lib/rt.jar"
    };
    /**
     * Uses the same fail-fast walk as isJdk but has no modular shortcut, so a home without
     * lib/rt.jar is rejected.
     */
    public static boolean isJre(File directory) {
        for(int i = 0; i < jreHomeDirectories.length; i ++) {
            File file = new File(directory, jreHomeDirectories[i]);
            if(false == file.exists()) {
                return false;
            }
            if(false == file.isDirectory()) {
                return false;
            }
        }

        for(int i = 0; i < jreHomeJars.length; i ++) {
            File file = new File(directory, jreHomeJars[i]);
            if(false == file.exists()) {
                return false;
            }
            if(false == file.isFile()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Demo launch that requires a JDK. The empty JFrame serves only as the owner and is never
     * shown.
     */
    public static void main(String[] args) {
        JFrame f = new JFrame();
        RegisteredJreSelector selector = new RegisteredJreSelector(true, f);
        selector.pack();
        selector.setVisible(true);
    }
}
