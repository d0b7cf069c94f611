/*
 * Converts a value between one unit and the base unit of its conversion group.
 */
package rs.lib.unit;

interface Unit {

    public double toBase(double _value);

    public double fromBase(double _value);

}
