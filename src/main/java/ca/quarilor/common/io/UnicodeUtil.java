package ca.quarilor.common.io;

import java.io.ByteArrayOutputStream;

public class UnicodeUtil {
	
	public static String toUnicodeHexString( String s ){
		return toUnicodeHexString( s, true );
	}
	
	public static String toUnicodeHexString( String s, boolean encodeOnlyWhenNecessary ){
		StringBuffer buffer = new StringBuffer();
		char [] chars = s.toCharArray();
		
		for( int i = 0; i < chars.length; ++i ){
			if( isVisible( chars[i] ) ){
				buffer.append( chars[i] );
			}
			else {
				byte [] bytes = s.substring(i, i + 1).getBytes();
				for( int j = 0; j < bytes.length; ++j ){
					buffer.append( '\\' );
					buffer.append( 'u' );
					buffer.append( padUnicodeChar( Integer.toHexString( bytes[j] & 0xFF ).toUpperCase() ) );
				}
			}
		}
		
		return buffer.toString();
	}
	
	public static String toString( String unicodeHexString ) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		int index = -1;
		String s = unicodeHexString;
		while( s.indexOf("\\u") > -1 ){
			index = s.indexOf("\\u");
			// the plain text before each escape is kept as it stands
			bos.writeBytes( s.substring( 0, index ).getBytes() );
			bos.write( Integer.parseInt( s.substring( index + 2, index + 6 ), 16) ); 
			s = s.substring( index + 6 );
		}		
		bos.writeBytes( s.getBytes() );
		
		return new String( bos.toByteArray() );
	}
	
	public static String padUnicodeChar( String s ) { 
		// Shorter strings get leading zeros up to four characters, so A becomes 000A; longer
		// strings come back unchanged.
		int required = 4 - s.length();
		StringBuffer buffer = new StringBuffer();
		for( int i = 0; i < required; ++i ) {
			buffer.append( "0" ); 
		}
		buffer.append( s );
		return buffer.toString();
	}
	
	/**
	 * Returns false for line separators, paragraph separators and control characters.
	 */
	public static boolean isVisible( char character ){
		int codePoint = Character.codePointAt( new char[]{ character }, 0 );
		int type = Character.getType(codePoint);
		switch(type) {
			case Character.LINE_SEPARATOR:      return false;
			case Character.PARAGRAPH_SEPARATOR: return false;
			case Character.CONTROL:             return false;
		}
		return true;
	}
	
	public static void main( String [] args ) {
		System.out.println( isVisible( '\n' ) );
		System.out.println( toUnicodeHexString( "a\nb" ) );
	}

}
