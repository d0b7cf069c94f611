/*
 * String constants naming the two layout orientations.
 */
package rs.lib;

public class Orientation {
	public static final String HORIZONTAL = "horizontal";
	public static final String VERTICAL = "vertical";
}
