package rs.lib.astro;

/**
 * Sun and moon in the observer's sky at one moment: positions (changed in place by
 * SunMoonStateComputer), the moon's lit fraction (0 new, 1 full), whether it is waxing, and the
 * position angle of the sun seen from the moon (its bright limb) in degrees, which turns the
 * moon picture.
 */
public class SunMoonState {
	/**
	 * Allocated once and overwritten in place.
	 */
	public HorizontalPosition sunPosition = new HorizontalPosition(0, 0);
	public HorizontalPosition moonPosition = new HorizontalPosition(0, 0);
	/**
	 * The same fraction occurs waxing and waning. moonGrows tells them apart.
	 */
	public double moonPhase;
	public boolean moonGrows;
	public double moonAngle;
}
