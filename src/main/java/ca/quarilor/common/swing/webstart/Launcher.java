/*
 * Base for launchers: main takes an implementation class name and the app's main class name,
 * builds the implementation reflectively and calls its launch. Subclasses then either run the main
 * class here via launchApp or, given a JRE from getJre, start it in a second JVM via
 * launchApp(jre), which builds the classpath from launch-descriptor jars or the current class
 * loader and exits this process when the child ends.
 */
package ca.quarilor.common.swing.webstart;

import ca.quarilor.common.http.Downloader;
import ca.quarilor.common.logging.InputStreamLogger;
import ca.quarilor.common.logging.LogConfiguration;
import ca.quarilor.common.logging.Logger;
import ca.quarilor.common.logging.LoggerFactory;
import ca.quarilor.common.swing.SwingUtilitiesX;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLDecoder;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

public abstract class Launcher {

	static Logger logger = LoggerFactory.getLogger(Launcher.class, "quarilor-common-logging.properties");

	VmHelper detector;
	/**
	 * Static, so the name set by main or setMainClass is seen by every instance.
	 */
	static String mainClassName;

	public void setMainClass(String mainClassName) {
		Launcher.mainClassName = mainClassName;
	}

	public abstract void launch() throws Exception;

	public String getJre() {
		JFrame f = new JFrame();
		f.setSize(1,1);
		f.setLocation(-1000, -1000);

		RegisteredJreSelector selector = new RegisteredJreSelector(true, f, "Exit");
		selector.pack();
		SwingUtilitiesX.placeDialog(selector);
		selector.setVisible(true);

		return selector.getWasCanceled()?null:selector.getJre();
	}

	
	/**
	 * Loads and initializes the main class through the thread's context loader and calls main with
	 * no arguments.
	 */
	public void launchApp() throws Exception {
		Class mainClass = Class.forName(mainClassName, true, Thread.currentThread().getContextClassLoader());
		Method mainMethod = mainClass.getMethod("main", new Class[]{String[].class});
		mainMethod.invoke(null, new Object[]{new String[0]});

	}

	public void launchApp(String jre) throws Exception {

		// Tries the launch descriptor's jars first, downloading them and adding the JRE's
		// lib/tools.jar; any exception on that path falls back to the current class loader's
		// entries.
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		Class loaderClass = loader.getClass();

		try { 
			Method method = loaderClass.getMethod("getLaunchDesc");
			Object launchDesc = method.invoke(loader);

			Class launchClass = launchDesc.getClass();
			method = launchClass.getMethod("getResources");
			Object resources = method.invoke(launchDesc);

			Class resourcesClass = resources.getClass();
			method = resourcesClass.getMethod("getEagerOrAllJarDescs", new Class[]{Boolean.TYPE});
			Object[] jarDescs = (Object[])method.invoke(resources, new Object[]{Boolean.FALSE});

			URL[] urls = new URL[jarDescs.length];
			for(int i=0; i<jarDescs.length;i++) {
				Class jarDescClass = jarDescs.getClass().getComponentType();

				method = jarDescClass.getMethod("getLocation");
				urls[i] = (URL)method.invoke(jarDescs[i]);
			}
			Downloader downloader = new Downloader("feenix", urls);
			File[] files = downloader.download();

			StringBuffer buffer = new StringBuffer();
			for(int i=0; i<files.length; i++) {
				if(files[i] != null) {
					buffer.append(files[i].getAbsolutePath());
					buffer.append(File.pathSeparator);
				}
			}

			buffer.append(File.pathSeparator);
			buffer.append(jre);
			buffer.append(File.separator);
			buffer.append("lib");
			buffer.append(File.separator);
			buffer.append("tools.jar");

			launchAppViaSecondJvm(jre, buffer.toString());

		} catch(Exception e) { 

			// Since Java 9 the application class loader is no URLClassLoader; its class path is
			// java.class.path.
			if (!(loader instanceof URLClassLoader)) {
				// Here the whole java.class.path string is passed through unchanged.
				launchAppViaSecondJvm(jre, System.getProperty("java.class.path"));
				return;
			}
			URLClassLoader urlClassLoader = (URLClassLoader)loader;

			URL[] urls = urlClassLoader.getURLs();
			StringBuffer buffer = new StringBuffer();
			for(int i=0; i<urls.length; i++) {
				// Each URL path is percent-decoded as UTF-8, so a%20b becomes a b.
				buffer.append(new File(URLDecoder.decode(urls[i].getFile(), "UTF-8")).getAbsolutePath());
				buffer.append(File.pathSeparator);
			}
			launchAppViaSecondJvm(jre, buffer.toString());
		}
	}

	public void launchAppViaSecondJvm(String jre, String classpath) throws IOException {
		String[] command = new String[]{
				jre + File.separator + "bin" + File.separator + "java", 
				"-classpath",
				classpath,
				mainClassName
		};

		logger.error("launchAppViaSecondJvm command: " + Arrays.asList(command));

		InputStream is = Thread.currentThread().getContextClassLoader().getResourceAsStream("quarilor-common-stdout-logging.properties");
		LogConfiguration configuration = LogConfiguration.loadConfiguration(is);

		Logger stdoutLogger = new Logger("2nd JVM stdout", configuration);
		Logger stderrLogger = new Logger("2nd JVM stderr", configuration);


		// The child's stdout and stderr go to separate loggers so its output is kept.
		Process p = Runtime.getRuntime().exec(command);
		new InputStreamLogger(p.getInputStream(), stdoutLogger);
		new InputStreamLogger(p.getErrorStream(), stderrLogger);

		// The finally exits this JVM once the child ends, and also on interrupt, since System.exit
		// runs before the catch's return completes.
		try {
			p.waitFor();
		} catch(InterruptedException e) {
			return;
		} finally {
			System.exit(0);
		}


	}

	public static void main(String[] args) {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

			// args[0] names the Launcher subclass, which needs a public no-arg constructor;
			// args[1] is the app's main class. Fewer than two args throws into the catch.
			String launchImplementationClassName = args[0];
			mainClassName = args[1];

			Class launchImplementationClass = Class.forName(launchImplementationClassName, true, Thread.currentThread().getContextClassLoader());
			Launcher launcher = (Launcher)launchImplementationClass.newInstance();
			launcher.launch();

		} catch (Throwable t) {
			// Every failure, including a bad argument list, ends in a log entry, a stack trace on
			// stderr and an error dialog.
			String message = "An unrecoverable error occured. See stdout for details.";
			logger.error(message, t);
			t.printStackTrace(System.err);

			JOptionPane.showMessageDialog(null, message, "Launch Error", JOptionPane.ERROR_MESSAGE);
		}

	}

}
