package rs.lib;

public class RandomGenerator {
    /**
     * Held as float, so it rounds to 2^31.
     */
    public static float MAX_INT_SEED = 2147483647; // Math.pow(2, 31) - 1

    private double seed;

    public RandomGenerator() {
        this(Float.NaN);
    }

    public RandomGenerator(float seed) {
        setSeed(seed);
    }

    public void setIntSeed(float seed) {
        if (seed < 0 || seed > MAX_INT_SEED) {
            D.severeStackTrace("RandomGenerator.setIntSeed(). Unexpected seed value. seed=" + seed
                    + ", seed is assigned random value");
            seed = (float)Math.random();
        }
        // Adds 1 so the state is never zero, since zero would stay zero forever.
        this.seed = 1 + seed;
    }

    public static int generateIntSeed() {
        return (int)Math.floor(Math.random() * MAX_INT_SEED);
    }

    public void setSeed(float seed) {
        if (Float.isNaN(seed)) {
            seed = (float)Math.random();
        }

        if (seed < 0 || seed >= 1) {
            D.severe("RandomGenerator.setSeed(). Unexpected seed value. seed=" + seed
                    + ", seed instanceof assigned random value");
            seed = (float)Math.random();
        }

        // Maps a seed in [0, 1) onto the integer seed range.
        setIntSeed((int)Math.floor(seed * MAX_INT_SEED));
    }

    // Get integer value
    public float nextInt() {
        return gen();
    }


    // Get float value from 0 to 1
    public float next() {
        // Float precision on values above 2^24 rounds the returned values, though the underlying
        // state stays exact.
        return gen() / 2147483647f;
    }

    // Get float value from 0 to 1
    public float nextDouble() {
        return gen() / 2147483647f;
    }

    // Get float value from 0 to 1
    public float random() {
        return next();
    }

    public float nextRange(Range range) {
        if (range == null) {
            D.severe("RandomGenerator.nextRange(), range missing");
            return Float.NaN;
        }
        return nextDoubleRange(range.getStart(), range.getEnd());
    }

    public float nextIntRange(float min, float max) {
        // Widens each end by almost half so rounding gives the end values about as often as inner
        // ones; 1 to 3 draws from 0.5001 to 3.4999.
        min = (float)(min - 0.4999);
        max = (float)(max + 0.4999);
        return Math.round(min + (max - min) * nextDouble());
    }

    public float nextDoubleRange(float min, float max) {
        return (nextDouble() * (max - min) + min);
    }

    // Park-Miller step: seed = seed * 7^5 mod (2^31 - 1)
    private float gen() {
        seed = (seed * 16807) % 2147483647d;
        // Rounding to float could give 2^31, and next() would then return 1.
        return Math.min((float)seed, Math.nextDown(MAX_INT_SEED));
    }
}
