package ca.quarilor.common.http;

import ca.quarilor.common.util.Modulus10;

import java.util.Random;

/**
 * Utility that lets two ends derive the same set of keys from a shared seed.
 * The seed initializes a random generator, and each random value is turned
 * into a String key carrying a modulus 10 checksum.
 */
public class UnauthenticatedHanshakeUtil {

	/**
	 * Generates the given number of keys from a random generator
	 * initialized with the given seed.
	 */
	public static String [] getHandshakeKeys( long seed, int numberOfKeys ){
		Random random = new Random(seed);
		String [] keys = new String[numberOfKeys];
		for( int i = 0; i < keys.length; ++i ){
			Modulus10 m10 = new Modulus10(random.nextLong());
			keys[i] = m10.generate("123", 10);
		}
		return keys;		
	}
	
	/**
	 * Returns true if both machines have the same keys.
	 *
	 * @param keysFromClient0 keys from one of the machines
	 * @param keysFromClient1 keys from the other machine.
	 * @return true if the number of keys are same and if they all match.
	 */
	public static boolean matchKeys( String [] keysFromClient0, String [] keysFromClient1 ) {
		if( keysFromClient0.length != keysFromClient1.length ) {
			return false;
		}
		for( int i = 0; i < keysFromClient0.length; ++i ) {
			if( !keysFromClient0 [i] .equals( keysFromClient1 [i]) )
				return false;
		}		
		return true;
	}	
		
}
