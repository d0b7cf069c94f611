/*
 * Implemented by controls that show a pressed or released look when setPressed is called.
 */
package rs.lib.controls;

public interface IPressable {

	public void setPressed(boolean value);
}
