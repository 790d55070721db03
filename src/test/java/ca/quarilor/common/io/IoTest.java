package ca.quarilor.common.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ca.quarilor.common.util.Unicode;

import java.io.ByteArrayInputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.text.PlainDocument;

import org.junit.Test;

public class IoTest {

    @Test
    public void multiWriterWritesToEveryWriterAndRefusesClose() throws Exception {
        StringWriter a = new StringWriter();
        StringWriter b = new StringWriter();
        MultiWriter writer = new MultiWriter(a);
        writer.addWriter(b);
        writer.write("both");
        writer.removeWriter(b);
        writer.write("+a");
        writer.flush();
        assertEquals("both+a", a.toString());
        assertEquals("both", b.toString());
        try {
            writer.close();
            throw new AssertionError("close accepted");
        } catch (UnsupportedOperationException expected) {
        }
    }

    @Test
    public void streamsIntoDocumentsWritersAndNowhere() throws Exception {
        PlainDocument document = new PlainDocument();
        PrintStream print = new PrintStream(new DocumentOutputStream(document), true);
        print.print("doc text \u00e9");
        assertEquals(new String("doc text \u00e9".getBytes()), document.getText(0, document.getLength()));

        StringWriter target = new StringWriter();
        OutputListener listener = new OutputListener(new ByteArrayInputStream("piped output".getBytes()), new PrintWriter(target));
        listener.thread.join(5000);
        assertEquals("piped output", target.toString());
        assertFalse(listener.alive);

        DevNullOutputStream.INSTANCE.write(new byte[] {1, 2, 3});
    }

    @Test
    public void productInfoIsReadOnceFromTheResource() throws Exception {
        ProductInfo info = ProductInfo.getProductInfo("test-product-info.properties");
        assertEquals("Quarilor", info.getVendorName());
        assertEquals("Common Test", info.getProductName());
        assertEquals("1.2.3", info.getVersion());
        assertEquals("http://quarilor.example/?a=b", info.getValue("product-url"));
        assertSame(info, ProductInfo.getProductInfo("test-product-info.properties"));
    }

    @Test
    public void unicodeEscapesInvisibleCharacters() {
        assertEquals("a\\u000Ab", UnicodeUtil.toUnicodeHexString("a\nb"));
        assertEquals("A\n", UnicodeUtil.toString("\\u0041\\u000A"));
        assertEquals("Ab\nc", UnicodeUtil.toString(UnicodeUtil.toUnicodeHexString("Ab\nc")));
        assertTrue(UnicodeUtil.isVisible('x'));
        assertFalse(UnicodeUtil.isVisible('\u2028'));
        assertEquals("\\u00e9\\u0041", Unicode.toHexUnicode("\u00e9A"));
        assertEquals("\\u000a", Unicode.toHexUnicode('\n'));
        assertEquals("\\ud83d\\ude00", Unicode.toHexUnicode("\ud83d\ude00"));
    }
}
