/*
 * Computes the sun's and moon's horizontal positions for an observer, plus the moon's phase,
 * whether it is waxing, and a moon angle. setGmt must be called before update or
 * computeSunPosition, because both read the MJD from the shared UTCDate. When setGmt sees a new
 * day code, it clears the cached waxing flag and moon angle, so update computes them again once
 * for that day. update reuses scratch position fields, writes into the public sunMoonState, and
 * returns that same object, so the next call overwrites it. geti lazily creates one shared
 * instance.
 */
package rs.lib.astro;

import java.util.Date;

public class SunMoonStateComputer {
	public SunMoonState sunMoonState = new SunMoonState();
	
	/**
	 * Created with null, so no time is set until setGmt runs.
	 */
	private UTCDate myUtcDate = new UTCDate(null);
	/**
	 * Day code of the last time passed to setGmt; a change invalidates the per-day caches below.
	 */
	private int myDateCode;
	private boolean myMoonGrowsValid = false;
	private boolean myMoonGrows;
	private double myMoonAngle;
	private EclipticPosition myEclipticPosition = new EclipticPosition(0, 0);
	private EquitorialPosition myEquitorialPosition = new EquitorialPosition(0, 0);
	private HorizontalPosition myHorizontalPosition = new HorizontalPosition(0, 0);
	private static SunMoonStateComputer ourInstance;
	
	public void setGmt(Date gmt) {
		myUtcDate.setGmt(gmt);
		if (myDateCode != myUtcDate.dateCode) {
			myDateCode = myUtcDate.dateCode;
			myMoonGrowsValid = false;
			myMoonAngle = Double.NaN;
		}
	}
	
	/**
	 * This is a simpler method : it computes only sun position
	 */
	public HorizontalPosition computeSunPosition(EarthPosition ep) {
		// Uses freshly allocated positions instead of the scratch fields, so this call does not
		// disturb state used by update.
		double mjd = myUtcDate.getMJD();
		EclipticPosition sEP = new EclipticPosition(0, 0);
		Astrometric.sunPosition(mjd, sEP);
		EquitorialPosition sEQ = new EquitorialPosition(0, 0);
	    sEP.toEquitorialPosition(sEQ);
	    HorizontalPosition sunHP = new HorizontalPosition(0, 0);		
	    sEQ.toHorizontalPosition(ep, mjd, sunHP);
	    return sunHP;
	}
	
	public SunMoonState update(EarthPosition ep) {
		double mjd = myUtcDate.getMJD();
	    Astrometric.sunPosition(mjd, myEclipticPosition);
	    // The longitude is saved now because myEclipticPosition is overwritten with the moon's
	    // position below.
	    double sLong = myEclipticPosition.longitude;
	    myEclipticPosition.toEquitorialPosition(myEquitorialPosition);
	    myEquitorialPosition.toHorizontalPosition(ep, mjd, myHorizontalPosition);
	    HorizontalPosition sunHP = sunMoonState.sunPosition;
	    sunHP.azimuth = myHorizontalPosition.azimuth;
	    sunHP.elevation = myHorizontalPosition.elevation;
	    // RA and Dec are saved before the equatorial scratch object is reused for the moon.
	    double sRA = myEquitorialPosition.rightAscension;
	    double sDec = myEquitorialPosition.declination;		
		Astrometric.moonPosition(mjd, myEclipticPosition);
		double mLong = myEclipticPosition.longitude;
		myEclipticPosition.toEquitorialPosition(myEquitorialPosition);
		myEquitorialPosition.toHorizontalPosition(ep, mjd, myHorizontalPosition);
	    HorizontalPosition moonHP = sunMoonState.moonPosition;
	    moonHP.azimuth = myHorizontalPosition.azimuth;
	    moonHP.elevation = myHorizontalPosition.elevation;
	    double mRA = myEquitorialPosition.rightAscension;
	    double mDec = myEquitorialPosition.declination;		

	    
	    // The illuminated fraction from the elongation Δ = sLong − mLong is (1 + cos(π − Δ)) / 2 =
	    // (1 − cos Δ) / 2. Δ = 0 gives 0 (new), Δ = π/2 gives 0.5, and Δ = π gives 1 (full).
	    double moonPhase = (1 + Math.cos(Math.PI-(sLong-mLong))) / 2;
		// Waxing is decided once per day by checking whether the phase one day later is larger.
		if (!myMoonGrowsValid) {
			myMoonGrowsValid = true;
			myMoonGrows = computeNextDayMoonPhase(ep) > moonPhase;
		}
		if (Double.isNaN(myMoonAngle)) {
			// a and b give the direction of the sun from the moon's equatorial coordinates; atan2
			// returns radians in (−π, π], which are converted to degrees. The value is cached, so
			// it changes only when the day changes.
			double a = Math.cos(sDec) * Math.sin(sRA - mRA);
			double b = Math.sin(sDec) * Math.cos(mDec) - Math.cos(sDec) * Math.sin(mDec) * Math.cos(mRA - sRA);
			myMoonAngle = Math.atan2(a, b) / Math.PI * 180;
		}
	    // Returns the shared state object, not a copy.
	    SunMoonState res = sunMoonState;
		res.moonPhase = moonPhase;
		res.moonGrows = myMoonGrows;
		res.moonAngle = myMoonAngle;
	    return res;
	}
	
	/**
	 * Needs only the ecliptic longitudes, so no equatorial or horizontal conversion is done.
	 */
	private double computeNextDayMoonPhase(EarthPosition ep) {
		// the MJD is cached in UTCDate, so the next day is added to it directly
		double mjd = myUtcDate.getMJD() + 1;
		EclipticPosition sEP = new EclipticPosition(0, 0);
		Astrometric.sunPosition(mjd, sEP);
		EclipticPosition mEP = new EclipticPosition(0, 0);
		Astrometric.moonPosition(mjd, mEP);
		double moonPhase = (1 + Math.cos(Math.PI-(sEP.longitude-mEP.longitude))) / 2;
		return moonPhase;
	}
	
	/**
	 * Creates the instance on first use and returns that same instance afterwards.
	 */
	public static SunMoonStateComputer geti() {
		if (ourInstance==null)
			ourInstance = new SunMoonStateComputer();
		return ourInstance;
	}

}
