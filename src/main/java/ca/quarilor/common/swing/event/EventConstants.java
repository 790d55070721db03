/*
 * Property names used in property-change events between dialog components and their hosts. The
 * choosers fire EVENT_OKAY_ENABLED with the enabled state as its value.
 */
package ca.quarilor.common.swing.event;

public class EventConstants {

	public static final String EVENT_OKAY_ENABLED = "event.okay.enable";
	public static final String EVENT_COMPONENT_ADDED_TO_DIALOG = "event.comp.added";
	public static final String EVENT_OKAY_CLICKED = "event.okay.clicked";
	public static final String EVENT_FIRE_OKAY_EVENT = "event.fire.okay.event";
	
}
