// Stand-in for com.batch.android.Batch (Batch SDK: purchase/unlock and promo codes, not served by any registry).
package com.batch.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * The unlock service. Plain stand-in that answers unpaid: it has no key and reaches no server,
 * every code redeem and every restore fails with NETWORK_ERROR, and no offer comes by itself
 * (the lifecycle calls and the opening intent trigger nothing). Results come on the main
 * thread, as the service's would.
 */
public final class Batch {
	private Batch() {
	}

	public static void onStart(Activity activity) {
	}

	public static void onStop(Activity activity) {
	}

	public static void onDestroy(Activity activity) {
	}

	public static void onNewIntent(Activity activity, Intent intent) {
	}

	private static void post(Runnable task) {
		new Handler(Looper.getMainLooper()).post(task);
	}

	/**
	 * Unlock codes, restore and automatic offers.
	 */
	public static final class Unlock {
		private static BatchUnlockListener ourUnlockListener;
		private static BatchURLListener ourURLListener;

		private Unlock() {
		}

		public static void setUnlockListener(BatchUnlockListener listener) {
			ourUnlockListener = listener;
		}

		/**
		 * Only stored: nothing in this stub ever calls the URL listener, whereas the Batch SDK
		 * hands it codes found in the opening intent.
		 */
		public static void setURLListener(BatchURLListener listener) {
			ourURLListener = listener;
		}

		public static void redeemCode(final String code, final BatchCodeListener listener) {
			post(new Runnable() {
				@Override
				public void run() {
					listener.onRedeemCodeFailed(code, FailReason.NETWORK_ERROR, null);
				}
			});
		}

		public static void restore(final BatchRestoreListener listener) {
			post(new Runnable() {
				@Override
				public void run() {
					listener.onRestoreFailed(FailReason.NETWORK_ERROR);
				}
			});
		}

		/**
		 * Test-only hook (package-private, nothing in the app calls it): hands an automatic offer
		 * to the unlock listener now, the way the service would. Returns false when no listener
		 * is set.
		 */
		static boolean redeemAutomaticOfferForTest(Offer offer) {
			BatchUnlockListener listener = ourUnlockListener;
			if (listener == null) {
				return false;
			}
			listener.onRedeemAutomaticOffer(offer);
			return true;
		}
	}
}
