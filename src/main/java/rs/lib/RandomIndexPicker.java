package rs.lib;

import java.util.ArrayList;

/**
 * Random index picker does random selection of indices with the ability to define range of indices that are
 * not allowed to show up next to each other.
 */
public class RandomIndexPicker {
    /**
     * List of numbers available for random selection.
     */
    private ArrayList myPool;
    /**
     * Wait queue holds indices that were not yet released from the current index blockage.
     */
    private ArrayList myWaitQueue;
    /**
     * Total number of indices.
     */
    private int myN;
    /**
     * Defines uniqueness range. If we have uniqueness range 2, that means when we get an index, next two indices should be different.
     */
    private int myNUniqueInRow;
    /**
     * Defines uniqueness range at the beginning of the sequence.
     */
    private int myNUniqueInBegin;

    private boolean myIsBegin;

    private RandomGenerator myGenerator;

    /**
     * Create a picker with the uniquess range defined by the n.
     * Number of indices will match the n.
     */
    public RandomIndexPicker(int n) {
        this(n, -1, -1);
    }

	/**
	 * Create a picker with n number of indices and uniquess range defined by nUniquess.
	 */
	public RandomIndexPicker(int n, int nUniqness) {
		this(n, nUniqness, -1);
	}

	/**
	 * Create a picker with n number of indices and uniquess range defined by nUniqessRow. nUniquess for the beginning is defined by nUniqessBegin.
	 */
	public RandomIndexPicker(int n, int nUniqessRow, int nUniqessBegin) {
		this(n, nUniqessRow, nUniqessBegin, Float.NaN);
	}

    /**
     * Create a picker with n number of indices, nUniqessRow, nUniqessBegin and initial seed.
     */
    public RandomIndexPicker(int n, int nUniqessRow, int nUniqessBegin, float seed) {
        // Uniqueness -1 or larger than n is reduced to n.
        myN = n;
        myNUniqueInRow = nUniqessRow;
        if (myNUniqueInRow == -1 || myNUniqueInRow > myN) {
        	myNUniqueInRow = myN;
        }
        myNUniqueInBegin = nUniqessBegin;
        // The beginning range is kept only when it is wider than the row range.
        if (myNUniqueInRow != -1 && myNUniqueInBegin <= myNUniqueInRow) {
        	myNUniqueInBegin = -1;
        }
        myWaitQueue = new ArrayList();
        myIsBegin = true;
        myGenerator = new RandomGenerator(seed);
        regenerateArray();
    }

    public void setSeed(float seed) {
        myGenerator.setSeed(seed);
    }

	/**
	 * Get index that is unique within nUnique defined range.
	 */
	public int getNextIndex() {
        int ret = -1;
		if (myN == -1) {
			return ret;
		}

		// An empty pool gives index 0 and get throws.
		int i = (int)Math.floor(myGenerator.next() * myPool.size());
		ret = (Integer)myPool.get(i);

        int nUnique = myNUniqueInRow;
        if (myIsBegin && myNUniqueInBegin != -1) {
            nUnique = myNUniqueInBegin;
        }

		if (nUnique != -1) { // Do handle cases when n Unique equal -1 since it means we can always return unique result
			myPool.remove(i);
            myWaitQueue.add(ret);
		    // Once enough indices wait, the oldest returns to the pool; at the end of the
		    // beginning phase the queue drains down to the row range.
		    if (myWaitQueue.size() >= nUnique) {
                if (myIsBegin) {
                    while (myWaitQueue.size() != 0 && (myNUniqueInRow == -1 || myWaitQueue.size() >= myNUniqueInRow)){
                        i = (Integer)myWaitQueue.remove(0);
                        myPool.add(i);
                    }
                    myIsBegin = false;
                } else {
                    i = (Integer)myWaitQueue.remove(0);
                    myPool.add(i);
                }
			}
		}
		return ret;
	}

	/**
	 * Put all numbers back into the pool.
	 */
	private void regenerateArray() {
		myPool = new ArrayList(myN);

		for (int i = 0; i < myN; i++) {
			myPool.add(i);
		}
	}
}
