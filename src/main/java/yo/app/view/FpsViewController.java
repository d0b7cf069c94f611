/*
 * Shows a debug text overlay of frame rate, draw and quad counts and memory use, switched on and
 * off by the FPS-counter debug option. start looks up the text view, subscribes to option changes
 * and applies the current option, and dispose unsubscribes. While the overlay is on, a draw-frame
 * callback on the GL renderer copies the latest counters into fields and posts updateFpsView to
 * the main handler. That runnable formats the counters into a reused builder and char array and
 * sets the text.
 */
package yo.app.view;

import android.view.View;
import android.widget.TextView;

import rs.lib.RsSystemContext;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.thread.RsThreadManager;
import rs.lib.util.IntBufferUtil;

import yo.app.activity.AppActivity;
import yo.app.lib.R;
import yo.host.model.options.Options;
import yo.host.model.options.OptionsDebug;

public class FpsViewController {
	TextView myTextView;

	/**
	 * Set by dispose so that option-change runs already queued before it do nothing.
	 */
	boolean myIsDisposing;

	private EventListener onOptionsChange = new EventListener() {

		public void onEvent(Event e) {
			// Defers reflectOptions through the current thread's controller queue instead of
			// running it inside the event dispatch.
			RsThreadManager.getCurrentThreadController().queueEvent(new Runnable() {

				public void run() {
					if (myIsDisposing) return;
					reflectOptions();
				}

			});
		}

	};
	AppActivity myActivity;

	public FpsViewController(AppActivity activity) {
		myActivity = activity;
	}

	public void start() {
		myTextView = (TextView)myActivity.findViewById(R.id.fpsTextView);
		Options.geti().onChange.add(onOptionsChange);
		reflectOptions();
	}

	public void dispose() {
		myIsDisposing = true;
		Options.geti().onChange.remove(onOptionsChange);
	}

	/**
	 * Installs or clears the renderer's draw-frame callback to match the option, so counters are
	 * gathered only while the overlay is shown. The visibility change is posted to the main
	 * handler because Android views are changed on the UI thread. If the renderer is null, the
	 * callback is left as it is.
	 */
	final void reflectOptions() {
		AppGLSurfaceView glView = myActivity.getApp().getView().glView;
		final boolean fpsVisible = OptionsDebug.isFpsCounterVisible();
		if (glView.renderer != null) glView.renderer.onDrawFrameCallback = fpsVisible ? onDrawFrame : null;
		RsSystemContext.geti().getHandler().post(new Runnable() {
			public void run() {
				myTextView.setVisibility(fpsVisible ? View.VISIBLE : View.INVISIBLE);
			}
		});
	}

	/**
	 * Copies the three counters into plain fields on the thread that calls it; updateFpsView reads
	 * them later on the UI thread.
	 */
	private Runnable onDrawFrame = new Runnable() {
        public void run() {
                AppGLSurfaceView glView = myActivity.getApp().getView().glView;
				myLastFps = glView.renderer.getMeasuredFps();
				myLastDrawCount = glView.renderer.getDrawCount();
				myLastTotalQuadCount = glView.renderer.getTotalQuadCount();
				
				// update FPS
				if (myTextView != null) RsSystemContext.geti().getHandler().post(updateFpsView);
        }
	};
	
	Runnable updateFpsView = new Runnable() {

			public void run(){
				if(myActivity==null) return;
				if(myActivity.getApp().getView()==null) return;
				AppGLSurfaceView glView = myActivity.getApp().getView().glView;
				if(glView.renderer==null) return;
				myStringBuilder.setLength(0);
				myStringBuilder.append("FPS: ");
				myStringBuilder.append(myLastFps);
				myStringBuilder.append("\n");
				myStringBuilder.append("Draw count: ");
				myStringBuilder.append(myLastDrawCount);
				myStringBuilder.append("\n");
				myStringBuilder.append("Quad count: ");
				myStringBuilder.append(myLastTotalQuadCount);
				myStringBuilder.append("\n");
				// Each term is a long division before the subtraction, so the result is in whole
				// megabytes. For example, 64 MB total and 20 MB free give 44, and the floor to two
				// decimals below leaves it unchanged.
				double javaMem = Runtime.getRuntime().totalMemory() / 1024 / 1024 - Runtime.getRuntime().freeMemory() / 1024 / 1024; 
				double maxMem = Runtime.getRuntime().maxMemory()/ 1024 / 1024;
				myStringBuilder.append("Memory: ");
				myStringBuilder.append(Math.floor(javaMem * 100) / 100);
				myStringBuilder.append("/");
				myStringBuilder.append(Math.floor(maxMem * 100) / 100);
				myStringBuilder.append(" MB");
				myStringBuilder.append("\n");
				myStringBuilder.append("Native: ");
				long nativeMem = IntBufferUtil.getUsedMemory() / 1024 / 1024;
				myStringBuilder.append(nativeMem);
				myStringBuilder.append(" MB");
				myStringBuilder.append("\n");
				myStringBuilder.append("App Texture Manager: ");
				myStringBuilder.append("" + glView.renderer.getConsumedGpuMb());
				myStringBuilder.append(" MB");
				myStringBuilder.append("\n");
				myStringBuilder.append("Total: ");
				// Adds the GPU MB, the native MB and the heap's total (not used) memory, and the
				// next line rounds the sum down to a whole number.
				double totalMem = glView.renderer.getConsumedGpuMb() + Math.floor(nativeMem) + Math.floor(Runtime.getRuntime().totalMemory()/1024/1024);
				totalMem = Math.floor(totalMem) * 100 / 100;
				myStringBuilder.append(totalMem);
				myStringBuilder.append(" MB");

				myStringBuilder.getChars(0, myStringBuilder.length(), myCharArray, 0);
				if (myTextView != null) myTextView.setText(myCharArray, 0, myStringBuilder.length());
			}
		};
		
	int myLastFps = 0;
	int myLastDrawCount = 0;
	int myLastTotalQuadCount = 0;
	StringBuilder myStringBuilder = new StringBuilder();
	char[] myCharArray = new char[128];
}
