/*
 * Downloads each URL into a per-application cache tree under a root directory, which defaults to a
 * folder in the system temp directory, and returns the local files. The array form calls the
 * single-URL form for each URL in order and stops at the first IOException. Each URL maps to
 * root/appName/host/port/path segments. The target must stay inside the application folder, and an
 * existing file is fetched again only when the server reports it as newer, of zero length, or of a
 * different length.
 */
package ca.quarilor.common.http;

import ca.quarilor.common.logging.Logger;
import ca.quarilor.common.logging.LoggerFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class Downloader {

	public static final String CACHE_DIRECTORY_NAME = "downloader-cache";
	public static final File CACHE_DIRECTORY = new File( System.getProperty("java.io.tmpdir"), CACHE_DIRECTORY_NAME );

	public final String appName;
	public final URL[] urls;
	public final File rootCacheDirectory;
	public final File rootAppDirectory;
	
	Logger logger = LoggerFactory.getLogger( this.getClass(), "quarilor-common-logging.properties");

	public Downloader( String appName, URL[] urls ){
		this(appName, urls, CACHE_DIRECTORY);
	}
	
	public Downloader( String appName, URL[] urls, File rootCacheDirectory ){ 
		this.appName = appName;
		this.urls = urls;
		this.rootCacheDirectory = rootCacheDirectory;
		this.rootAppDirectory = new File( rootCacheDirectory, appName );
	}
	
	public File [] download() throws IOException{
		File [] files = new File[urls.length];
		for( int i = 0; i < urls.length; ++i ) {
			files[i] = download( urls[i] );
		}
		return files;
	}
	
	public File download( URL url ) throws IOException {
		InputStream is = url.openStream();
		byte [] bytes = new byte[1024 * 1000];

		File file = new File( rootAppDirectory, url.getHost() );
		file = new File( file, Integer.toString( url.getPort() ));

		String name = url.getFile();
		String [] dirs = name.split("/");

		for( int i = 0; i < dirs.length; ++i ) {
			file = new File( file, dirs[i] );
		}

		// Canonical paths resolve .. segments, so a URL path such as /../../x that climbs out of
		// the app folder is rejected before anything is written; the stream opened above is closed
		// first.
		if( !isInsideDirectory( rootAppDirectory, file ) ) {
			is.close();
			throw new IOException( "Download target is outside of cache directory: " + file.getPath() );
		}

		if( dirs.length > 1 ) {
			file.getParentFile().mkdirs();
		}

		boolean shouldDownload = false;
		URLConnection conn = null;

		if( file.exists() ) {
			conn = url.openConnection();
			int length = conn.getContentLength();
			// An unknown content length is -1, which never equals a file's length, so a server
			// that sends no length always causes a fresh download.
			shouldDownload = 
				conn.getLastModified() > file.lastModified() ||
				length == 0 ||
				length != file.length();
		} else {
			shouldDownload = true;
		}
		if( shouldDownload ) {
			if( conn == null ) {
				conn = url.openConnection();
			}
			logger.info( "Downloading: " + file.getAbsolutePath() );
			file.getParentFile().mkdirs();
			// The bytes come from the stream opened at the start of the method; try-with-resources
			// closes both that stream and the file.
			try (is; FileOutputStream fos = new FileOutputStream(file)) {
				int byteRead;
			    while ((byteRead = is.read(bytes)) > 0) {
			        fos.write(bytes, 0, byteRead);
			    }
			}
		} else {
			is.close();
			logger.info( "Skipping Download: " + file.getAbsolutePath() );			
		}
		return file;
	}

	private static boolean isInsideDirectory( File directory, File file ) throws IOException {
		String base = directory.getCanonicalPath();
		String path = file.getCanonicalPath();
		// The trailing separator stops a sibling folder such as /cache/app2 from passing as inside
		// /cache/app.
		String prefix = base.endsWith( File.separator ) ? base : base + File.separator;
		return path.equals( base ) || path.startsWith( prefix );
	}
	

}
