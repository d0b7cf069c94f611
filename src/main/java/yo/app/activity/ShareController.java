/*
 * Captures the current weather scene as a JPEG and opens the system share chooser with a caption
 * built from the location and weather. share() must run on the main thread; it shows a cancelable
 * progress dialog and queues glShare on the GL thread. glShare renders a frame, reads its pixels
 * into a Bitmap and formats the text, then queues the rest back onto the main thread. There the
 * JPEG is written to external storage, the chooser starts and onShareFinish hides the dialog.
 * myIsSharing blocks overlapping shares, and myIsSharingCancelled, set by cancelling the dialog,
 * is checked between steps.
 */
package yo.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.opengl.GLES20;
import android.os.Environment;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rs.lib.D;
import rs.lib.RsSystemContext;
import rs.lib.locale.RsLocale;
import rs.lib.locale.TimeLocale;
import rs.lib.pixi.PixiRenderer;
import rs.lib.pixi.Stage;
import rs.lib.time.DateRange;
import rs.lib.time.Moment;
import rs.lib.unit.UnitManager;

import yo.app.view.AppView;
import yo.host.model.HostModel;
import yo.lib.model.location.Location;
import yo.lib.model.location.moment.MomentModel;
import yo.lib.model.weather.model.Weather;
import yo.lib.model.yodata.YoNumber;
import yo.lib.model.yodata.YoString;

public class ShareController {
	private AppActivity myActivity;
	/**
	 * True from share() until onShareFinish, and a share request made in between is logged and
	 * dropped.
	 */
	private boolean myIsSharing;
	
	public static final int ID_ALL = 0; 
	public static final int ID_FACEBOOK = 1;
	public static final int ID_TWITTER = 2;
	
	private AlertDialog myProgressDialog;
	private String mySubject;
	private String myText;
	private String mySelectedText;
	
	/**
	 * Reset by each share(), set by the progress dialog's cancel listener, and read on both the GL
	 * thread and the main thread.
	 */
	boolean myIsSharingCancelled;
	
	private DialogInterface.OnCancelListener onProgressCancel =  new DialogInterface.OnCancelListener() {
		
		@Override
		public void onCancel(DialogInterface dialog) {
			myIsSharingCancelled = true;
		}
	};
	

	public ShareController(AppActivity app) {
		myActivity = app;
	}
	
	public void dispose() {
		
	}
	
	public void share() {
		Thread o = RsSystemContext.geti().mainThreadController.getThread();
		// share() opens a dialog and changes the sharing flags, so it throws if called from any
		// thread other than the main thread controller's thread.
		if (Thread.currentThread() != o) throw new RuntimeException("Not main thread");
		if (myIsSharing) {
			D.severeStackTrace("Share requested while sharing, skipped");
			return;
		}
		myIsSharing = true;
		myIsSharingCancelled = false;
		
		openProgressAlert();
		// GL calls such as onDrawFrame and glReadPixels need the GL thread's context, so the
		// capture runs there.
		myActivity.getApp().glThreadController.queueEvent(new Runnable() {
			@Override
			public void run() {
				glShare();
			}
		});
	}
	
	private void openProgressAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(myActivity);
		builder.setMessage(RsLocale.get("Please wait...")).setCancelable(true).setTitle("YoWindow");
		builder.setOnCancelListener(onProgressCancel);
		myProgressDialog = builder.create();
		myProgressDialog.show();
	}
	
	final void onShareFinish(boolean isCancelled) {
		// Each share builds a new dialog, so the hidden one is never shown again.
		myProgressDialog.hide();
		myIsSharing = false;
	}
	
	/**
	 * Shares a stage screenshot with weather text through default Android sharing mechanism
	 */
	final void glShare() {
		final Bitmap bitmap = paintStageToBitmap();
		
		// glFormatInfoText also sets mySubject, so it has to run before openSharingIntent reads
		// the subject.
		mySelectedText = glFormatInfoText();
		myText = mySelectedText + ", #" + RsLocale.get("YoWindow Weather") + " " + HostModel.getShortStoreFreeUrl();
		RsSystemContext.geti().mainThreadController.queueEvent(new Runnable() {

			@Override
			public void run() {
				// Checked again on the main thread because the user may cancel while the GL work
				// runs. When cancelled, no file is written and no chooser opens.
				if (myIsSharingCancelled) {
					onShareFinish(myIsSharingCancelled);
					return;
				}
				String fileName = "yowindow_screenshot.jpg";
				// The file name is fixed, so each share overwrites the previous screenshot.
				fileName = Environment.getExternalStorageDirectory().getPath() + "/" + fileName;
				try {
					exportBitmap(bitmap, Bitmap.CompressFormat.JPEG, 100, fileName);
				}
				catch (Exception e) {
					// A save error is only logged, and the chooser still opens with the same file
					// URI.
					D.severe("file save error...\n" + e);
				}
				Uri uri = Uri.parse("file://" + fileName);
				openSharingIntent(uri);
				onShareFinish(myIsSharingCancelled);
			}
			
		});
	}
	
	final void openSharingIntent(Uri uri) {
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("image/jpeg");
		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, mySubject);
		sharingIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, myText);
		sharingIntent.putExtra("selectedText", mySelectedText);

		// No entries are ever added here, so EXTRA_INITIAL_INTENTS receives a zero-length array
		// and the chooser lists only apps that match sharingIntent.
		List<LabeledIntent> labeledIntentList = new ArrayList<>();
		
		// Use Chooser to present a list of apps to sharing
		
		Intent chooserIntent = Intent.createChooser(sharingIntent, RsLocale.get("Share"));
		
		LabeledIntent[] array = new LabeledIntent[labeledIntentList.size()];
		labeledIntentList.toArray(array);

		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, array);
		myActivity.startActivity(chooserIntent);
	
	}
	
	/**
	 * Returns location and weather info text
	 */
	private String glFormatInfoText() {
		MomentModel v = myActivity.getModel().getMomentModel();
		Moment m = v.moment;
		Location location = v.location;
		String result = location.getInfo().getName();
		mySubject = RsLocale.get("YoWindow Weather") + ": " + result;
		// A live moment keeps the bare location name. Today or tomorrow gives "Today in Oslo
		// (forecast)" or "Tomorrow in Oslo (forecast)". Any other day gives either "Weather
		// forecast for {weekday} ({month} {day}) in Oslo" or "Oslo, {month} {day}".
		if (!m.isLive()) {
			if (m.findIsToday()) result = RsLocale.format("Today in {0} (forecast)", result);
			else if (m.findIsTomorrow()) result = RsLocale.format("Tomorrow in {0} (forecast)", result);
			else {
				Date localDate = m.requestLocalTime();
				Date gmtDate = m.requestGmt();
				List<String> months = TimeLocale.getLongMonthNames();
				// Date.getMonth is zero-based and getDay counts from Sunday as 0, so both index
				// the locale name lists directly.
				String monthName = months.get(localDate.getMonth());
				
				String monthDay = monthName + " " + localDate.getDate();
				
				boolean isForecast = false;
				// The moment's GMT time is tested against the forecast's GMT range, and a null
				// range counts as not a forecast.
				DateRange fcRange = location.weather.forecast.getTimeRangeGmt();
				if (fcRange != null) {
				    isForecast = fcRange.isInside(gmtDate);
				}

				if (isForecast) {
					List<String> days = TimeLocale.getLongDayNames();
					String dayName = days.get(localDate.getDay());
					result = RsLocale.format("Weather forecast for {0} in {1}", dayName + " (" + monthDay + ")", result);
				}
				else {
					result = result + ", " + monthDay;
				}
			}
		}
		
		Weather w = v.weather;
		// Adds a second line such as the formatted temperature followed by ", " and the localized
		// sky text. If the temperature is missing, that line starts with ", ".
		if (w.have) {
			String temperatureText = "";
			
			YoNumber t = w.temperature;
			if (t.isProvided()) temperatureText += UnitManager.geti().formatAspect("temperature", t.getValue(), true);
			
			YoString description = w.sky.description;
			if (description.isProvided()) temperatureText += ", " + RsLocale.get(description.getValue());
			
			result += "\n" + temperatureText;
		}
		
		return result;
	}
	
	/**
	 * Paint stage to bitmap, null when sharing is cancelled
	 */
	private Bitmap paintStageToBitmap() {
		AppView glSurfaceView = myActivity.getApp().getView();
		PixiRenderer renderer = glSurfaceView.getRenderer();
		Stage stage = glSurfaceView.getStage();
		final int w = stage.getWidth();
		final int h = stage.getHeight();
		
		// Draws a fresh frame into the current framebuffer so glReadPixels captures the present
		// scene.
		renderer.onDrawFrame(null);
		// Each cancellation check returns null at once and skips the remaining allocation and copy
		// work.
		if (myIsSharingCancelled) return null;
		
		// Each buffer holds w*h ints, one per pixel, with the four RGBA bytes packed per int.
		final IntBuffer pixelBufferOrig = IntBuffer.allocate(w * h);
		final IntBuffer pixelBuffer = IntBuffer.allocate(w * h);
		GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBufferOrig);
		if (myIsSharingCancelled) return null;

		// flip rows vertically, GL origin is bottom-left
		for (int i = 0; i < h; i++) {
			// Source row i moves to row h-i-1. With h=3, row 0 becomes row 2 and row 2 becomes row
			// 0, so the image is no longer upside down.
			for (int j = 0; j < w; j++)
			pixelBuffer.put((h - i - 1) * w + j, pixelBufferOrig.get(i * w + j));
		}
		if (myIsSharingCancelled) return null;

		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		if (myIsSharingCancelled) return null;

		// copyPixelsFromBuffer copies the raw bytes into the ARGB_8888 bitmap without converting
		// them.
		b.copyPixelsFromBuffer(pixelBuffer);
		return b;
	}
	
	protected void exportBitmap(Bitmap b, Bitmap.CompressFormat format, int quality, String filename) throws IOException {
		FileOutputStream files = new FileOutputStream(filename);
		// Quality runs from 0 to 100, and glShare passes 100 for JPEG.
		b.compress(format, quality, files);
		files.flush();
		files.close();		
	}
}
