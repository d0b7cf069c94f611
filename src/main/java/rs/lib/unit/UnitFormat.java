/*
 * Carries a decimal digit count; -1 means unset, which AspectViewMap reads as zero.
 */
package rs.lib.unit;

public class UnitFormat {

    public int decDigits = -1;

    public UnitFormat() {

    }

    public UnitFormat(int _decDigits) {
        decDigits = _decDigits;
    }
}
