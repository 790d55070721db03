/*
 * An undecorated window that draws vendor, product and version text over a fixed image, with a
 * progress bar below it that fills in random steps. When the class loads, the image is read once
 * through the context class loader, and progress bar colours are set in UIManager. start() runs a
 * background thread that advances the bar for about three seconds and then sets it to 100%. The
 * thread then runs the callback, and finally hides and disposes the window. The caller packs,
 * places and shows the window before start(), as main does.
 */
package ca.quarilor.common.swing.splash;

import ca.quarilor.common.swing.SwingUtilitiesX;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicProgressBarUI;

public class QuarilorSplashScreen extends JWindow {

	public static final int DEFAULT_PRODUCT_FONT_SIZE = 40;
	public static final String IMAGE_NAME = "discoball4.gif";
	public static final Image IMAGE;

	
	JProgressBar bar;
	final String productName;
	final String productVersion;
	Thread thread;
	Runnable callback;
	int productFontSize = DEFAULT_PRODUCT_FONT_SIZE;


	
	static {
		// UIManager defaults are global, so these colours apply to every progress bar whose UI is
		// installed after this class loads.
		UIManager.put( "ProgressBar.background", Color.GRAY);
		UIManager.put( "ProgressBar.foreground", Color.BLACK );
		UIManager.put( "ProgressBar.selectionForeground", Color.WHITE );
		UIManager.put( "ProgressBar.selectionBackground", Color.WHITE);
        
		Image img = null;
		try {
			img = ImageIO.read(Thread.currentThread().getContextClassLoader().getResourceAsStream(IMAGE_NAME));
		} catch(Exception ex) {
		} finally {
			// The finally gives the static final exactly one value whichever way the read goes. On
			// any exception, IMAGE stays null.
			IMAGE = img;
		}
	}
	
	public QuarilorSplashScreen(Runnable callback) {
		this(null, null, callback);
	}
	
	public QuarilorSplashScreen(String productName, String productVersion, Runnable callback) {
		this(productName, productVersion, callback, DEFAULT_PRODUCT_FONT_SIZE);
	}
	
	public QuarilorSplashScreen(String productName, String productVersion, Runnable callback, int productFontSize) {
		this.productName = productName;
		this.productVersion = productVersion;
		this.callback = callback;
		// The fields must be set before buildGui, because the ImagePanel it creates reads
		// productName, productVersion and productFontSize.
		this.productFontSize = productFontSize;
		buildGui();
	}
	
	void buildGui() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());

		// Lay out the image and the progress bar in a single column grid
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridy=0;
		gbc.gridx=0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weighty = 0.0;
		gbc.weightx = 0.0;
		
		// Add the image at the top
		panel.add(new ImagePanel(), gbc);

		// Add the progress bar below
		gbc.gridy++;
		bar = new JProgressBar(0, 100);
		bar.setUI(new CustomUI());
		// The bar is as wide as the image and 40 pixels high.
		bar.setPreferredSize(new Dimension(IMAGE.getWidth(this), 40));
		bar.setBorderPainted(false);
		bar.setBackground(Color.GRAY);
		bar.setForeground(Color.BLACK);
		bar.setStringPainted(true);
		bar.setString("0%");
		panel.add(bar, gbc);
		
		// Frame the panel with a line border
		panel.setBorder(BorderFactory.createLineBorder(Color.BLACK, 5));
		
		setLayout(new BorderLayout());
		add(panel, BorderLayout.CENTER);
		
		// The thread is only created here. start() launches it, and a Thread can be started once
		// only.
		thread = new Thread() {
			public void run() {
				Random r = new Random();
				int value = 0;
				long startTime = System.currentTimeMillis();
				while(true) {
					// The loop ends after 3000 ms whatever the value. Each step sleeps 0–270 ms
					// and adds 0–9, so on average about 22 steps of 4.5 come to roughly 100.
					if(System.currentTimeMillis() - startTime >= 3000) {
						break;
					}
					
					int random = r.nextInt(10);
					try {
						Thread.sleep(random * 30);
					} catch(InterruptedException ex) {}
					value += random;
					// Caps the value at 100 so the bar never shows more than 100%.
					value = Math.min(100, value);
					bar.setValue(value);
					bar.setString(Integer.toString(value) + "%");
					repaint();
				}
				
				value = 100;
				bar.setValue(value);
				bar.setString(Integer.toString(value) + "%");
				repaint();
				if(callback != null) {
					// The callback runs on this splash thread, before the window is hidden.
					callback.run();
				}
				setVisible(false);
				dispose();
			}
		};
	}
	
	public void start() {
		thread.start();
	}
	
	class ImagePanel extends JPanel {
		/**
		 * The panel's size is fixed to the image size, and the four size getters below return it,
		 * so layout gives it exactly the image area.
		 */
		public final Dimension size = new Dimension(IMAGE.getWidth(QuarilorSplashScreen.this), IMAGE.getHeight(QuarilorSplashScreen.this));
		
		final Font vendorFont = new Font("Courier", Font.BOLD, 20);
		final Font productFont;
		final Font versionFont;
	
		public ImagePanel() {
			// Fonts are created only for text that is present, and paint checks the same nulls
			// before using them.
			productFont = productName == null ? null : new Font("Arial", Font.BOLD, productFontSize);
			versionFont = productVersion == null ? null : new Font("Courier", Font.BOLD, 30);
		}

		public void paint(Graphics g) {
			Graphics2D g2d = (Graphics2D) g;
			g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			
	        g.drawImage(IMAGE, 0, 0, this);
	        
	        g.setColor(Color.black);
	        g.setFont(vendorFont);
	        g.drawString("Vendor.example", 20, 20);
	        
	        if(productName != null) {
		        g.setColor(Color.black);
		        g.setFont(productFont);
		        g.drawString(productName, 20, 110);
		        
		        g.setColor(Color.RED);
		        g.setFont(productFont);
		        // The black text is drawn first, and the red copy 2 pixels right and down, so the
		        // black shows as a shadow.
		        g.drawString(productName, 22, 112);
	        }
	        
	        if(productVersion != null) {
		        g.setColor(Color.black);
		        g.setFont(versionFont);
		        Rectangle2D bounds = g2d.getFontMetrics().getStringBounds(productVersion, g2d);
		        // Right-aligns the version 20 pixels from the image's right edge. For example,
		        // image width 400 and text width 150 give x = 230.
		        int xOffset = IMAGE.getWidth(this) - (int)bounds.getWidth() - 20;
		        g.drawString(productVersion, xOffset, 150);
	        }
	    }
		
		public Dimension getSize() { return size; }
		public Dimension getPreferredSize() { return size; }
		public Dimension getMinimumSize() { return size; }
		public Dimension getMaximumSize() { return size; }

	}
	
    class CustomUI extends BasicProgressBarUI {

        /**
         * White is used for the percentage text over both the filled and unfilled parts of the
         * bar.
         */
        protected Color getSelectionForeground() { return Color.WHITE; }
        protected Color getSelectionBackground() { return Color.WHITE; }
    }
    
    /**
     * A demo: it shows an empty frame, then a centred splash screen that prints "Done." when it
     * finishes.
     */
    public static void main(String[] args) {
    	JFrame f = new JFrame();
    	f.pack();
    	f.setVisible(true);
    	
    	Runnable r = new Runnable() {
			@Override
			public void run() {
				System.out.println("Done.");
			}};
		QuarilorSplashScreen s = new QuarilorSplashScreen("Stack Trace Analyzer", "Version 1.0", r);
		s.pack();
		s.setLocation(SwingUtilitiesX.getCenterPlacement(s));
		s.setVisible(true);
		s.start();
		
    }
}
