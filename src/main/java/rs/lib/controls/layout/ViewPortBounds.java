/*
 * Holds the position and size limits given to layout and measurement; a NaN explicit size means
 * the size is measured.
 */
package rs.lib.controls.layout;

public class ViewPortBounds {

    public float x = 0;
    public float y = 0;
    public float explicitWidth = Float.NaN;
    public float explicitHeight = Float.NaN;
    public float minWidth = 0;
    public float minHeight = 0;
    public float maxWidth = Float.POSITIVE_INFINITY;
    public float maxHeight = Float.POSITIVE_INFINITY;

}
