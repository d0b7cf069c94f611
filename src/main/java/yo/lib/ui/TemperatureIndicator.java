/*
 * Shows the weather temperature of a moment model as centred text, with an optional expand mark
 * near the bottom-left corner and a choice between the default skin and a transparent skin.
 * Listeners are added when the control reaches the stage and removed when it leaves. Weather or
 * unit-system changes re-render the text, and a scheme change recolours it. update and updateColor
 * rely on the text field and mark that doInit creates.
 */
package yo.lib.ui;

import rs.lib.D;
import rs.lib.controls.RsSkinnedContainer;
import rs.lib.controls.UiManager;
import rs.lib.display.DisplayUtil;
import rs.lib.event.DeltaEvent;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.font.FontStyle;
import rs.lib.font.TextField;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.MovieClip;
import rs.lib.unit.UnitManager;

import yo.lib.YoLibrary;
import yo.lib.model.location.moment.MomentModel;
import yo.lib.model.location.moment.MomentModelDelta;
import yo.lib.model.yodata.YoNumber;

public class TemperatureIndicator extends RsSkinnedContainer {
	/**
	 * This must be set before doInit, which builds the text field with it.
	 */
	public FontStyle fontStyle;

	public Signal onExpandableChange = new Signal();
	private boolean myIsExpandable = false;
	private boolean myIsTransparent = false;
	private MomentModel myMomentModel;
	private TextField myTxt;
	private DisplayObjectContainer myTransparentSkin;
	private DisplayObject myExpandMark;
	
	public TemperatureIndicator(MomentModel momentModel) {
		super(null);
		myMomentModel = momentModel;
		
		name = "TemperatureIndicator";
	}
	
	@Override
	protected void doInit() {
		TextField txt = new TextField(fontStyle);
		addChild(txt);
		myTxt = txt;
		
		YoLibrary lib = YoLibrary.getThreadInstance();
		myExpandMark = new MovieClip(lib.uiAtlas.createTextures("expand-mark"));
		myExpandMark.setColor(0xffffff);
		// The mark starts hidden, and setExpandable shows it.
		myExpandMark.setVisible(false);
		addChild(myExpandMark);
		if (D.debug) {
		}
	}
	
	@Override
	protected void doStageAdded() {
		super.doStageAdded();
		
		stage.getUiManager().onSchemeChange.add(onSchemeChange);
		myMomentModel.onChange.add(onMomentModelChange);
		UnitManager.geti().onChange.add(onUnitSystemChange);
		// Renders right away, because changes made while off stage raised no handled events.
		update();
	}
	
	@Override
	protected void doStageRemoved() {
		super.doStageRemoved();
		
		stage.getUiManager().onSchemeChange.remove(onSchemeChange);
		myMomentModel.onChange.remove(onMomentModelChange);
		UnitManager.geti().onChange.remove(onUnitSystemChange);
	}
	
	public void setTransparent(boolean value) {
		if (myIsTransparent != value) {
			myIsTransparent = value;
			
			invalidateSkin();
		}
	}
	
	final void update() {
		YoNumber temperature = myMomentModel.weather.temperature;
		float value = temperature.getValue();
		String text;
		// A temperature that carries an error shows "?" instead of a formatted value.
		if (temperature.error != null) {
			text = "?";
		}
		else {
			text = UnitManager.geti().formatAspect("temperature", value, false);
			if (UnitManager.geti().getUnitSystem().showPlusSign() && value != 0) {
				
			}
			else {
				// The degree sign is added unless the unit system shows a plus sign and the value
				// is non-zero; for a value of 0 it is always added.
				text += "°";
			}
		}
		myTxt.setText(text);
		
		updateColor();
		invalidate();
	}
	
	@Override
	protected void doLayout() {
		// Layout is skipped while detached, because the dpi scale comes from the stage's UI
		// manager.
		if (stage == null) return;
		// The skin is refreshed first, so the size set at the end applies to the skin that is now
		// chosen.
		if (myIsInvalidSkin) updateSkin();
		
		myTxt.setX((float)Math.floor(getWidth() / 2 - myTxt.getWidth() / 2));
		myTxt.setY((float)Math.floor(getHeight() / 2 - myTxt.getHeight() / 2));
		float scale = stage.getUiManager().dpiScale;
		
		// The mark sits 8 scaled pixels in from the left and bottom edges; at dpiScale 2 that is
		// 16 pixels.
		myExpandMark.setX((int)(8 * scale));
		myExpandMark.setY((int)(actualHeight - DisplayUtil.hackGetHeight(myExpandMark) - 8 * scale));
		DisplayUtil.hackSetSize(mySkin, actualWidth, actualHeight);
	}
	
	final void updateColor() {
		// This needs a stage. The text and the mark both take the scheme's text colour and alpha.
		UiManager uiManager = stage.getUiManager();
		int textColor = uiManager.getSchemeInt(UiScheme.COLOR);
		float textAlpha = uiManager.getSchemeFloat(UiScheme.ALPHA);
		myTxt.setColor(textColor);
		myTxt.setAlpha(textAlpha);
		myExpandMark.setColor(textColor);
		myExpandMark.setAlpha(textAlpha);
		

	}
	
	public void setExpandable(boolean value) {
		if (myIsExpandable != value) {
			myIsExpandable = value;
			myExpandMark.setVisible(value);
			invalidateSkin();
			// Listeners are told only when the flag actually changes.
			onExpandableChange.dispatch(null);
		}
	}
	
	public boolean isExpandable() {
		return myIsExpandable;
	}
	
	@Override
	protected DisplayObject doPickSkin() {
		// Transparent mode picks the skin given to setTransparentSkin; otherwise the default skin
		// is used.
		DisplayObject skin = myDefaultSkin;
		
		if (myIsTransparent) {
			skin = myTransparentSkin;
		}
		
		return skin;
	}
	
	public void setTransparentSkin(DisplayObjectContainer value) {
		if (myTransparentSkin != value) {
			myTransparentSkin = value;
			invalidateSkin();
		}
	}
	
	public TextField getTxt() {
		return myTxt;
	}
	
	private EventListener onMomentModelChange = new EventListener() {

		@Override
		public void onEvent(Event event) {
			DeltaEvent e = (DeltaEvent)event;
			MomentModelDelta delta = (MomentModelDelta)e.delta;
			// Only deltas flagged as all or weather cause a re-render.
			if (delta.all || delta.weather) {
				update();
			}
		}
	
	};

	private EventListener onUnitSystemChange = new EventListener() {
		
		@Override
		public void onEvent(Event event) {
			// Runs update on this control's thread through its controller, not inside the unit
			// manager's dispatch.
			getThreadController().queueEvent(new Runnable() {
				
				@Override
				public void run() {
					update();
				}
			});
		}
	};
	
	private EventListener onSchemeChange = new EventListener() {

		@Override
		public void onEvent(Event event) {
			updateColor();
		}
	
	};
	
}
