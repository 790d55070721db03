/*
 * Four tracing directions in a horizontal pair and a vertical pair. reverse swaps each with its
 * partner, and toString returns the same text as the constant's name.
 */
package ca.quarilor.common.logo.sphere;

public enum Direction {
	LeftToRight("LeftToRight"),
	RightToLeft("RightToLeft"),
	TopToBottom("TopToBottom"),
	BottomToTop("BottomToTop");
	
	public final String text;
	
	private Direction(String text) {
		this.text = text;
	}
	
	public Direction reverse() {
		switch (this) {
			case LeftToRight :
				return Direction.RightToLeft;
			case RightToLeft :
				return Direction.LeftToRight;
			case TopToBottom :
				return Direction.BottomToTop;
			case BottomToTop:
				return Direction.TopToBottom;
			default :
				throw new RuntimeException("bug");
		}
	}
	
	public String toString() {
		return text;
	}
}
