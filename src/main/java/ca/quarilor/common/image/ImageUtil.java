/*
 * Small image helpers: one renders a string as black text on a white image sized to the text's
 * bounds, one wraps that image in a Swing icon, and one converts an image to grayscale. main
 * writes a sample text image as a JPEG.
 */
package ca.quarilor.common.image;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.color.ColorSpace;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ImageUtil {

	public static BufferedImage createTextImage( String text, Font font ){
		FontRenderContext context = new FontRenderContext( null, false, false );
		Rectangle2D rect = font.getStringBounds( text, context );
		// Casting truncates fractional bounds, so the image can be up to a pixel smaller than the
		// text; an empty string gives zero width, and BufferedImage rejects a zero size.
		int width = (int) rect.getWidth();
		int height = (int) rect.getHeight();
		BufferedImage image = new BufferedImage( width, height, BufferedImage.TYPE_INT_RGB );
		Graphics2D g = (Graphics2D) image.getGraphics();
		g.setPaint( Color.white );
		g.fillRect( 0, 0, width, height );
		g.setPaint( Color.black );
		g.setFont( font );
		// The bounds' y is the negative ascent, so drawing at -y puts the tops of the tallest
		// glyphs on row 0.
		g.drawString( text, 0, (int) -rect.getY() );
		return image;
	}
	
	public static Icon createTextIcon( String text, Font font ){
		return new ImageIcon( createTextImage(text,font) );
	}
	
	public static BufferedImage convertToGrayscale( BufferedImage image ){
		ColorSpace cs = ColorSpace.getInstance( ColorSpace.CS_GRAY );
		ColorConvertOp op = new ColorConvertOp( cs, null );
		return op.filter( image, null );
	}
	
	public static void main( String [] args ){
		BufferedImage image = createTextImage( "hello", new Font( "arial", Font.PLAIN, 12 ) );
		try {
			ImageIO.write( image, "jpeg", new File( "C:/temp/file.jpg") );
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
