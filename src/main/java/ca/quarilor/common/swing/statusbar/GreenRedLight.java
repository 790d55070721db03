/*
 * Shows one of two class-path images, green or red, chosen by a flag. Both images load once in the
 * static block, the constructor sizes the panel to fit either, and setGreen changes the flag and
 * tooltip, then repaints.
 */
package ca.quarilor.common.swing.statusbar;

import ca.quarilor.common.logging.Logger;
import ca.quarilor.common.logging.LoggerFactory;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class GreenRedLight extends JPanel {

	public static final String RED_LIGHT_LOCATION = "red_light.png";
	public static final String GREEN_LIGHT_LOCATION = "green_light.png";

	final static BufferedImage redImage;
	final static BufferedImage greenImage;

	final Dimension size;
	
	/**
	 * Declared before the static block, since static initializers run in textual order and the
	 * block logs through it.
	 */
	final static Logger logger = LoggerFactory.getLogger(GreenRedLight.class, "quarilor-common-logging.properties");

	static {
		// On any read failure the finally still sets both finals; an unread image stays null, and
		// green is never tried once red fails.
		ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
		InputStream is = classLoader.getResourceAsStream(RED_LIGHT_LOCATION);
		BufferedImage rdImage = null;
		BufferedImage grnImage = null;
		try {
			rdImage = ImageIO.read(is);
			is.close();
			is = classLoader.getResourceAsStream(GREEN_LIGHT_LOCATION);
			grnImage = ImageIO.read(is);
			is.close();
		} catch(Exception e) {
			logger.error("Couldn't create images.", e);
		} finally {
			redImage = rdImage;
			greenImage = grnImage;
		}	
	}

	private boolean green = false;

	public GreenRedLight() {
		setGreen(false);
		
		// Taking the larger width and height keeps the size steady across states; e.g. 16x14 and
		// 14x16 images give 16x16.
		size = new Dimension(
				Math.max(redImage.getWidth(this), greenImage.getWidth(this)),
				Math.max(redImage.getHeight(this), greenImage.getHeight(this))
				);

	}

	public Dimension getSize() {
		return size;
	}

	@Override
	public Dimension getPreferredSize() {
		return size;
	}
	
	@Override
	public Dimension getMinimumSize() {
		return size;
	}
	
	@Override
	public Dimension getMaximumSize() {
		return size;
	}

	public boolean getGreen() {
		return green;
	}

	public void setGreen(boolean green) {
		setToolTipText(green?"Connected":"Disconnected");
		this.green = green;
		repaint();
	}

	/**
	 * Overrides paint, not paintComponent, so no background or border is drawn; only the image, at
	 * its own size, from the top-left corner.
	 */
	public void paint(Graphics g) {
		Image image = green ? greenImage : redImage;

		int imageWidth = image.getWidth(this);
		int imageHeight = image.getHeight(this);

		g.drawImage(image, 0, 0, imageWidth, imageHeight, this);

	}

	public static void main(String[] args) {
		JFrame f = new JFrame();

		final GreenRedLight light = new GreenRedLight();
		f.add(light);
		f.pack();
		f.setVisible(true);

		Thread thread = new Thread() {
			public void run() {
				while(true) {
					try { Thread.sleep(1000); } catch (Exception e) {}
					light.setGreen(!light.getGreen());
				}
			}
		};
		thread.start();
	}

}
