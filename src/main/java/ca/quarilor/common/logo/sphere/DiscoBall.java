/*
 * Draws a wireframe sphere and makes it seem to spin by stepping which vertical arcs are drawn.
 * recalculate builds the arcs for the current size, and paint draws them into a reusable
 * off-screen image. paint then runs each added Painter on the component's own Graphics, so
 * overlays are drawn afresh every time. A background thread calls tick every 100 ms unless paused,
 * and addNotify and removeNotify start and stop that thread with the component's display life.
 */
package ca.quarilor.common.logo.sphere;

import ca.quarilor.common.Painter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.Arc2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DiscoBall extends JPanel {
	public static final Color DEFAULT_BACKGROUND = Color.black;
	public static final Color DEFAULT_FOREGROUND = Color.white;

	/**
	 * Gap in pixels between drawn arcs. It must be positive, since recalculate divides by it and
	 * tick wraps within it.
	 */
	public static final int DEFAULT_PIXEL_DISTANCE = 10;
	
	public static final boolean DIRECTION_LEFT = true;
	public static final boolean DIRECTION_RIGHT = false;
	
	public static final boolean DEFAULT_DIRECTION = DIRECTION_RIGHT;
	
	private int pixelDistance = DEFAULT_PIXEL_DISTANCE;
    
	Dimension size = null;
	Rectangle rectangle = null;
	
	Arc2D[] topHorizontalArcs;
	Arc2D[] bottomHorizontalArcs;
	Arc2D[] verticalArcs;
	
	volatile boolean keepTurnin = true;

	Thread thread;

    /**
     * Index of the first vertical arc drawn, kept between 0 and pixelDistance - 1.
     */
    int offset = 0;
    List painterList;
    
    boolean paused = false;
    
    boolean direction = DEFAULT_DIRECTION;
    
    /**
     * Keys are weak and nothing else holds the key strings, so a cached frame may be collected at
     * any time and simply drawn again.
     */
    Map cacheMap = new WeakHashMap();
    
    protected Color backgroundColor = DEFAULT_BACKGROUND;
    protected Color foregroundColor = DEFAULT_FOREGROUND;

    public void setPaused(boolean paused) {
    	this.paused = paused;
    }

    /**
     * With pixelDistance 10, offset 9 moving right wraps to 0, and offset 0 moving left wraps to
     * 9.
     */
    void tick(boolean left) {
    	if (left) {
	    	offset--;
	    	if (offset < 0) {
	    		offset = pixelDistance - 1;
	    	}
    	}
    	else {
    		offset++;
        	if (offset >= pixelDistance) {
        		offset = 0;
        	}    		
    	}
    	
    	repaint();
    }
    
    public int getOffset() {
    	return offset;
    }
    
    Runnable runnable = new Runnable() {
    	
    	public void run() {
    		while (keepTurnin) {
    			try {
	    			Thread.sleep(100);
    			}
    			catch(Exception e) {}
    			
	    		if (! paused) {
	    			// DEFAULT_DIRECTION is false, so this thread always raises offset.
	    			tick(DEFAULT_DIRECTION);
	    		}
    		}
    	}
    };

    public DiscoBall(int pixelDistance) {
    	
    	this.pixelDistance = pixelDistance;
    	
    	painterList = new ArrayList();

    	addComponentListener(new ComponentAdapter() {
    	    public void componentResized(ComponentEvent evt) {
    	      recalculate();
    	    }
    	});

    	// The thread is not a daemon, so it keeps the JVM alive while keepTurnin is true. It ends
    	// when the ball leaves its window, and a new one starts when the ball is shown again.
    	thread = new Thread(runnable);
    	thread.start();
    }

    @Override
    public void addNotify() {
    	super.addNotify();
    	// Setting the flag first also lets a thread still asleep from before keep running, instead
    	// of a second thread starting.
    	keepTurnin = true;
    	if (!thread.isAlive()) {
    		thread = new Thread(runnable);
    		thread.start();
    	}
    }

    @Override
    public void removeNotify() {
    	// The loop reads the flag only after its current sleep, so the thread can tick once more.
    	keepTurnin = false;
    	super.removeNotify();
    }
    
    public void addPainter(Painter painter) {
    	painterList.add(painter);
    }
    
    public void removePainter(Painter painter) {
    	painterList.remove(painter);
    }

    public void recalculate() {
    	this.size = getSize();

    	// One latitude per pixelDistance from the equator to the pole, counting the equator:
    	// height 400 with gap 10 gives 21 latitudes with half-heights 0 to 200. The i = 0
    	// rectangle has zero height, which draws the equator as a flat line.
    	int hLines = (size.height / 2 / pixelDistance) + 1;
		topHorizontalArcs = new Arc2D[hLines];
		bottomHorizontalArcs = new Arc2D[hLines];
		
		for (int i = 0; i < hLines; i++) {
			int halfHeight = i * pixelDistance;
			rectangle = new Rectangle(0, (size.height / 2) - halfHeight, size.width, 2 * halfHeight);
			topHorizontalArcs[i] = ArcFactory.getTop(rectangle, Direction.LeftToRight);
			bottomHorizontalArcs[i] = ArcFactory.getBottom(rectangle, Direction.LeftToRight);
		}

		int halfSizeWidth = size.width / 2;
		
		// One vertical arc per column from the left edge to the centre, each in a rectangle inset
		// i px on both sides.
		List leftList = new ArrayList();
		for (int i = 0; i < halfSizeWidth; i++) {
			rectangle = new Rectangle(i, 0, size.width - (2 * i), size.height);
			leftList.add(ArcFactory.getLeft(rectangle, Direction.TopToBottom));
		}
		
		List rightList = new ArrayList();
		for (int i = 0; i < halfSizeWidth; i++) {
			rectangle = new Rectangle(i, 0, size.width - (2 * i), size.height);
			rightList.add(ArcFactory.getRight(rectangle, Direction.TopToBottom));
		}
		
		// Reversing the right-hand arcs orders them from the centre outwards, so the array runs
		// across the ball from left to right, one arc per column: width 400 gives 400 arcs.
		Collections.reverse(rightList);
		
		List list = new ArrayList();
		list.addAll(leftList);
		list.addAll(rightList);
		
		verticalArcs = (Arc2D[]) list.toArray(new Arc2D[list.size()]);
    }

    public void paint(Graphics g) {
    	
    	// The first paint can come before any resize event has built the arcs.
    	if (size == null) {
    		recalculate();
    	}
    	
    	// rendered frames are cached per size and offset
    	String key = size.width + "x" + size.height + ":" + offset;
    	
    	BufferedImage image = (BufferedImage) cacheMap.get(key);
    	
    	if (image == null) {
	    	image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_ARGB);
	    	Graphics2D imageGraphics = (Graphics2D) image.getGraphics();
	    	
	    	if (backgroundColor != null) {
	    		imageGraphics.setColor(backgroundColor);
	    		imageGraphics.fillRect(0, 0, size.width, size.height);
	    	}
	    	
	    	if (backgroundColor != null && foregroundColor != null) {
	    		// The oval shades from the background colour at the centre to the foreground
	    		// colour at the corner.
	    		GradientPaint paint = new GradientPaint(size.width / 2, size.height / 2, backgroundColor, size.width, size.height, foregroundColor);
		    	imageGraphics.setPaint(paint);
		    	imageGraphics.fillOval(0, 0, size.width, size.height);
	    	}
	    	
	    	imageGraphics.setColor(foregroundColor);

	    	for (int i = 0; i < topHorizontalArcs.length; i++) {
				imageGraphics.draw(topHorizontalArcs[i]);
			}
			
			for (int i = 0; i < bottomHorizontalArcs.length; i++) {
				imageGraphics.draw(bottomHorizontalArcs[i]);
			}
			
			if (! direction) {
				// Every pixelDistance-th arc from offset is drawn, so raising offset shifts every
				// meridian one column along.
				for (int i = offset; i < verticalArcs.length; i+= pixelDistance) {
					imageGraphics.draw(verticalArcs[i]);
				}
			}
			else {
				for (int i = offset; i < verticalArcs.length; i+= pixelDistance) {
					imageGraphics.draw(verticalArcs[i]);
				}
			}
			
			cacheMap.put(key, image);
    	}
			
		g.drawImage(image, 0,0, this);
    	
    	// Painters run in the order they were added, on top of the cached frame.
    	Iterator i = painterList.listIterator();
    	while (i.hasNext()) {
    		Painter painter = (Painter) i.next();
    		painter.paint(g, this);
    	}
    }

	/**
	 * This method asks for no repaint, so the new colours show at the next paint.
	 */
	public void setColors(Color backgroundColor, Color foregroundColor) {
		this.backgroundColor = backgroundColor;
		this.foregroundColor = foregroundColor;
		// frames drawn in the old colours are dropped
		cacheMap.clear();
	}
    
    /**
     * Demo: the Left and Right buttons step the ball by hand and show the offset, while the ball's
     * own thread keeps stepping too.
     */
    public static final void main(String[] args) {
    	JFrame f = new JFrame();
    	f.setLayout(new BorderLayout());
    	
    	final DiscoBall ball = new DiscoBall(DEFAULT_PIXEL_DISTANCE);
    	
    	f.add(ball, BorderLayout.CENTER);
    	
    	final JTextField field = new JTextField();
    	
    	JButton button = new JButton("Left");
    	button.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				ball.tick(DIRECTION_LEFT);
				field.setText(Integer.toString(ball.getOffset()));
			}
		});
    	f.add(button, BorderLayout.WEST);

    	button = new JButton("Right");
    	button.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				ball.tick(DIRECTION_RIGHT);
				field.setText(Integer.toString(ball.getOffset()));

			}
		});
    	f.add(button, BorderLayout.EAST);
    	f.add(field, BorderLayout.SOUTH);

    	f.setSize(200, 200);
    	f.setVisible(true);
    }
}
