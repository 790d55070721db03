package ca.quarilor.common.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ca.quarilor.common.swing.Gui;

import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;
import javax.swing.Icon;

import org.junit.Test;

public class ImageUtilTest {

    @Test
    public void textImageIconAndGrayscale() {
        Font font = new Font("Dialog", Font.PLAIN, 20);
        BufferedImage image = ImageUtil.createTextImage("MW", font);
        assertTrue(image.getWidth() > 10 && image.getHeight() > 10);
        assertEquals(Color.white.getRGB(), image.getRGB(0, 0));
        assertTrue(countDark(image) > 0);
        BufferedImage descenders = ImageUtil.createTextImage("gjpqy", font);
        BufferedImage whole = new BufferedImage(descenders.getWidth() + 20, descenders.getHeight() * 3, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = whole.getGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, whole.getWidth(), whole.getHeight());
        g.setColor(Color.black);
        g.setFont(font);
        g.drawString("gjpqy", 10, descenders.getHeight());
        assertEquals(countDark(whole), countDark(descenders));
        Icon icon = ImageUtil.createTextIcon("MW", font);
        assertEquals(image.getWidth(), icon.getIconWidth());

        BufferedImage red = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        red.setRGB(0, 0, Color.red.getRGB());
        BufferedImage gray = ImageUtil.convertToGrayscale(red);
        Color pixel = new Color(gray.getRGB(0, 0));
        assertTrue(pixel.getRed() == pixel.getGreen() && pixel.getGreen() == pixel.getBlue() && pixel.getRed() > 0);
    }

    @Test
    public void rendererPaintsTheImageCentred() throws Exception {
        BufferedImage source = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = source.getGraphics();
        g.setColor(Color.blue);
        g.fillRect(0, 0, 10, 10);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(source, "png", png);
        ImageRenderer renderer = Gui.edt(() -> new ImageRenderer(png.toByteArray()));
        Gui.run(() -> {
            renderer.setBackground(Color.white);
            renderer.setSize(30, 30);
        });
        BufferedImage canvas = Gui.paint(renderer, 30, 30);
        assertEquals(Color.white.getRGB(), canvas.getRGB(5, 5));
        assertEquals(Color.blue.getRGB(), canvas.getRGB(15, 15));

        ImageRenderer broken = Gui.edt(() -> new ImageRenderer("no image".getBytes()));
        Gui.run(() -> broken.setSize(100, 100));
        assertEquals(Color.black.getRGB(), Gui.paint(broken, 100, 100).getRGB(5, 5));
    }

    private static int countDark(BufferedImage image) {
        int dark = 0;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                if ((image.getRGB(x, y) & 0xff) < 128) {
                    dark++;
                }
            }
        }
        return dark;
    }
}
