/*
 * A floating figure that fades in only while the scene is dark and it is active, bobs on a sine
 * wave, and leaps with a random sound when tapped. start moves it from IDLE to FLOAT and sets a
 * float timer. When the timer runs out the figure deactivates and fades out, and once its alpha
 * reaches zero it enters FINISH and dispatches onFinish. Stage-model light changes re-tint the
 * body and face and recompute the target alpha through updateFade.
 */
package yo.lib.effects.halloween;

import rs.lib.color.CtvUtil;
import rs.lib.event.DeltaEvent;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.RsMotionEvent;
import rs.lib.sound.RsSoundPool;
import rs.lib.sound.RsSoundPool.Sound;
import rs.lib.util.RandomUtil;

import yo.lib.stage.landscape.Landscape;
import yo.lib.stage.landscape.LandscapeActor;
import yo.lib.stage.model.YoStageModelDelta;

public class Death extends LandscapeActor {
	private static final int FINISH = 2;
	private static final int FLOAT = 1;
	private static final int IDLE = 0;
	private EventListener onStageModelChange = new EventListener() {
		public void onEvent(Event event) {
			DeltaEvent de = (DeltaEvent)event;
			YoStageModelDelta delta = (YoStageModelDelta)de.delta;
			if(delta.all || delta.light) {
				Death.this.updateLight();
			}

		}
	};
	/**
	 * Reacts only to a release that hits the figure; any other motion is marked transparent so it
	 * passes through.
	 */
	private EventListener handleMotion = new EventListener() {
		public void onEvent(Event event) {
			RsMotionEvent message = (RsMotionEvent)event;
			if(message.isUp() && Death.this.isHit()) {
				Death.this.wingsFlap();
				Death.this.makeTapSound();
			} else {
				message.transparent = true;
			}

		}
	};
	/**
	 * Each name is prefixed with "yolib/" when the sound is requested.
	 */
	public String[] tapSoundNames = new String[]{"man_laugh-01", "woman_laugh-01", "dog-08", "horse_neigh-01", "sheep1"};
	public Signal onFinish = new Signal();
	private int myState = 0;
	public float floatDelayMs = 5000.0F;
	/**
	 * −1 means no countdown is running.
	 */
	private float myFloatTimerMs = -1.0F;
	/**
	 * NaN means the distance is derived from z in updateLight.
	 */
	public float distance = Float.NaN;
	private boolean myActive = false;
	private float myTargetAlpha = 1.0F;
	/**
	 * Alpha change per unit of delta; at 0.0002, going from 0 to 1 takes 5000 units of delta.
	 */
	private float myAlphaSpeed = 2.0E-4F;
	private float myYPhase = 0.0F;
	private float myYPhaseSpeed = 0.01F;
	private float myBaseY = 0.0F;
	private float myFlyAltitude = 0.0F;
	/**
	 * The z at which the tap volume is 0.4, before clamping.
	 */
	public float identityVolumeZ = Float.NaN;
	private float[] ct = CtvUtil.createVector();
	private float[] airCt = CtvUtil.createVector();
	private DisplayObject myBodyOb;
	private DisplayObject myFaceOb;

	/**
	 * Starts invisible with a half-transparent body; both listeners added here are removed in
	 * doDispose.
	 */
	public Death(Landscape landscape, DisplayObject ob) {
		super(landscape, ob);
		this.name = "death";
		this.setInteractive(true);
		this.myBodyOb = this.getContainer().getChildByName("body");
		this.myBodyOb.setAlpha(0.6F);
		this.myFaceOb = this.getContainer().getChildByName("face");
		landscape.getStageModel().onChange.add(this.onStageModelChange);
		this.updateLight();
		this.setAlpha(0.0F);
		this.onMotion.add(this.handleMotion);
	}

	public void doDispose() {
		this.myLandscape.getStageModel().onChange.remove(this.onStageModelChange);
		this.onMotion.remove(this.handleMotion);
		super.doDispose();
	}

	public void tick(float delta) {
		super.tick(delta);
		// After FINISH the actor no longer changes alpha or position.
		if(this.myState != 2) {
			if(this.getAlpha() != this.myTargetAlpha) {
				// Steps alpha toward the target, negating the step when fading down.
				float startUp = this.myAlphaSpeed * delta;
				if(this.myTargetAlpha < this.getAlpha()) {
					startUp = -startUp;
				}

				this.setAlpha(this.getAlpha() + startUp);
				boolean stepUp = startUp > 0.0F;
				boolean curUp = this.getAlpha() > this.myTargetAlpha;
				// stepUp equal to curUp means the step went past the target, so alpha is snapped
				// back onto it.
				if(stepUp == curUp) {
					this.setAlpha(this.myTargetAlpha);
					// A completed fade-out after deactivation ends the run.
					if(this.myTargetAlpha == 0.0F && !this.myActive) {
						this.finish();
					}
				}
			}

			if(this.myState == 1) {
				this.myFloatTimerMs -= delta;
				// On expiry the figure deactivates; if already invisible it finishes at once,
				// otherwise updateFade sets the target to 0 and the fade code above finishes it.
				if(this.myFloatTimerMs < 0.0F) {
					this.myFloatTimerMs = -1.0F;
					this.myActive = false;
					if(this.getAlpha() == 0.0F) {
						this.finish();
						return;
					}

					this.updateFade();
				}

				if(this.ySpeed != 0.0F) {
					// While a leap is in progress, a term scaled by depth and delta is added to
					// ySpeed each tick until the altitude clamps back to 0, which ends the leap.
					this.ySpeed += 2.0E-5F * this.getZScale() * this.myLandscape.getVectorScale() * delta;
					this.myFlyAltitude = (float)Math.min(0.0D, (double)(this.ySpeed * delta + this.myFlyAltitude));
					if(this.myFlyAltitude == 0.0F) {
						this.ySpeed = 0.0F;
					}
				}

				// Advancing by 0.01 per tick gives one bob cycle every 100 ticks, with an
				// amplitude of 10 scaled by zScale and the vector scale.
				this.myYPhase = (this.myYPhase + this.myYPhaseSpeed) % 1.0F;
				this.setY((float)((double)this.myBaseY - ((double)this.myFlyAltitude + Math.sin((double)this.myYPhase * 3.141592653589793D * 2.0D) * 10.0D * (double)this.getZScale() * (double)this.myLandscape.getVectorScale())));
			}
		}

	}

	public void start() {
		this.myActive = true;
		this.myState = 1;
		this.myFloatTimerMs = this.floatDelayMs;
		// Records the resting y that bobbing, leaping and finish are measured from.
		this.myBaseY = this.getY();
		this.myFlyAltitude = 0.0F;
		this.ySpeed = 0.0F;
		this.updateFade();
	}

	private void finish() {
		// Restores the resting y so the last bob offset does not stay.
		this.setY(this.myBaseY);
		this.myState = 2;
		this.onFinish.dispatch(null);
	}

	final void updateLight() {
		if(this.myLandscape != null) {
			float pz = this.distance;
			if(Float.isNaN(pz)) {
				// Converts z in pixels to meters when no explicit distance is set.
				pz = this.getZ() / this.myLandscape.pixelsPerMeter;
			}

			this.myLandscape.getStageModel().findColorTransform(this.ct, pz);
			this.myLandscape.getStageModel().findColorTransform(this.airCt, pz, "light");
			this.myBodyOb.setColorTransform(this.ct);
			this.myFaceOb.setColorTransform(this.airCt);
			this.updateFade();
		}
	}

	private void updateFade() {
		// Luminance below 0.5 counts as dark, and only an active, dark state targets full opacity.
		boolean dark = this.myLandscape.getStageModel().light.findAmbientLightLuminance() < 0.5D;
		this.myTargetAlpha = dark && this.myActive?1.0F:0.0F;
	}

	public void wingsFlap() {
		// Sets a negative vertical speed scaled by depth and extends the float timer by 5000, so
		// repeated taps keep the figure out longer.
		this.ySpeed = (float)(-0.15D * (double)this.getZScale() * (double)this.myLandscape.getVectorScale());
		this.myFloatTimerMs += 5000.0F;
	}

	final void makeTapSound() {
		RsSoundPool pool = this.getLandscape().getYoStage().getSoundPool();
		if(pool != null) {
			Sound sound = pool.requestSound("yolib/" + (String)RandomUtil.arrayValue(this.tapSoundNames));
			// Maps screenX across the landscape width to a pan from −1 to 1, clamped below.
			float pan = this.getScreenX() / this.myLandscape.getWidth() * 2.0F - 1.0F;
			if(this.identityVolumeZ == -1.0F) {
				throw new Error("identityVolumeZ is not defined");
			} else {
				// Inverse-square falloff: at twice identityVolumeZ the volume is 0.4 / 4 = 0.1,
				// then it is clamped to [0,1].
				float volume = 0.4F * (this.identityVolumeZ * this.identityVolumeZ / (this.myZ * this.myZ));
				sound.pan = Math.min(1.0F, Math.max(-1.0F, pan));
				sound.volume = Math.min(1.0F, Math.max(0.0F, volume));
				sound.start();
			}
		}
	}
}
