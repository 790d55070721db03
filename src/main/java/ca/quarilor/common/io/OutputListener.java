/*
 * Copies an input stream to a print writer on its own thread, which the constructor starts, until
 * the stream ends.
 */
package ca.quarilor.common.io;

import java.io.InputStream;
import java.io.PrintWriter;

public class OutputListener implements Runnable {
	boolean alive = true;
	Thread thread;
	InputStream is;
	PrintWriter writer;
	
	public OutputListener( InputStream is, PrintWriter writer ) {
		this.is = is;
		this.writer = writer;
		thread = new Thread( this );
		thread.start();
	}
	
	public void run() {
		byte [] buffer = new byte[1024];
		try {
			while( alive ) {
				int length = is.read( buffer );
				// read returns -1 at end of stream, which stops the loop; a read of 0 bytes also
				// stops it.
				if( length < 1 ) {
					alive = false;
				}
				else {
					writer.print( new String( buffer, 0, length ) );
					writer.flush();
				}
			}			
		}
		catch( Exception e ) {
			e.printStackTrace();
		}
	}
}
