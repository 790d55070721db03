package ca.quarilor.common.security.encode;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import sun.misc.UUEncoder;

public class Encoder {

    public static void encode(String inputFile, String outputFile) throws IOException {

        UUEncoder encoder = new UUEncoder();
        FileInputStream fis = new FileInputStream(inputFile);
        FileOutputStream fos = new FileOutputStream(outputFile);

        encoder.encode(fis, fos);
        fos.flush();
        fos.close();
    }

    public static void main(String[] args) {
        try {
            encode("C:/TEMP/pics.pdf", "c:/temp/data.uu.txt");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
