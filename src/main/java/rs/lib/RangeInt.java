/*
 * Integer interval with public bounds that can be widened to include a value.
 */
package rs.lib;

public class RangeInt {
	public int start;
	public int end;

	public RangeInt(int start, int end) {
		this.set(start, end);
	}

	public void set(int start, int end) {
		this.start = start;
		this.end = end;
	}

	public int getCenter() {
		// Integer division truncates toward zero: 0..5 gives 2 and -5..0 gives -3.
		return start + ((end - start) / 2);
	}

	public void expand(int n){
		if (n < start) {
            start = n;
        }
		if (n > end) {
            end = n;
        }
	}

	public boolean equals(RangeInt ri){
		return (ri != null && (start == ri.start && end == ri.end));
	}

	public String toString() {
		return "start=" + start + ", end=" + end;
	}
}
