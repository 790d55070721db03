/*
 * Appends written bytes as text to the end of a Swing text document, for example to show output in
 * a text component.
 */
package ca.quarilor.common.io;

import ca.quarilor.common.logging.Logger;
import ca.quarilor.common.logging.LoggerFactory;

import java.io.IOException;
import java.io.OutputStream;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

public class DocumentOutputStream extends OutputStream {

	Logger logger = LoggerFactory.getLogger( getClass(), "quarilor-common-logging.properties" );
	Document document;
	
	public DocumentOutputStream( Document document ){
		this.document = document;
	}
	
	@Override
	public void write(int c ) throws IOException {
		// A single byte is cast straight to a char, so a byte above 127 becomes the matching
		// Latin-1 character and is not decoded as part of a sequence.
		insert( Character.toString( (char) c ) );
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		// A whole buffer is decoded at once, so a character of several bytes stays one character.
		insert( new String( b, off, len ) );
	}

	void insert( String text ) {
		try{
			// Inserting at the current length appends; a failed insert is logged and dropped, so
			// write does not throw for it.
			document.insertString( document.getLength(), text, null );
		}
		catch( BadLocationException e ){
			e.printStackTrace();
			logger.error( "Could not write to document.", e );
		}
	}

}
