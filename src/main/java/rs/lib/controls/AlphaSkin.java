/*
 * A box that draws a body (a new Quad by default) and animates the body's alpha and color toward
 * either a default pair or a pressed pair when setPressed is called. Any of the four values can be
 * bound to a UI scheme id. When the box is added to the stage, and on each scheme change event,
 * updateBackground resolves those ids through the stage's UiManager. reflectPressState then snaps
 * the body to the values for the current state without animating. A counter decides whether the
 * scheme listener needs to be registered.
 */
package rs.lib.controls;

import rs.lib.animator.ColorEvaluator;
import rs.lib.animator.ObjectAnimator;
import rs.lib.display.DisplayUtil;
import rs.lib.display.RsBox;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.Quad;
import rs.lib.util.RsUtil;

public class AlphaSkin extends RsBox implements IPressable {
	
	private String myAlphaSchemeId;
	private String myColorSchemeId;
	private String myPressedAlphaSchemeId;
	private String myPressedColorSchemeId;
	private ObjectAnimator myAlphaAnimator;
	private ObjectAnimator myColorAnimator;
	
	/**
	 * Goes up by one for each scheme id setter call with a non-null id and down by one for each
	 * call with null. The scheme listener is registered only while this is nonzero.
	 */
	private int mySchemeRequestCounter;
	private DisplayObject myBody;
	private boolean myIsPressed = false;
	private int myAnimationDuration = 250;
	/**
	 * The last alpha handed to the animator or snapped by reflectPressState. setTargetAlpha starts
	 * nothing when asked for this same value, and the starting 0 matches myDefaultAlpha.
	 */
	private float myTargetAlpha = 0;
	private float myPressedAlpha = 0.25f;
	private float myDefaultAlpha = 0;
	private int myTargetColor = 0xFFFFFF;
	private int myPressedColor = 0xFFFFFF;
	private int myDefaultColor = 0xFFFFFF;
	private EventListener onSchemeChange = new AlphaSkinSchemeListener(this);

	public AlphaSkin() {
		this(new Quad());
	}
	
	public AlphaSkin(DisplayObject body) {
		myBody = body;
		addChild(body);
	}

	protected void doLayout() {
		// The body is resized to the box's current size on every layout pass.
		DisplayUtil.hackSetSize(myBody, myWidth, myHeight);
	}
	
	/**
	 * Animates toward the values for the new state. Nothing starts if the target alpha or color is
	 * already the one requested.
	 */
	public void setPressed(boolean value) {
		myIsPressed = value;
		float a = value ? myPressedAlpha : myDefaultAlpha;
		int c = value ? myPressedColor : myDefaultColor;
		setTargetAlpha(a);
		setTargetColor(c);
	}
	
	/**
	 * The listener is registered only when at least one scheme id is set. updateBackground needs
	 * stage, so this runs after super has attached the box.
	 */
	public void doStageAdded() {
		super.doStageAdded();
		UiManager s = stage.getUiManager();
		if (mySchemeRequestCounter != 0) {
			s.onSchemeChange.add(onSchemeChange);
		}
		updateBackground();
	}
	
	/**
	 * Unregisters before super runs, while stage can still reach the UiManager.
	 */
	public void doStageRemoved() {
		UiManager s = stage.getUiManager();
		if (mySchemeRequestCounter != 0) {
			s.onSchemeChange.remove(onSchemeChange);
		}
		super.doStageRemoved();
	}

	/**
	 * The animator is created on the first real change and reused afterwards. A running animation
	 * is cancelled and restarted toward the new value.
	 */
	public void setTargetAlpha(float value) {
		if (myTargetAlpha != value) {
			myTargetAlpha = value;
			ObjectAnimator a = myAlphaAnimator;
			if (a == null) {
				a = ObjectAnimator.ofFloat(myBody, "alpha");
				a.setTarget(myBody);
				a.setDuration(myAnimationDuration);
				myAlphaAnimator = a;
			}
			a.setFloatValues(value);
			if (a.isRunning()) {
				a.cancel();
			}
			a.start();
		}
	}
	
	/**
	 * Changing a value snaps the body at once through reflectPressState, without animating.
	 */
	public void setPressedAlpha(float alpha) {
		myPressedAlpha = alpha;
		reflectPressState();
	}
	
	public void setDefaultAlpha(float alpha) {
		myDefaultAlpha = alpha;
		reflectPressState();
	}
	
	public float getDefaultAlpha() {
		return myDefaultAlpha;
	}
	
	public void setTargetColor(int value) {
		if (myTargetColor != value) {
			myTargetColor = value;
			ObjectAnimator a = myColorAnimator;
			if (a == null) {
				a = ObjectAnimator.ofObject(myBody, "color", new ColorEvaluator(), value);
				a.setTarget(myBody);
				a.setDuration(myAnimationDuration);
				myColorAnimator = a;
			}
			a.setObjectValues(value);
			if (a.isRunning()) {
				a.cancel();
			}
			a.start();
		}
	}
	
	public void setPressedColor(int color) {
		myPressedColor = color;
		reflectPressState();
	}
	
	public void setDefaultColor(int color) {
		myDefaultColor = color;
		reflectPressState();
	}
	
	public int getDefaultColor() {
		return myDefaultColor;
	}
	
	/**
	 * Running animators are cancelled first so they cannot keep changing the body after the snap.
	 * The snapped values are then recorded as targets, so a later setTarget call with the same
	 * value is skipped.
	 */
	private void reflectPressState() {
		float a = myIsPressed ? myPressedAlpha : myDefaultAlpha;
		int c = myIsPressed ? myPressedColor : myDefaultColor;
		if (myColorAnimator != null && myColorAnimator.isRunning())	{
			myColorAnimator.cancel();
		}
		if (myAlphaAnimator != null && myAlphaAnimator.isRunning())	{
			myAlphaAnimator.cancel();
		}
		myBody.setAlpha(a);
		myBody.setColor(c);
		myTargetAlpha = a;
		myTargetColor = c;
	}
	
	public DisplayObject getBody() {
		return myBody;
	}
	
	public void setAlphaSchemeId(String value) {
		if (!RsUtil.equal(myAlphaSchemeId, value)) {
			myAlphaSchemeId = value;
			updateSchemeListener(value);
		}
	}
	
	public void setColorSchemeId(String value) {
		if (!RsUtil.equal(myColorSchemeId, value)) {
			myColorSchemeId = value;
			updateSchemeListener(value);
		}
	}
	
	public void setPressedAlphaSchemeId(String value) {
		if (!RsUtil.equal(myPressedAlphaSchemeId, value)) {
			myPressedAlphaSchemeId = value;
			updateSchemeListener(value);
		}
	}
	
	public void setPressedColorSchemeId(String value) {
		if (!RsUtil.equal(myPressedColorSchemeId, value)) {
			myPressedColorSchemeId = value;
			updateSchemeListener(value);
		}
	}
	
	/**
	 * The listener is added when the counter reaches 1 and removed when it reaches 0. Both steps
	 * happen only while the box is on the stage; off stage, doStageAdded checks the counter
	 * instead. For example, setting two ids adds the listener once, on the first call.
	 */
	private void updateSchemeListener(String id) {
		mySchemeRequestCounter += (id == null ? -1 : 1);
		
		if (stage != null) {
			UiManager s = stage.getUiManager();
			if (mySchemeRequestCounter == 1) {
				s.onSchemeChange.add(onSchemeChange);
			}
			else if (mySchemeRequestCounter == 0) {
				s.onSchemeChange.remove(onSchemeChange);
			}
		}
	}
	
	/**
	 * Requires stage to be set. Values with no scheme id keep whatever their setters last stored.
	 */
	final void updateBackground() {
		UiManager s = stage.getUiManager();
		if (myAlphaSchemeId != null) {
			myDefaultAlpha = s.getSchemeFloat(myAlphaSchemeId);
		}
		if (myColorSchemeId != null) {
			myDefaultColor = s.getSchemeInt(myColorSchemeId);
		}
		if (myPressedAlphaSchemeId != null) {
			myPressedAlpha = s.getSchemeFloat(myPressedAlphaSchemeId);
		}
		if (myPressedColorSchemeId != null) {
			myPressedColor = s.getSchemeInt(myPressedColorSchemeId);
		}
		reflectPressState();
	}
	
	
	
}
