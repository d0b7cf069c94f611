/*
 * Offers a rating dialog once the app has been launched at least MIN_LAUNCH_COUNT times. start
 * arms a timer whose tick calls showOffer after OFFER_DELAY. A moment change or a native UI
 * opening before then cancels it through dispose. The moment listener is added and removed through
 * the GL thread controller, and a moment change hands dispose to the main thread controller.
 */
package yo.app.view;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import rs.lib.RsSystemContext;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.locale.RsLocale;
import rs.lib.util.Timer;

import yo.app.activity.AppActivity;
import yo.host.model.HostModel;
import yo.host.model.options.OptionsGeneral;

public class RateOfferController {
	private static final int MIN_LAUNCH_COUNT = 10;
	private static final long OFFER_DELAY = 10000;
	private Timer myOfferTimer;
	AppActivity myActivity;
	private EventListener tickOffer = new EventListener() {
		public void onEvent(Event e) {
			showOffer();
		}
	};
	EventListener onMomentChange = new EventListener() {
		@Override
		public void onEvent(Event e) {
			// Hands dispose to the main thread controller instead of running it on the thread that
			// fired the moment event.
			RsSystemContext.geti().mainThreadController.queueEvent(new Runnable() {
				@Override
				public void run() {
					dispose();
				}
			});
		}
	};
	private EventListener onUiOpen = new EventListener() {
		@Override
		public void onEvent(Event e) {
			dispose();
		}
	};


	public RateOfferController(AppActivity activity) {
		myActivity = activity;
	}
	
	public void start() {
		if(OptionsGeneral.getLaunchCount()<MIN_LAUNCH_COUNT) return;
		myActivity.getAppContext().onNativeUiOpen.add(onUiOpen);
		myOfferTimer = new Timer(OFFER_DELAY, 1);
		myOfferTimer.onTick.add(tickOffer);
		myOfferTimer.start();
		myActivity.getApp().glThreadController.queueEvent(new Runnable() {
			@Override
			public void run() {
				myActivity.getModel().getMomentModel().moment.onChange.add(onMomentChange);
			}
		});

	}

	/**
	 * A null timer means the offer was never started or is already disposed. In that case a second
	 * call, or a call after start returned early, does nothing.
	 */
	public void dispose() {
		if(myOfferTimer!=null) {
			myOfferTimer.onTick.remove(tickOffer);
			myOfferTimer.stop();
			myOfferTimer = null;
			myActivity.getApp().glThreadController.queueEvent(new Runnable() {
				@Override
				public void run() {
					myActivity.getModel().getMomentModel().moment.onChange.remove(onMomentChange);
				}
			});
			myActivity.getAppContext().onNativeUiOpen.remove(onUiOpen);
		}
	}

	/**
	 * Both buttons mark the offer as seen, but only the positive one opens a page.
	 */
	public void showOffer() {
		String s = RsLocale.get("Vote for YoWindow, thank you") + " :)";
		AlertDialog.Builder builder = new AlertDialog.Builder(myActivity);
		builder.setMessage(s);
		builder.setTitle("YoWindow");

		builder.setPositiveButton(RsLocale.get("Vote!"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				String productRatePageUrl = HostModel.getProductRatePageUrl();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(productRatePageUrl));
				// If no activity can handle the rate page address, the code opens a fixed store
				// page address instead.
				try
				{
					myActivity.startActivity(intent);
				} catch(ActivityNotFoundException e) {
					intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=yo.app"));
					myActivity.startActivity(intent);
				}

				dialog.dismiss();
				OptionsGeneral.setRateOfferSeen(true);
			}
		});

		builder.setNegativeButton(RsLocale.get("Cancel"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				OptionsGeneral.setRateOfferSeen(true);
			}
		});

		AlertDialog alertDialog = builder.create();
		alertDialog.show();

	}
}
