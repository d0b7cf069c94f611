package yo.app.view.tablet;

import android.os.Build;

import rs.lib.D;
import rs.lib.controls.RsControl;
import rs.lib.display.DisplayUtil;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObjectContainer;

import yo.app.App;
import yo.app.model.AppModel;
import yo.app.view.InspectorFolderController;
import yo.app.view.screen.AlarmPromptController;
import yo.app.view.screen.AppScreen;
import yo.app.view.screen.ForecastPanelController;
import yo.app.view.screen.Header;
import yo.app.view.screen.HeaderController;
import yo.app.view.screen.InfoPanelController;
import yo.app.view.screen.LiveButtonController;
import yo.app.view.screen.RefreshSwitchController;
import yo.app.view.screen.TimeBarController;
import yo.app.view.screen.TimeIndicatorController;
import yo.host.model.HostModel;
import yo.host.model.options.Options;
import yo.host.model.options.OptionsDebug;
import yo.host.model.options.OptionsGeneral;
import yo.host.model.options.OptionsInspector;
import yo.host.model.options.OptionsUi;
import yo.lib.YoLibrary;
import yo.lib.stage.YoStage;
import yo.lib.ui.TemperatureIndicator;
import yo.lib.ui.copyrightBar.CopyrightBar;
import yo.lib.ui.eventBox.EventBox;
import yo.lib.ui.inspector.InspectorFolder;
import yo.lib.ui.inspector.classic.ClassicInspector;

public class AppTabletScreen extends AppScreen {
	/**
	 * Invalidation is queued onto the screen's thread controller instead of being run inside the
	 * event callback, so the next layout reads the changed options on that thread.
	 */
	private EventListener onOptionsChange = new EventListener() {
		@Override
		public void onEvent(Event e) {
			getThreadController().queueEvent(new Runnable() {

				@Override
				public void run() {
					invalidate();
				}
			});
		}
	};

	public AppTabletScreen(App app) {
		super(app);
	}

	/**
	 * myTimeBarContainer is added to the top HUD before the header and the other views, so it sits
	 * beneath them. doLayout later inserts the inspector at this container's index.
	 */
	protected void doAfterPreload() {
		myHeaderController = new HeaderController(myApp);
		myForecastPanelController = new ForecastPanelController(myApp);

		myTimeBarController = new TimeBarController(myApp);
		myTimeIndicatorController = new TimeIndicatorController(myApp);
		
		myInspectorFolderController = new InspectorFolderController(this);
		myInfoPanelController = new InfoPanelController(this);
		myLiveButtonController = new LiveButtonController(this);
		myRefreshSwitchController = new RefreshSwitchController(this);
		myAlarmPromptController = new AlarmPromptController(this);
		
		myTimeBarContainer = new DisplayObjectContainer();
		getTopHud().addChild(myTimeBarContainer);
		getTopHud().addChild(myHeaderController.requestView());
		getTopHud().addChild(myForecastPanelController.requestView());
		getTopHud().addChild(myTimeBarController.requestView());
		getTopHud().addChild(myTimeIndicatorController.requestView());

		YoStage yostage = this.yostage;
		addChild(yostage);
		yostage.setVisible(true);

		DisplayUtil.nest(this, getHud(), true);

		Options.geti().onChange.add(onOptionsChange);
	}

	protected void doBeforeChildrenDispose() {
		// myTimeBarController doubles as the sign that doAfterPreload ran. Without it, no
		// controllers exist and the options listener was never added.
		if (myTimeBarController != null) {
			myHeaderController.dispose();
			myHeaderController = null;

			myForecastPanelController.dispose();
			myForecastPanelController = null;

			myTimeBarController.dispose();
			myTimeBarController = null;

			myTimeIndicatorController.dispose();
			myTimeIndicatorController = null;

			myInspectorFolderController.dispose();
			myInfoPanelController = null;
			Options.geti().onChange.remove(onOptionsChange);

		}
		super.doBeforeChildrenDispose();
	}

	protected void doLayout() {
		float w;
		float h;
		float pad;
		float dpi = stage.getUiManager().dpiScale;

		AppModel model = myApp.getModel();
		boolean isFullHud = OptionsUi.isFullHud();

		if (yostage == null) {
			D.severe("View, yostage missing");
			return;
		}

		w = this.getWidth();
		h = this.getHeight();

		// A zero-sized screen would place every view at zero size, so layout aborts with a log.
		if (w == 0 || h == 0) {
			D.severe("AppTabletScreenController.afterPreload(), stage.width=" + w + ", stage.height=" + h);
			return;
		}

		int hudTopPad = 0;
		// Status bar padding applies only on API 19 or later, with system UI visible and immersive
		// mode enabled; otherwise the HUD starts at y 0.
		if (Build.VERSION.SDK_INT >= 19 && myApp.getAdapter().isSystemUiVisible() && OptionsGeneral.isImmersiveModeEnabled()) {
			hudTopPad = (int)myApp.getAdapter().getStatusBarHeight();
		}

		// Padding and separator are both 4 dp; a dpiScale of 2 gives 8 px each.
		pad = stage.getUiManager().dpiScale * 4;
		float separatorHeight = stage.getUiManager().dpiScale * 4;

		if (myDialogGlass.parent != null) {
			myDialogGlass.setWidth(this.getWidth());
			myDialogGlass.setHeight(this.getHeight());
		}
		float yHud = 0;
		float yColumn = 0;
		// When the HUD is detached or hidden this block is skipped, yColumn stays 0 and the alarm
		// prompt is placed from the top edge.
		if (getHud().parent != null && getHud().isVisible()) {

			RsControl headerView = myHeaderController.requestView();

			boolean headerVisible = OptionsUi.isComponentVisible("header");
			
			if (headerView != null) {
				headerView.setVisible(headerVisible);
			}
			if(headerVisible){
				yColumn = 0;
				headerView.setX(0);
				headerView.setY((float)Math.floor(yColumn));
				// The header height is fixed at floor(128 * dpi); for example, dpi 1.5 gives 192.
				headerView.setSize(w, (float)Math.floor(dpi * 128));
				yColumn += headerView.getHeight();
			}

			RsControl forecastPanelView = myForecastPanelController.requestView();
			boolean forecastVisible = OptionsUi.isComponentVisible("forecastPanel");
			if (forecastPanelView != null) {
				forecastPanelView.setVisible(forecastVisible);
			}

			if(forecastVisible){
				myForecastPanelController.getView().setRoundTop(stage.isPortraitOrientation());
				
				forecastPanelView.setWidth(w);
				// validate runs before getHeight so the height that advances yColumn reflects the
				// new width.
				forecastPanelView.validate(); 
				forecastPanelView.setX(0);
				forecastPanelView.setY((float)Math.floor(yColumn));
				yColumn += forecastPanelView.getHeight();
			}

			RsControl timeBarView = myTimeBarController.requestView();
			boolean timeBarVisible = OptionsUi.isComponentVisible("timeBar");
			if (timeBarView != null) {
				timeBarView.setVisible(timeBarVisible);
			}
			if(timeBarVisible){
				timeBarView.setWidth(w);
				timeBarView.validate();
				timeBarView.setX(0);
				timeBarView.setY((float)Math.floor(yColumn));
				yColumn += timeBarView.getHeight();
			}
			
			// The full HUD height is the sum of the visible header, forecast and time bar heights.
			getFullHud().setSize(w, yColumn);
			float intendedHudY = (float)(hudTopPad);
			//if hud is hidden, move it above the top edge
			if(!isFullHud){
				// A hidden HUD is lifted above the top edge by its own height plus 1 dp; yColumn
				// 300 with dpi 2 gives -302.
				intendedHudY = (float)Math.floor(-yColumn - 1 * dpi);
			}

			// When there was no resize the HUD gets a target y; after a resize its y is set at
			// once.
			if (!myWasResized) {
				setFullHudTargetY(intendedHudY);
			} else {
				getFullHud().setY(intendedHudY);
			}
			getTopHud().setSize(w, yColumn);

			float availableWidth = w - 1 * pad;

			// Inspector
			InspectorFolder view = myInspectorFolderController.getView();
			// The inspector is created lazily on the first layout and inserted at the time bar
			// container's index, below the header views added after that container.
			if (view == null) {
				ClassicInspector child = new ClassicInspector(model.getMomentModel());
				child.allowClip = HostModel.ALLOW_CLIP;
				child.setInteractive(true);
				TemperatureIndicator tempView = new TemperatureIndicator(model.getMomentModel());

				view = myInspectorFolderController.createView(child, tempView);
				int index = getTopHud().children.indexOf(myTimeBarContainer);
				getTopHud().addChildAt(view, index);
			}
			if(myWasResized){
				view.wasRotated();
			}

			if (view != null) {
				view.setVisible(true);
			}
			myInspectorFolderController.getView().setInteractive(isFullHud);
			// The temperature indicator is expandable only in full HUD mode while the inspector
			// option is off.
			boolean expandable = isFullHud && !OptionsInspector.isVisible();
			myInspectorFolderController.getTemperatureIndicator().setExpandable(expandable);

			float viewX = 0;
			view.setWidth(w);
			view.setStageHorizontalMargin((int)pad);
			view.validate();
			view.setX(viewX);
			view.setY(yColumn + yHud + separatorHeight);
			float inspectorTopY = view.getY();
			float inspectorBottomY = inspectorTopY + view.getHeight();
			float inspectorRightX = viewX + view.getView().getX() - pad;
			float inspectorMinY = 0;

			// In full HUD mode the inspector bottom bounds the left column; otherwise
			// inspectorMinY stays 0 and the inspector is ignored.
			if(isFullHud){
				inspectorMinY = inspectorBottomY;
			}
			int inspectorRightY = (int)inspectorBottomY;



			// Time indicator
			RsControl timeIndicatorView = myTimeIndicatorController
					.requestView();
			if (timeIndicatorView != null) {
				timeIndicatorView.setVisible(true);
			}
			myTimeIndicatorController.setTransparent(!isFullHud);
			timeIndicatorView.validate();
			timeIndicatorView.setX((int)(pad));
			// The time indicator's top matches the inspector's top, truncated to whole pixels.
			float timeIndicatorTopY = (int)(yColumn + yHud + separatorHeight);
			myTimeIndicatorController.setTargetY(timeIndicatorTopY);
			
			float timeIndicatorBottomY =  timeIndicatorTopY + timeIndicatorView.getHeight();
			int liveButtonTopY = (int)(timeIndicatorBottomY + separatorHeight);
			

			// leftBottomY is the larger of the two bottoms; a time indicator bottom of 400 and an
			// inspector bottom of 450 in full HUD mode give 450.
			float leftBottomY = timeIndicatorBottomY > inspectorMinY ? timeIndicatorBottomY : inspectorMinY;

			RsControl swichControl = myRefreshSwitchController.requestView();
			// The switch is attached lazily once it becomes visible; this code never detaches it.
			if(myRefreshSwitchController.isVisible() && swichControl.parent == null){
				getTopHud().addChild(swichControl);
			}
			//refresh switch
			float centerBaseX = w / 2;
			//if the inspector reaches below the top hud, center between the time indicator and the inspector
			if(yColumn < view.getView().getY() + view.getView().getHeight() + separatorHeight ){

				float minRefreshSwitchX = myTimeIndicatorController.getView().getX() + myTimeIndicatorController.getView().getWidth() + pad;
				// The switch centers between the time indicator's right edge plus pad and the
				// inspector view's x. A min of 200 and an inspector x of 600 with pad 8 give (600
				// + 200 - 8) / 2 = 396.
				centerBaseX = (view.getView().getX() + minRefreshSwitchX - pad) / 2;
			}
			myRefreshSwitchController.setBaseLocation((int)centerBaseX, (int)yColumn);
			
			//Live button
			float targetX = (float)Math.floor(pad);
			float targetY = liveButtonTopY;
			RsControl liveButton = myLiveButtonController.getView();
			boolean isLiveButtonVisible = myLiveButtonController.isVisible();
			if(isLiveButtonVisible && liveButton == null){
				liveButton = myLiveButtonController.createView();
				getTopHud().addChild(liveButton);
			}
			
			boolean wasLiveButtonVisible = false;
			if(liveButton != null){
				wasLiveButtonVisible = liveButton.isVisible();
				liveButton.setVisible(isLiveButtonVisible);
			}
			if(isLiveButtonVisible){
				liveButton.validate();
				// The position is set directly only when the button first turns visible; after
				// that, only the target is passed to the controller.
				if(!wasLiveButtonVisible){
					liveButton.setX(targetX);
					liveButton.setY(targetY);
				}
				myLiveButtonController.setTarget(targetX, targetY);
				// leftBottomY grows to include the live button plus one separator.
				float bottomY = targetY + liveButton.getHeight() + separatorHeight;
				if(bottomY > leftBottomY){
					leftBottomY = bottomY;
				}
			}



			// Info panel
			float alarmNextY = leftBottomY;
			float alarmY = 0;

			RsControl alarmView = myInfoPanelController.view ;
			if(alarmView != null){
				// The info panel is attached lazily, centered horizontally one separator below
				// leftBottomY, and alarmNextY becomes its bottom.
				if(alarmView.parent == null){
					getTopHud().addChild(alarmView);
				}
				
				if(alarmView.isVisible()){
					alarmView.validate();
					alarmView.setX((int)(w / 2.0f - alarmView.getWidth() / 2.0f));
					alarmView.setY((int)(leftBottomY + separatorHeight));
					alarmY = alarmView.getY();
					alarmNextY = alarmY + alarmView.getHeight();
				}
			}
			
			// Debug panel
			RsControl debugPanelView = myDebugPanelController.getView();
			
			if(debugPanelView != null && debugPanelView.isVisible()){
				debugPanelView.setX(0);
				debugPanelView.setY(alarmNextY);
				
				alarmNextY += debugPanelView.getHeight() + separatorHeight;
			}
			
			

			// The HUD height and yColumn use leftBottomY, so the info and debug panels below it
			// are not counted.
			getHud().setSize(w, leftBottomY);
			yColumn = leftBottomY;
		}
		boolean isCopyrightBarVisible = !OptionsGeneral.isImmersiveModeEnabled() && !OptionsDebug.c();
		RsControl copyrightBar = myCopyrightBar;
		if(isCopyrightBarVisible && copyrightBar == null){
			myCopyrightBar = new CopyrightBar(model.getLocation());
			copyrightBar = myCopyrightBar;
			copyrightBar.setHeight(64 * dpi);
			myCopyrightBar.setBackgroundVisible(true);
			addChild(copyrightBar);
		}
		if(copyrightBar != null){
			copyrightBar.setVisible(isCopyrightBarVisible);
		}

		float yBottomColumn = 0;
		if(isCopyrightBarVisible){
			copyrightBar.setWidth(w);
			copyrightBar.validate();
			copyrightBar.setX(0);
			copyrightBar.setY(getHeight() - copyrightBar.getHeight());
			yBottomColumn +=  copyrightBar.getHeight();
		}


		RsControl alarmView = myAlarmPromptController.getView();
		if(alarmView != null){
			if(alarmView.isVisible()){
				if(alarmView.parent == null){
					getHud().addChild(alarmView);
				}
				if(alarmView.isVisible()){
					alarmView.validate();
					float alarmPromptX = (int)(w / 2.0f - alarmView.getWidth() / 2.0f);
					
					// The prompt sits a quarter of the free gap below yColumn. With h 1000, bottom
					// 128, yColumn 300 and a prompt 100 tall, (1000 - 128 - 300 - 100) / 4 + 300 =
					// 418. It is clamped to at least one separator below yColumn.
					float promptY = (float)(h - yBottomColumn - yColumn - alarmView.getHeight()) * 1 / 4 + yColumn;
					if(promptY <= yColumn + separatorHeight){
						promptY = yColumn + separatorHeight;
					}
					alarmView.setX(alarmPromptX);
					alarmView.setY((int)promptY);
				}
			}else{
				// A hidden prompt is detached so it leaves the HUD.
				if(alarmView.parent != null){
					alarmView.parent.removeChild(alarmView);
				}
			}
			
		}

		EventBox eventBox = myEventBox;
		if(eventBox == null){
			eventBox = new EventBox(stage, YoLibrary.getThreadInstance().uiAtlas, model.getMomentModel());
			myEventBox = eventBox;
			addChild(eventBox);
		}
		if(eventBox != null){
			eventBox.setVisible(true);
		}
		eventBox.validate();
		eventBox.setX(0);
		eventBox.setY(getHeight() - yBottomColumn - eventBox.getHeight());

		// The sky top is fixed at 200 dp, and the stage always spans the whole screen underneath
		// the HUD.
		yostage.getStageModel().getSkyModel().setTopY(200 * dpi);
		int stageHeight = (int)getHeight();
		yostage.setBounds(0, 0, w, stageHeight);

	}
	
	/**
	 * This dereferences the header, forecast and time bar controllers, so it needs doAfterPreload
	 * to have run. The inspector is skipped until doLayout creates it.
	 */
	protected void doSetUiEnabled(boolean isEnabled){
		
		apply();
		
		Header header = myHeaderController.requestView();
		
		header.getTitle().setInteractive(isEnabled);
		header.leftButton.setEnabled(isEnabled);
		header.rightButton.setEnabled(isEnabled);
		
		InspectorFolder inspector = myInspectorFolderController.getView();
		if(inspector != null){
			inspector.setInteractive(isEnabled);
		}
		myForecastPanelController.requestView().setInteractive(isEnabled);
		myTimeBarController.requestView().setInteractive(isEnabled);
	}
}
