/*
 * Copies a file into another as uuencoded text through IOUtil.transfer; main runs it on fixed
 * paths and prints any failure.
 */
package ca.quarilor.common.security.encode;

import ca.quarilor.common.io.IOUtil;

import com.sun.mail.util.UUEncoderStream;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class Encoder {

    public static void encode(String inputFile, String outputFile) throws IOException {

        FileInputStream fis = new FileInputStream(inputFile);
        FileOutputStream fos = new FileOutputStream(outputFile);
        UUEncoderStream encoder = new UUEncoderStream(fos);

        IOUtil.transfer(fis, encoder);
        // Closing the encoder, which the data was written through, ends the encoded output.
        encoder.close();
        fis.close();
    }

    public static void main(String[] args) {
        try {
            encode("C:/TEMP/pics.pdf", "c:/temp/data.uu.txt");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
