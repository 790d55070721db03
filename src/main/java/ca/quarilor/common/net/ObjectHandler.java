/*
 * Turns one received object into the reply that is written back for it.
 */
package ca.quarilor.common.net;

import java.io.IOException;

public interface ObjectHandler {

	public Object handleObject(Object o) throws IOException, ClassNotFoundException;
	
}
