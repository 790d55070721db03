/*
 * Output stream that discards every byte; it holds no state, so one shared instance serves all
 * callers.
 */
package ca.quarilor.common.io;

import java.io.IOException;
import java.io.OutputStream;

public class DevNullOutputStream extends OutputStream {

	public final static DevNullOutputStream INSTANCE = new DevNullOutputStream();
	
	private DevNullOutputStream(){
		
	}
	
	@Override
	public void write(int b) throws IOException {
	}

}
