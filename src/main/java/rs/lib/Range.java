/*
 * Float interval whose end defaults to the start when NaN, and which can grow to include given
 * values.
 */
package rs.lib;

public class Range {
	private float myStart;
	private float myEnd;
	
	public Range(float start, float end) {
		set(start, end);
	}

	public void set(float start, float end) {
		myStart = start;
		// A NaN end collapses to the start, so Range(3, NaN) is the single point 3..3.
		myEnd = Float.isNaN(end)? start : end;
	}

	public float getCenter() {
		return (getStart() + ((getEnd() - getStart()) / 2));
	}

	public void expand(float n) {
		if (!Float.isNaN(n)) {
			// A NaN bound is replaced outright, so a range with NaN start and end becomes n..n
			// after one expand; a NaN n changes nothing.
			if(Float.isNaN(myStart) || n < myStart) {
                myStart = n;
            }
			if(Float.isNaN(myEnd) || n > myEnd) {
                myEnd = n;
            }
		}
	}

    public float getStart() {
        return myStart;
    }

    public void setStart(float start) {
        myStart = start;
    }

    public float getEnd() {
        return myEnd;
    }

    public void setEnd(float end) {
        myEnd = end;
    }

	public boolean equals(Range range){
		return (range != null && (getStart() == range.getStart() && getEnd() == range.getEnd()));
	}

	public float randomize() {
		// Uses Math.random rather than a seeded generator, so a seed cannot repeat its results.
		return (float) (getStart() + Math.random() * (getEnd() - getStart()));
	}

	public String toString() {
		return "getStart()=" + getStart() + ", getEnd()=" + getEnd();
	}
}
