package ca.quarilor.common;

import static org.junit.Assert.assertTrue;

import ca.quarilor.common.swing.Gui;
import ca.quarilor.common.vm.VmAttachManager;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Test;

/**
 * Each class's own main, as a user starts it.
 */
public class MainsTest {

    private static void main(String className) throws Exception {
        Class.forName("ca.quarilor.common." + className).getMethod("main", String[].class).invoke(null, (Object) new String[0]);
    }

    @Test
    public void consoleMainsPrintTheirResults() throws Exception {
        PrintStream original = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true));
        try {
            for (String name : new String[] {"io.UnicodeUtil", "security.ByteArrayMangler", "markup.Tag", "xml.Tag", "http.ProxyUtil", "logging.LogConfiguration"}) {
                main(name);
            }
        } finally {
            System.setOut(original);
        }
        String text = bytes.toString();
        for (String expected : new String[] {"a\\u000Ab", "hello\n", "<animals category=\"reptile\">", "<hello name=\"value\">", "Proxy configuration: none", "none\nhello"}) {
            assertTrue(expected + " in " + text, text.contains(expected));
        }
        main("vm.VmAttachManager");
        assertTrue(new String(Files.readAllBytes(VmAttachManager.PROPERTIES_FILE.toPath())).contains("hello.goodbye"));
    }

    @Test
    public void screenMainsOpenTheirWindows() throws Exception {
        List<String> mains = Arrays.asList("swing.BehaviourEditor", "swing.TypesEditor", "swing.PatternListEditor",
                "swing.FileSystemBrowserTextField", "swing.FadeTextUtil", "swing.statusbar.StatusBar", "swing.statusbar.BasicStatusBar",
                "swing.statusbar.GreenRedLight", "swing.statusbar.StatusTextArea", "swing.splash.QuarilorSplashScreen",
                "logo.sphere.DiscoBall", "logo.sphere.AboutDialog", "logo.sphere.DiscoBallProgressBar", "swing.webstart.JreEditor",
                "swing.webstart.RegisteredJreSelector", "vm.ConnectorDialog");
        for (String name : mains) {
            Set<Window> before = showing();
            Thread thread = new Thread(() -> {
                try {
                    main(name);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            thread.start();
            Gui.waitFor(() -> showing().stream().anyMatch(w -> !before.contains(w)));
            // Closes what the main opened, including a modal dialog it opens after its frame,
            // until the main returns.
            long end = System.currentTimeMillis() + 10000;
            do {
                Set<Window> opened = showing().stream().filter(w -> !before.contains(w)).collect(Collectors.toSet());
                Gui.run(() -> opened.forEach(Window::dispose));
                thread.join(300);
            } while (thread.isAlive() && System.currentTimeMillis() < end);
            assertTrue(name + " did not return", !thread.isAlive());
        }
    }

    private static Set<Window> showing() {
        return Arrays.stream(Window.getWindows()).filter(Window::isShowing).collect(Collectors.toCollection(HashSet::new));
    }
}
