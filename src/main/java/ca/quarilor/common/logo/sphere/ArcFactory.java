/*
 * Builds open half-ellipse arcs inside a rectangle, chosen by side and by the direction in which
 * they are traced.
 */
package ca.quarilor.common.logo.sphere;

import java.awt.Rectangle;
import java.awt.geom.Arc2D;

public class ArcFactory {
	
	/**
	 * Arc2D angles start at 3 o'clock and grow counterclockwise, so start 180 with extent -180
	 * runs from the left point over the top to the right point. A direction that does not fit the
	 * side throws.
	 */
	public static Arc2D getTop(Rectangle r, Direction direction) {
		switch (direction) {
			case LeftToRight : 
				return new Arc2D.Float(r, 180.0f, -180.0f, Arc2D.OPEN);
			case RightToLeft :
				return new Arc2D.Float(r, 0.0f, 180.0f, Arc2D.OPEN);
			default :
				throw new RuntimeException("Bug");
		}
	}

	public static Arc2D getBottom(Rectangle r, Direction direction) {
		switch (direction) {
			case LeftToRight : 
				return new Arc2D.Float(r, 180.0f, 180.0f, Arc2D.OPEN);
			case RightToLeft :
				return new Arc2D.Float(r, 0.0f, -180.0f, Arc2D.OPEN);
			default :
				throw new RuntimeException("Bug");
		}

	}

	/**
	 * Start 90 is the top point, and extent +180 runs down through the left point to the bottom.
	 */
	public static Arc2D getLeft(Rectangle r, Direction direction) {
		switch (direction) {
			case TopToBottom: 
				return new Arc2D.Float(r, 90.0f, 180.0f, Arc2D.OPEN);
			case BottomToTop :
				return new Arc2D.Float(r, 270.0f, -180.0f, Arc2D.OPEN);
			default :
				throw new RuntimeException("Bug");
		}
	}

	public static Arc2D getRight(Rectangle r, Direction direction) {
		switch (direction) {
			case TopToBottom :
				return new Arc2D.Float(r, 90.0f, -180.0f, Arc2D.OPEN);
			case BottomToTop :
				return new Arc2D.Float(r, 270.0f, 180.0f, Arc2D.OPEN);
			default :
				throw new RuntimeException("Bug");
		}
	}
}
