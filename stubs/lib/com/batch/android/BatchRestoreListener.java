// Stand-in for com.batch.android.BatchRestoreListener (Batch SDK, not served by any registry).
package com.batch.android;

import java.util.List;

/**
 * The result of Batch.Unlock.restore().
 */
public interface BatchRestoreListener {
	void onRestoreSucceed(List<Feature> features);

	void onRestoreFailed(FailReason reason);
}
