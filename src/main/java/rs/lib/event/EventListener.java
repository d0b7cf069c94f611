package rs.lib.event;

/**
 * Callback for both EventDispatcher and Signal.
 */
public interface EventListener {
	/**
	 * Notification about event
	 */
	public void onEvent (Event event);
}
