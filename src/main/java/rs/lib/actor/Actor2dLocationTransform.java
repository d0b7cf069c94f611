/*
 * Places an actor on screen at its x and y multiplied by its z scale.
 */
package rs.lib.actor;

public class Actor2dLocationTransform {
    public void updateDisplayObjectLocation(Actor2d a) {
        a.setScreenX(a.getX() * a.getZScale());
        a.setScreenY(a.getY() * a.getZScale());
    }

}
