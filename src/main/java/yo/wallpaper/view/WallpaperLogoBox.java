/*
 * Builds a tappable logo overlay for the wallpaper: a box with a translucent skin holding the
 * "wait_logo" image, above a "Tap to remove" label. Lifting a finger on it queues work on the main
 * thread controller that opens HostModel's store page URL. If no activity can open that URL, a
 * fixed store URL is tried instead. The motion listener is added in the constructor and removed in
 * doDispose.
 */
package yo.wallpaper.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import rs.lib.RsSystemContext;
import rs.lib.controls.RsFlowContainer;
import rs.lib.controls.RsSkinnedContainer;
import rs.lib.controls.UiManager;
import rs.lib.controls.layout.ILayout;
import rs.lib.controls.layout.VerticalLayout;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.font.TextField;
import rs.lib.locale.RsLocale;
import rs.lib.pixi.Quad;
import rs.lib.pixi.RsMotionEvent;
import rs.lib.pixi.Sprite;

import yo.host.model.HostModel;
import yo.lib.YoLibrary;
import yo.wallpaper.Wallpaper;

public class WallpaperLogoBox extends RsFlowContainer {
	public TextField txt;
	private Wallpaper.Engine myEngine;

	public WallpaperLogoBox(Wallpaper.Engine e) {
		super(createLayout());
		myEngine = e;
		UiManager m = e.getView().getStage().getUiManager();
		// dpiScale converts layout units to pixels; for example, the 10-unit right padding becomes
		// 20 px at a scale of 2.
		float uiScale = m.dpiScale;

		RsFlowContainer box = new RsFlowContainer(new VerticalLayout());
		Sprite img = YoLibrary.getThreadInstance().uiAtlas.createImage("wait_logo");
		img.filtering = 1;
		box.addChild(img);

		
		RsSkinnedContainer ctr = new RsSkinnedContainer(box);
		Quad quad = new Quad();
		// The label below gets the same dark colour and 0.4 alpha, so the logo and the text fade
		// together.
		quad.setColor(0x02192e);
		quad.setAlpha(0.4f);
		ctr.setDefaultSkin(quad);
		ctr.name = "logo";
		ctr.paddingRight = 10 * uiScale;
		addChild(ctr);

		
		txt = new TextField(m.theme.getSmallFontStyle());
		txt.setText(RsLocale.get("Tap to remove"));
		txt.setColor(0x02192e);
		txt.setAlpha(0.4f);
		txt.setFiltering(1);
		addChild(txt);
		
		onMotion.add(onViewMotion);
		// Without setInteractive(true) the box would get no motion events, and the tap would do
		// nothing.
		setInteractive(true);
	}
	
	protected void doDispose() {
		onMotion.remove(onViewMotion);
	}
	
	private static ILayout createLayout () {
		VerticalLayout l = new VerticalLayout();
		l.setHorizontalAlign(5);
		return l;
	}
	
	private EventListener onViewMotion = new EventListener() {
		
		@Override
		public void onEvent(Event e) {
			RsMotionEvent me = (RsMotionEvent)e;
			// Only the up event acts, so one tap starts one activity. The launch is queued on the
			// main thread controller instead of running inside the motion handler.
			if (me.isUp()) RsSystemContext.geti().mainThreadController.queueEvent(new Runnable() {
				
				@Override
				public void run() {
					String url = HostModel.getUnlimitedStorePageUrl();
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					// Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
					// context that is not an Activity.
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						RsSystemContext.geti().getContext().startActivity(i);
					} catch (ActivityNotFoundException e) {
						// The fallback builds a fresh intent for the fixed store URL. If this
						// launch fails too, the exception is not caught here.
						i = new Intent(Intent.ACTION_VIEW);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						i.setData(Uri.parse("https://play.google.com/store/apps/details?id=yo.app"));
						RsSystemContext.geti().getContext().startActivity(i);
					}

				}
			});
		}
	};
}
