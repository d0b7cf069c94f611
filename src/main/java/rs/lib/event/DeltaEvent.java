/*
 * Event that carries an arbitrary payload object alongside its type.
 */
package rs.lib.event;

public class DeltaEvent extends Event {

    public Object delta;

    public DeltaEvent(String type, Object delta) {
        super(type);
        this.delta = delta;
    }
}
