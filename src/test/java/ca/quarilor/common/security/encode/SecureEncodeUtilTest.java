/*
 * Round-trips data through the password-based encryption in SecureEncodeUtil and its command-line
 * forms SecureEncoder and SecureDecoder. It also checks that Encoder writes standard uuencoding by
 * reading the result with the JavaMail UUDecoderStream. The command-line arguments run password,
 * iteration count, salt, input path, output path, with "-encode" first to pick encoding in
 * SecureEncodeUtil.main. Salts must be eight bytes long.
 */
package ca.quarilor.common.security.encode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.sun.mail.util.UUDecoderStream;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.security.InvalidAlgorithmParameterException;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SecureEncodeUtilTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void fileEncodedByMainIsDecodedBack() throws Exception {
        // Five thousand identical bytes make any plaintext leaking into the output easy to spot as
        // a run of "xxxx".
        byte[] text = new byte[5000];
        Arrays.fill(text, (byte) 'x');
        File in = write("in.txt", text);
        File encoded = new File(folder.getRoot(), "enc.txt");
        File decoded = new File(folder.getRoot(), "dec.txt");
        SecureEncodeUtil.main(new String[] {"-encode", "secret", "20", "saltsalt", in.getPath(), encoded.getPath()});
        String base64 = new String(Files.readAllBytes(encoded.toPath()));
        assertFalse(base64.contains("xxxx"));
        // Decoding must use the same password, iteration count and salt as encoding.
        SecureDecoder.main(new String[] {"secret", "20", "saltsalt", encoded.getPath(), decoded.getPath()});
        assertArrayEquals(text, Files.readAllBytes(decoded.toPath()));

        // A second run with a different count and salt, decoded through the method form, shows
        // that both settings are carried through.
        SecureEncoder.main(new String[] {"secret", "5", "pepper!!", in.getPath(), encoded.getPath()});
        SecureEncodeUtil.secureDecode("secret", 5, "pepper!!".getBytes(), encoded.getPath(), decoded.getPath());
        assertArrayEquals(text, Files.readAllBytes(decoded.toPath()));
    }

    @Test
    public void bytesRoundTripWithDefaultsAndGivenSalt() throws Exception {
        byte[] plain = "hello world".getBytes();
        // The two-argument forms use a built-in count and salt, and decrypt must match them.
        assertArrayEquals(plain, SecureEncodeUtil.decrypt("pw", SecureEncodeUtil.encrypt("pw", plain)));
        byte[] salted = SecureEncodeUtil.encrypt("pw", plain, 3, "12345678".getBytes());
        // An explicit count and salt produce different ciphertext from the built-in ones.
        assertFalse(Arrays.equals(salted, SecureEncodeUtil.encrypt("pw", plain)));
        assertArrayEquals(plain, SecureEncodeUtil.decrypt("pw", salted, 3, "12345678".getBytes()));
    }

    @Test(expected = InvalidAlgorithmParameterException.class)
    public void aSaltThatIsNotEightBytesIsRefused() throws Exception {
        // "short" is five bytes, so the salt is rejected.
        SecureEncodeUtil.encrypt("pw", "data".getBytes(), 20, "short".getBytes());
    }

    @Test
    public void encoderOutputIsReadBackByAUudecoder() throws Exception {
        byte[] data = new byte[300];
        // (byte) i wraps at 256, so the 300 bytes run 0..255 and then 0..43, covering every byte
        // value.
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        File in = write("data.bin", data);
        File out = new File(folder.getRoot(), "data.uu");
        Encoder.encode(in.getPath(), out.getPath());
        // The output starts with the uuencode "begin" header line.
        assertEquals("begin", new String(Files.readAllBytes(out.toPath())).substring(0, 5));
        try (UUDecoderStream decoder = new UUDecoderStream(new FileInputStream(out))) {
            assertArrayEquals(data, decoder.readAllBytes());
        }
    }

    private File write(String name, byte[] bytes) throws Exception {
        File file = new File(folder.getRoot(), name);
        Files.write(file.toPath(), bytes);
        return file;
    }
}
