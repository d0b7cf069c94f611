/*
 * Builds one plane symbol from the host's sprite tree, wraps it in an Actor2d inside the parent's
 * content, and keeps its lights in step with the stage light and the actor's facing. Attaching
 * registers the tick listener, and detaching removes it and cancels any script. Attaching the
 * display object creates the actor, hooks the flip listener and paints the lights once. At most
 * one Script drives the actor, set through runScript, and it follows the part's play state.
 */
package yo.lib.landscape.airport.runaway;

import rs.lib.D;
import rs.lib.actor.Actor2d;
import rs.lib.color.CtvUtil;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Sprite;
import rs.lib.pixi.Stage;
import rs.lib.script.Script;
import rs.lib.texture.SpriteTree;
import rs.lib.util.RsUtil;

import yo.lib.stage.landscape.LandscapePart;
import yo.lib.stage.model.YoStageModelDelta;

public class PlanePart extends LandscapePart {
	private EventListener onFlipX = new FlipXListener(this);
	private EventListener tick = new TickListener(this);
	private String mySymbolId;
	Actor2d myActor;
	Script myScript;

	public PlanePart(String symbolId) {
		mySymbolId = symbolId;
	}
	
	protected void doAttach() {
		stageModel.ticker.onTick.add(tick);
	}
	
	protected void doDetach() {
		stageModel.ticker.onTick.remove(tick);
		if (myScript != null) {
			myScript.cancel();
			myScript = null;
		}
	}

	@Override
	protected void doAttachDob() {
		SpriteTree spriteTree = getHost().getSpriteTree();
		// The sprite tree comes from the PlanesPart two levels up, and no plane can be built
		// without it.
		if (spriteTree == null) throw new RuntimeException("PlanePart exists while planes sprite-tree is not loaded yet");
		DisplayObject d = spriteTree.buildDobForKey(mySymbolId);
		// An unknown symbol id is only logged, so myActor stays null and updateLight does nothing.
		if (d == null) {
			D.severe("PlanePart.doAttachDob() failed to create dob, symbolId=" + mySymbolId);
			return;
		}
		
		myActor = new Actor2d(d);
		myActor.data = this;
		DisplayObjectContainer container = (DisplayObjectContainer)d;
		DisplayObject light = container.getChildByName("topLight_mc");
		light.setVisible(!light.isVisible());
		myDob = myActor;
		// The actor's width is taken from the body sprite alone, not from the lights around it.
		Sprite body = (Sprite) container.getChildByName("body_mc");
		myActor.setWidth(body.getWidth());
		myParent.getContentDob().addChild(myActor);
		// The close-wing light's channel mask depends on facing, so each flip must repaint.
		myActor.onFlipX.add(onFlipX);
		updateLight();
	}
	
	@Override
	protected void doDetachDob() {
		myDob.parent.removeChild(myDob);	
	}
	
	protected void doPlay (boolean value) {
		if (myScript != null) myScript.setPlay(value);
		
	}
	
	@Override
	protected void doStageModelChange(YoStageModelDelta delta) {
		if (delta.all || delta.light) updateLight();
		
	}
	
	/**
	 * Recolors from the current stage light. The body always gets the distance transform for 200.
	 * The night light, tail spot, cabin light and close-wing light are shown only when it is dark
	 * for a human and are tinted with the "light" transform for 200.
	 */
	final void updateLight() {
		if (myActor == null) return;
		
		DisplayObjectContainer content = (DisplayObjectContainer)myActor.getContent();
		DisplayObject body = (DisplayObject)content.getChildByName("body_mc");
		DisplayObject nightLight = (DisplayObject)content.getChildByName("topLight_mc");
		DisplayObject glow = (DisplayObject)content.getChildByName("tailSpot_mc");
		DisplayObject glow2 = (DisplayObject)content.getChildByName("cabinLight_mc");
		DisplayObject closeWing = (DisplayObject)content.getChildByName("closeWingLight_mc");
		
		boolean isHumanDark = stageModel.light.isDarkForHuman();
		// body
		setDistanceColorTransform(body, 200);
		
		// dark light
		float[] ct = Stage.getThreadInstance().v2;
		// ct is filled in place here and is later combined into a separate array for the close
		// wing.
		stageModel.findColorTransform(ct, 200, "light");
		if (nightLight != null) {
			nightLight.setVisible(isHumanDark);
			if (isHumanDark) CtvUtil.fill(nightLight, ct);
		}
		
		// boing glow
		if (glow != null) {
			glow.setVisible(isHumanDark);
			// The tail spot's inner light and mask are always hidden, and only the outer container
			// follows darkness.
			DisplayObject light = (DisplayObject)((DisplayObjectContainer)glow).getChildByName("light_mc");
			DisplayObject mask = (DisplayObject)((DisplayObjectContainer)glow).getChildByName("mask_mc");
			light.setVisible(false);
			mask.setVisible(false);
		}
		
		// cabin light
		if (glow2 != null) {
			glow2.setVisible(isHumanDark);
			if (isHumanDark) setDistanceColorTransform(glow2, 200, "light");
		}
		
		// close wing light
		closeWing.setVisible(isHumanDark);
		// Picks the mask by facing, 0xFF0000 when flipped and 0xFF00 otherwise. The mask transform
		// is then concatenated with ct and filled into the close-wing light.
		int channelToMask = 0xFF0000;
		if (!getActor().isFlipX())  channelToMask = 0xFF00;
		float[] colorTransform = new float[ct.length];
		CtvUtil.colorTransform(colorTransform, channelToMask);
		CtvUtil.concatTransforms(colorTransform, ct);
		CtvUtil.fill(closeWing, colorTransform);
	}
	
	/**
	 * Runs the given script. If there is a script currently running, it will be cancelled.
	 */
	public void runScript(Script script) {
		// Cancelling first keeps two scripts from moving the same actor. The new script inherits
		// the part's current play state before it starts.
		if (myScript != null) myScript.cancel();
		
		myScript = script;
		script.setPlay(isPlay());
		script.start();
	}
	
	public Actor2d getActor() {
		return myActor;
	}

	public PlanesPart getHost() {
		// The direct parent is a container whose own parent must be the PlanesPart, or this cast
		// fails.
		return (PlanesPart)myParent.getParent();
	}

	public boolean isSmall() {
		// Only the Boing1 symbol counts as small.
		return RsUtil.equal(mySymbolId, "Boing1");
	}
}
