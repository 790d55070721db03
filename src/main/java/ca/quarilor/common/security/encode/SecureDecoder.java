/*
 * Command-line front end that decrypts a Base64 file written by SecureEncoder, delegating all the
 * work to SecureEncodeUtil.secureDecode.
 */
package ca.quarilor.common.security.encode;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class SecureDecoder {

    public static void decode(String password, int iterations, byte[] salt, String inputFile, String outputFile) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, IOException {
        SecureEncodeUtil.secureDecode(password, iterations, salt, inputFile, outputFile);
    }

    /**
     * Arguments are password, iteration count, salt, input file and output file; with fewer than
     * three the exception is thrown before the try, while a missing file argument is caught and
     * printed.
     */
    public static void main(String[] args) {

        int argIndex = 0;
        String password = args[argIndex++];
        int iterations = Integer.parseInt(args[argIndex++]);
        // The salt is the argument's bytes in the default charset, so it must match the bytes used
        // when encoding.
        byte[] salt = args[argIndex++].getBytes();

        try {
            decode(password, iterations, salt, args[argIndex++], args[argIndex++]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
