/*
 * Starts an application named by the main-class system property after a detector class, named by
 * vm-requirement-detector, checks this VM. If the check passes, main runs here; otherwise the user
 * picks registered JREs until one passes or they give up, and the app runs in a second JVM on that
 * JRE, with a classpath from the launch descriptor's jars found by reflection or from the current
 * class loader.
 */
package ca.quarilor.common.swing.webstart;

import ca.quarilor.common.http.Downloader;
import ca.quarilor.common.logging.InputStreamLogger;
import ca.quarilor.common.logging.LogConfiguration;
import ca.quarilor.common.logging.Logger;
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

public class CopyOfLauncher {

	/**
	 * Set by launch and read by the launch and exec methods, so launch must run first.
	 */
	static VmHelper detector;
	static String mainClassName;

	static public void launch() throws Exception {


		String detectorClassName = System.getProperty("vm-requirement-detector");
		// The named class needs a public no-arg constructor and must be a VmHelper, or launch
		// throws into main's error dialog.
		detector = (VmHelper)Class.forName(detectorClassName).newInstance();

		mainClassName = System.getProperty("main-class");
		System.err.println("MAIN CLASS: " + mainClassName);


		System.err.println("Detecting...");
		System.err.println("...done.");

		// detect() checks the running VM; a failed status selects the JRE selection path.
		VmHelper.VmStatus status = detector.detect();
		if(status.failed) {

			String message = detector.getExplanation();
			int result = JOptionPane.showConfirmDialog(null,
					message, "Choose VM", JOptionPane.YES_NO_OPTION);
			if(result == JOptionPane.YES_OPTION) {
				String jre = null;
				boolean done = false;
				// Ends when the user cancels the selector, declines a retry after a failed check,
				// or picks a JRE that passes; jre is null in the first two cases.
				while(!done) {
					jre = getJre();
					if(jre == null) {
						// the user cancelled
						done = true;
						continue;
					}

					status = detector.detect(jre);
					if(status.failed) {
						message = detector.getSelectionExplanation();
						result = JOptionPane.showConfirmDialog(null,
								message, "Choose VM", JOptionPane.YES_NO_OPTION);
						// if the user does not want to try again....
						if(result != JOptionPane.YES_OPTION) {
							jre = null;
							done = true;
						} 
						// let the loop continue until the user either picks one that works
						// or one that doesn't (and IS NO).
						continue;
					} else {
						done = true;
					}
				}
				System.err.println("Executing3: " + mainClassName);
				if(jre != null) {
					launchApp(jre);
				}
			}
			// Reached on every failed-detection outcome, including No on the first dialog; a
			// started second JVM exits earlier.
			System.exit(0);
		} else {
			launchApp();
		}

	}

	/**
	 * The 1x1 off-screen frame only owns the selector; null means the selection was cancelled.
	 */
	public static String getJre() {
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
	 * Runs main in this JVM with no arguments, loading the class through this class's own loader.
	 */
	public static void launchApp() throws Exception {

		System.err.println("ABOUT TO LAUNCH...");
		Class mainClass = Class.forName(mainClassName);
		System.err.println("MAIN CLASS loaded? " + (mainClass != null) );
		Method mainMethod = mainClass.getMethod("main", new Class[]{String[].class});
		System.err.println("MAIN CLASS method exists? " + (mainMethod != null) );
		mainMethod.invoke(null, new Object[]{new String[0]});


	}

	public static void launchApp(String jre) throws Exception {

		System.err.println("Executing2: " + mainClassName);

		// The calls below assume this loader has getLaunchDesc and its descriptor lists jar
		// descriptors; any exception here falls to the catch.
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
				// The array's element type, the same each pass; its getLocation gives the jar URL.
				Class jarDescClass = jarDescs.getClass().getComponentType();

				method = jarDescClass.getMethod("getLocation");
				urls[i] = (URL)method.invoke(jarDescs[i]);
			}
			Downloader downloader = new Downloader("feenix", urls);
			File[] files = downloader.download();

			StringBuffer buffer = new StringBuffer();
			// Null download results are skipped; each path gets a trailing separator.
			for(int i=0; i<files.length; i++) {
				if(files[i] != null) {
					buffer.append(files[i].getAbsolutePath());
					buffer.append(File.pathSeparator);
				}
			}

			buffer.append(File.pathSeparator);
			// The chosen JRE's lib/tools.jar ends the classpath.
			buffer.append(jre);
			buffer.append(File.separator);
			buffer.append("lib");
			buffer.append(File.separator);
			buffer.append("tools.jar");

			launchAppViaSecondJvm(jre, buffer.toString());

		} catch(Exception e) { 

			// Since Java 9 the application class loader is no URLClassLoader; its class path is
			// java.class.path. A URLClassLoader's paths are URL-decoded as UTF-8, so "%20" becomes
			// a space.
			if (!(loader instanceof URLClassLoader)) {
				launchAppViaSecondJvm(jre, System.getProperty("java.class.path"));
				return;
			}
			URLClassLoader urlClassLoader = (URLClassLoader)loader;

			URL[] urls = urlClassLoader.getURLs();
			StringBuffer buffer = new StringBuffer();
			for(int i=0; i<urls.length; i++) {
				buffer.append(new File(URLDecoder.decode(urls[i].getFile(), "UTF-8")).getAbsolutePath());
				buffer.append(File.pathSeparator);
			}
			launchAppViaSecondJvm(jre, buffer.toString());
		}
	}

	/**
	 * Runs bin/java of the chosen JRE with the classpath and main class, hands child stdout and
	 * stderr to loggers, and exits this JVM right after starting the child.
	 */
	public static void launchAppViaSecondJvm(String jre, String classpath) throws IOException {
		String[] command = new String[]{
				jre + File.separator + "bin" + File.separator + "java", 
				"-classpath",
				classpath,
				mainClassName
		};

		System.err.println("Executing: " + Arrays.asList(command));
		System.err.println("Executing: " + mainClassName);
		System.err.flush();

		ClassLoader classLoader = Thread.currentThread().getContextClassLoader();

		InputStream is = classLoader.getResourceAsStream("quarilor-common-stdout-logging.properties");
		LogConfiguration configuration = LogConfiguration.loadConfiguration(is);

		Logger stdoutLogger = new Logger("2nd JVM stdout", configuration);
		Logger stderrLogger = new Logger("2nd JVM stderr", configuration);


		Process p = Runtime.getRuntime().exec(command);
		new InputStreamLogger(p.getInputStream(), stdoutLogger);
		new InputStreamLogger(p.getErrorStream(), stderrLogger);

		System.exit(0);
	}

	/**
	 * Alternative in-process route: main runs on this thread with a loader over the given URLs
	 * that delegates to the creating thread's context loader.
	 */
	class LauncherThread extends Thread {
		public final String className;

		public LauncherThread(URL[] urls, String className) {
			this.className = className;

			URLClassLoader classLoader = new URLClassLoader(
					urls,
					Thread.currentThread().getContextClassLoader());

			setContextClassLoader(classLoader);
		}

		public void run() {
			try {
				Class mainClass = Class.forName(className, true, getContextClassLoader());
				System.err.println("MAIN CLASS loaded? " + (mainClass != null) );
				Method mainMethod = mainClass.getMethod("main", new Class[]{String[].class});
				System.err.println("MAIN CLASS method exists? " + (mainMethod != null) );
				mainMethod.invoke(null, new Object[]{new String[0]});

			} catch(Exception e) {
				// Any failure to load or invoke becomes an Error, ending this thread.
				throw new Error("Could not launch.", e);
			}
		}

	}

	public static void main(String[] args) {
		try {
			// Any throwable from launch is printed to stdout and shown in a dialog.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			launch();

		} catch (Throwable t) {
			String message = "An unrecoverable error occured. See stdout for details.";
			t.printStackTrace(System.out);

			JOptionPane.showMessageDialog(null, message, "Launch Error", JOptionPane.ERROR_MESSAGE);
		}

	}

}
