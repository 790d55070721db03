package ca.quarilor.common.lang;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

import jdk.internal.loader.Resource;
import jdk.internal.loader.URLClassPath;

/**
 *  The ClassUtil class provides various utilities for obtaining information 
 *  about Java classes.
 *
 */
@SuppressWarnings("restriction")
public class ClassUtil {
    /**
     * Converts an input class name to a file name for a class file.
     *  
     * @param clazz - The class to convert
     * @return A File String for the class
     */
	public static String convertClassNameToFileName(Class clazz) {
			return convertClassNameToFileName(clazz.getName());
	}
	
	/**
	 * Converts an input class name to a file name for a class file.
	 * @param clazz The class to convert
	 * @return a File String for the class
	 */
	public static String convertClassNameToFileName(String clazz) {
		// Maps a binary name to its class-file resource path, e.g. "java.lang.String" gives
		// "java/lang/String.class" and "a.B$C" gives "a/B$C.class".
		return clazz.replace('.', '/') + ".class";
	}
	/**
	 * Gets the resource associated with class definition.
	 * 
	 * @param clazz The class to find
	 * @return the resource associated with clazz
	 */
	public static Resource getResource(Class clazz) {
		URLClassPath ucp = getClasspath(clazz);
		// Returns null when the class was not loaded by a URLClassLoader.
		return ucp == null ? null : getResource(convertClassNameToFileName(clazz), ucp);
	}
	
	/**
	 * Gets the resource associated with class definition.
	 * 
	 * @param clazz The class to find
	 * @param ucp A URLClassPath to look for the class
	 * @return The resource associated with clazz found in the urlclasspath
	 */
	public static Resource getResource(String clazz, URLClassPath ucp) {
		return ucp == null ? null : ucp.getResource(clazz);
	}
	/**
	 * Gets the URLClassPath that was used to load a particular class.
	 * @param clazz
	 * @return A URLClassPath object that was used to load the class
	 */
	public static URLClassPath getClasspath(Class clazz) {
		// Bootstrap classes return a null loader, which fails the instanceof test and yields null.
		ClassLoader  cl = clazz.getClassLoader();
		URLClassPath ucp = null;
		
		if( cl instanceof URLClassLoader ) {
			URLClassLoader   ucl = (URLClassLoader)cl;
			java.net.URL[] urls = ucl.getURLs();
		   
			// Each call builds a new URLClassPath from the loader's URLs. Loaders that do not
			// extend URLClassLoader are not searched.
			ucp = new URLClassPath(urls, null);
		}
		
		return ucp;
	}
	
	public static long getLastModified(Class clazz) {
	   URLClassPath ucp = getClasspath(clazz);
	   
	   // -1 means no URLClassPath could be built for the class.
	   return ucp == null ? -1 : getLastModified(clazz, ucp);
	}
	/**
	 * Gets the last modification date of the class file from the file system
	 * for a particular class.
	 * 
	 * @param resourceName The class to find
	 * @param ucp  A URLClassPath to look for the class
	 * @return the last modification date of the class file
	 */
	public static long getLastModified(String resourceName, URLClassPath ucp) {
		// Unlike getResource, this overload needs a non-null ucp.
		Resource r =ucp.getResource(resourceName);
		
		if( r == null ) return -1;
			
		return getLastModified(r);
	}
	
	/**
	 * Gets the last modification date of the class file from the file system
	 * for the given resource
	 * 
	 * @param resource the Resource to test for the last modification date.
	 * @return the last modification date of the given Resource
	 */
	public static long getLastModified(Resource resource) {
		java.net.URL url = resource.getCodeSourceURL();
		// For a directory code source this is the class file itself; a JAR's entries take the
		// JAR's own time.
		File file = new File(url.getFile());
		return file.isDirectory() ? new File(file, resource.getName()).lastModified() : file.lastModified();
	}
	
	/**
	 * Gets the last modification date of the class file from the file system
     * for a particular class.
	 *     
	 * @param clazz - the class for which to find the last modification date.
	 * @param ucp - the URLClassPath to look for the class
	 * @return The last modification date of the class file
	 */
	public static long getLastModified(Class clazz, URLClassPath ucp) {
	    return getLastModified(convertClassNameToFileName(clazz), ucp);
	}
}
