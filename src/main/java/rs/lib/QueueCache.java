/*
 * Bounded cache over IndexedArray: before each push, the oldest entries are shifted out until the
 * count is below the maximum.
 */
package rs.lib;

public class QueueCache extends IndexedArray {
	private int myMaxCount = 1;

	public QueueCache(int maxCount) {
		super();
		if (maxCount > 0) {
			setMaxCount(maxCount);
		}
	}

	public void reset() {
		clear();
	}

	@Override
	public void push(Object key, Object value) {
		// Enforce the max count
		int counter = 100;
		// Eviction runs even when the key is already present, so pushing a duplicate can drop an
		// entry without adding one.
		while (getLength() >= myMaxCount) {
			if (counter-- <= 0) {
				D.severe("infinite loop in QueueCache");
				break;
			}

			shift();
		}
		super.push(key, value);
	}

	public void setMaxCount(int value) {
		if (value < 1) {
			D.severe("Unexpected n value, n=" + value);
		} else {
			myMaxCount = value;
		}
	}
}
