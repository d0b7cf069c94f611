package yo.lib.model.weather.model;

/**
 * SmartVisibility is a number of different kinds of visibility combined.
 * It interpolates the raw visibility data, but also calculates it from
 * other providers like forecast and explicit mist type.
 *
 */
public class SmartVisibility extends Visibility {
    /**
     * Default visibility in mist conditions
     */
    private static float DEFAULT_EXPLICIT_MIST_VISIBILITY_M = 2000;

    /**
     * Server visibility before any correction; validate() derives the public value from it.
     */
    public Visibility raw = new Visibility();
    public Visibility myInterpolated;

    private WeatherSky mySky;

    public SmartVisibility(WeatherSky sky)
    {
        raw.clear();
        myInterpolated = new Visibility();
        myInterpolated.clear();
        mySky = sky;
    }

    @Override
    public void clear()
    {
        super.clear();
        raw.clear();
        myInterpolated.clear();
    }

    public void set(SmartVisibility source)
    {
        super.set(source);
        // The interpolated value is copied from the source, so later interpolation affects only
        // this object.
        myInterpolated.set(source.myInterpolated);
        raw.set(source.raw);
    }

    /**
     * Priority: interpolated value, then server value, then a guess from sky data, else unlimited.
     */
    public void validate()
    {
        // Interpolation has top priority
        if(myInterpolated.isProvided()) {
            set(myInterpolated);
            return;
        }

        // If server provided the visibility,
        // use it, but with some corrections
        if(raw.isProvided()) {

            if("mostlyCloudy".equals(mySky.clouds.getValue())) {
                // Cap the raw visibility for a mostly cloudy sky
                float rawDistance = raw.getDistance();
                // A mostly cloudy sky caps the server distance at 4500 m, and uses 4500 when the
                // distance is NaN.
                setDistance(!Float.isNaN(rawDistance) ? Math.min(rawDistance, 4500) : 4500);
            }
            else {
                // Use raw visibility
                set(raw);
            }
            return;
        }

        // Try to detect visibility from other weather data
        float autoVisibility = autoVisibility();
        if(Float.isNaN(autoVisibility)) {
            setUnlimited(true);
        }
        else {
            setDistance(autoVisibility);
        }
    }

    /**
     * Blends two visibilities by factor f; unlimited counts as 50000 m when only one side is
     * unlimited, so f 0.5 between unlimited and 10000 gives 30000.
     */
    public void interpolate(SmartVisibility other, float f)
    {
        float UNLIMITED_VALUE = 50000;
        float display1 = getDistance();
        float display2 = other.getDistance();
        if(isUnlimited() && other.isUnlimited()) {
            // When both sides are unlimited, validate() is not called, so the current value stays
            // until the next call.
            myInterpolated.setUnlimited(true);
        }
        else {
            if(isUnlimited()) display1 = UNLIMITED_VALUE;
            if(other.isUnlimited()) display2 = UNLIMITED_VALUE;
            float display = display1 + (display2 - display1) * f;
            myInterpolated.setDistance(display);
            validate();
        }
    }

    /**
     * Precipitation beats mist, which beats cloud cover; NaN means nothing applies.
     */
    private float autoVisibility()
    {
        if(mySky != null && mySky.error == null) {
            float precipitationVisibility = findPrecipitationVisibility(); // Highest priority
            if(!Float.isNaN(precipitationVisibility))
                return precipitationVisibility;

            float fogVisibility = findExplicitMistVisitility(); // Second priority
            if(!Float.isNaN(fogVisibility))
                return fogVisibility;

            String clouds = mySky.clouds.getValue();
            if("mostlyCloudy".equals(clouds)) {
                return 4500; // Default only for clouds
            }
            else if("overcast".equals(clouds)) {
                return 8000;
            }
        }
        return Float.NaN;
    }

    private float findPrecipitationVisibility()
    {
        Precipitation pp = mySky.precipitation;
        String mode = pp.mode;
        // A null mode passes this test, so intensity alone then decides.
        if(!"no".equals(mode)) {
            String intensity = pp.intensity;
            if("light".equals(intensity))
                return 11000;
            if("regular".equals(intensity))
                return 4000;
            if("heavy".equals(intensity))
                return "rain".equals(mode) ? 1000 : 1000;
        }

        return Float.NaN;
    }

    private float findExplicitMistVisitility()
    {
        String t = mySky.mist.type;
        if(t == null)
            return Float.NaN;
        if("fog".equals(t)) {
            return 500;
        }
        else if(t == "haze") {
            return 2000;
        }

        // Any mist type other than fog or the matched haze gets the default 2000 m.
        return DEFAULT_EXPLICIT_MIST_VISIBILITY_M;
    }

}
