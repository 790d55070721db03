/*
 * Shows an encoded image, decoded once with ImageIO, centred in a Swing panel. If decoding throws
 * or no reader recognises the data, a 100x100 placeholder reading Broken Image is painted instead,
 * so paint always has an image to draw.
 */
package ca.quarilor.common.image;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

public class ImageRenderer extends JPanel {
	byte [] image;
	BufferedImage bufferedImage = null;
	
	public ImageRenderer( byte [] image ) {
		this.image = image;
		try{
			bufferedImage = ImageIO.read( new ByteArrayInputStream( image ) );
			// No reader knows the format: read returns null, and the broken image is shown.
			if( bufferedImage == null ) throw new IOException( "Unknown image format." );
		}
		catch( Exception e ){
			bufferedImage = new BufferedImage( 100, 100, BufferedImage.TYPE_INT_RGB );
			Graphics2D g = (Graphics2D) bufferedImage.getGraphics();
			g.setRenderingHint( RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE );
			g.setRenderingHint( RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON );

			g.drawString( "Broken Image.", 10, 40 );
		}
	}
	
	@Override
	public void paint( Graphics g ){
		// The offsets are half the spare space and go negative when the image is larger than the
		// panel: a 300-pixel image in a 200-pixel panel starts at -50 and is clipped equally on
		// both sides.
		int imageWidth = bufferedImage.getWidth();
		int imageHeight = bufferedImage.getHeight();
		Dimension d = this.getSize();

		Color color = g.getColor(); 
		g.setColor( getBackground() );
		g.fillRect( 0, 0, d.width, d.height );
		g.setColor( color );		

		g.drawImage( bufferedImage, 
				(d.width - imageWidth)/2, (d.height - imageHeight)/2, 
				imageWidth, imageHeight, 
				this );
	}
	
	@Override
	public void update( Graphics g ) {
		paint( g );
	}
}
