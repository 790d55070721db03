/*
 * Password-based encryption of files and byte arrays with PBEWithMD5AndDES. secureEncode reads a
 * whole file, encrypts it through encrypt and writes MIME Base64 text; secureDecode reverses that
 * through decrypt, and both need the same password, salt and iteration count. The two-argument
 * encrypt and decrypt fill in the default salt and count. main dispatches on -encode or -decode.
 */
package ca.quarilor.common.security.encode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

import java.util.Base64;

public class SecureEncodeUtil {

    static final String ALGORITHM = "TripleDES";

    public static void encrypt(InputStream pis, OutputStream pos) throws NoSuchAlgorithmException, NoSuchPaddingException, IOException {
        Cipher c = Cipher.getInstance(ALGORITHM);
        OutputStream os = new CipherOutputStream(pos, c);

        byte buffer[] = new byte[10240];
        int size;

        while ((size = pis.read(buffer)) > 0) {
            os.write(buffer, 0, size);
        }

        os.close();
    }

    /**
     * Loads the whole input into memory, since doFinal encrypts it in one call.
     */
    public static void secureEncode(String password, int iterations, byte[] salt, String inputFile, String outputFile) throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        FileInputStream fis = new FileInputStream(inputFile);
        FileOutputStream fos = new FileOutputStream(outputFile);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        byte buf[] = new byte[10240];
        int size;
        // Stops when read returns -1 at end of file.
        while ((size = fis.read(buf)) > 0) {
            bos.write(buf, 0, size);
        }

        buf = encrypt(password, bos.toByteArray(), iterations, salt);

        // The MIME encoder breaks the output into lines of at most 76 characters separated by
        // CRLF.
        fos.write(Base64.getMimeEncoder().encode(buf));

        fis.close();
        fos.close();
    }

    static final String NEW_LINE = System.getProperty("line.separator");
    /**
     * Iteration count used by the two-argument encrypt and decrypt overloads.
     */
    public static final int DEFAULT_NUMBER_OF_ITERATIONS = 20;

    public static void secureDecode(String password, int iterations, byte[] salt, String inputFile, String outputFile) throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        FileInputStream fis = new FileInputStream(inputFile);

        File f = new File(outputFile);
        if (!f.exists()) {
            f.createNewFile();
        }
        // Opened with append false, so any earlier content is replaced; this happens before
        // decoding, so the file exists and is empty even if decryption later throws.
        FileOutputStream fos = new FileOutputStream(outputFile, false);

        // The MIME decoder ignores line separators, so the wrapped text from secureEncode decodes
        // back to the raw ciphertext.
        byte buf[] = Base64.getMimeDecoder().decode(fis.readAllBytes());

        buf = decrypt(password, buf, iterations, salt);

        fos.write(buf);

        fis.close();
        fos.close();
    }

    /**
     * Salt for the two-argument overloads; data encrypted with it can only be decrypted with the
     * same bytes.
     */
    public static final byte[] DEFAULT_SALT = "whatever".getBytes();

    public static byte[] encrypt(String password, byte[] inputBytes) throws NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        return encrypt(password, inputBytes, DEFAULT_NUMBER_OF_ITERATIONS, DEFAULT_SALT);
    }

    /**
     * The password becomes the key while salt and iteration count travel in the parameter spec;
     * the standard SunJCE provider requires an 8-byte salt for this algorithm. Output is padded to
     * whole 8-byte DES blocks: 5 input bytes give 8, and 16 give 24 because a full padding block
     * is added.
     */
    public static byte[] encrypt(String password, byte[] inputBytes, int iterations, byte[] salt) throws NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        // Create PBE parameter set
        PBEParameterSpec pbeParamSpec = new PBEParameterSpec(salt, iterations);
        PBEKeySpec pbeKeySpec = new PBEKeySpec(password.toCharArray());
        SecretKeyFactory keyFac = SecretKeyFactory.getInstance("PBEWithMD5AndDES");
        SecretKey pbeKey = keyFac.generateSecret(pbeKeySpec);
        Cipher pbeCipher = Cipher.getInstance("PBEWithMD5AndDES");
        pbeCipher.init(Cipher.ENCRYPT_MODE, pbeKey, pbeParamSpec);
        return pbeCipher.doFinal(inputBytes);
    }

    public static byte[] decrypt(String password, byte[] inputBytes) throws NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        return decrypt(password, inputBytes, DEFAULT_NUMBER_OF_ITERATIONS, DEFAULT_SALT);
    }

    /**
     * Mirrors encrypt; a wrong password, salt or count usually fails in doFinal with
     * BadPaddingException, and can otherwise return wrong bytes.
     */
    public static byte[] decrypt(String password, byte[] inputBytes, int iterations, byte[] salt) throws NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        // Create PBE parameter set
        PBEParameterSpec pbeParamSpec = new PBEParameterSpec(salt, iterations);
        PBEKeySpec pbeKeySpec = new PBEKeySpec(password.toCharArray());
        SecretKeyFactory keyFac = SecretKeyFactory.getInstance("PBEWithMD5AndDES");
        SecretKey pbeKey = keyFac.generateSecret(pbeKeySpec);
        Cipher pbeCipher = Cipher.getInstance("PBEWithMD5AndDES");
        pbeCipher.init(Cipher.DECRYPT_MODE, pbeKey, pbeParamSpec);
        return pbeCipher.doFinal(inputBytes);
    }


    /**
     * Arguments are mode, password, iterations, salt, input file and output file; an unknown mode
     * only prints a message, and exceptions propagate out of main.
     */
    public static void main(String[] args) throws Exception {

        int argIndex = 0;
        String mode = args[argIndex++];
        String password = args[argIndex++];
        int iterations = Integer.parseInt(args[argIndex++]);
        byte[] salt = args[argIndex++].getBytes();

        if (mode.equals("-encode")) {
            secureEncode(password, iterations, salt, args[argIndex++], args[argIndex++]);
        } else if (mode.equals("-decode")) {
            secureDecode(password, iterations, salt, args[argIndex++], args[argIndex++]);
        } else {
            System.out.println("Didn't understand mode.");
        }
    }
}
