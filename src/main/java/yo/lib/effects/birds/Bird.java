/*
 * Simulates one bird flying a leg across the scene in pseudo-3D. start picks a start point and a
 * finish point, each inside or just outside the visible box and at a random depth. tick then moves
 * the bird by the elapsed milliseconds, mixing a persistent heading with a pull toward the finish
 * and switching between flapping frames and glide periods. Depth is blended from start to finish
 * by progress and sets the sprite scale. When progress reaches the leg length, the host is told
 * through onBirdSessionDone; respawn begins a new leg from the current position, and the host
 * supplies every tuning value.
 */
package yo.lib.effects.birds;

import rs.lib.D;
import rs.lib.color.CtvUtil;
import rs.lib.pixi.MovieClip;
import rs.lib.pixi.Stage;

public class Bird {
	public static final String TYPE_SEAGULL = "seagull";
	public static final String TYPE_CROW = "crow";
	public String type = TYPE_CROW;

	private BirdHost myHost;
	private long myLastTime;
	private v3d myDNormal;
	private float TOGRAD = (float)(180/Math.PI);
	private float TORAD = (float)(Math.PI/180);
	private float myTickCounter = 0;
	/**
	 * Host ticks per animation frame; for example, 60 host fps with slowFactor 1 gives 60/20 = 3.
	 */
	private float myAnimationTickRate = 1.f;
	private float myAnimationTickCounter = 0;
	private float myPlaneCycles;
	private boolean myIsPlane;
	private boolean myFromOut;
	private boolean myToOut;
	/**
	 * Progress and leg length are both kept squared, so arrival is tested without a square root.
	 */
	private float myWayPassedLengthSq;
	private float myWayLengthSq;
	private float myFlyCycles;
	private float mySpeed;
	/**
	 * Divides the pull toward the finish, so a larger factor means a weaker pull.
	 */
	private float mySteeringFactor;
	/**
	 * Persistent heading, set to the step length on each move; myStep2dNormalized records whether
	 * it is already unit length.
	 */
	private v3d myStep2dVector;
	private v3d myDirection2d;
	private boolean myStep2dNormalized;
	private boolean myGenerated;
	private v3d myStart;
	private v3d myFinish;
	public boolean disposed;
	private BirdSoundController mySoundController;
	
	private MovieClip myBody;
	private v3d myPosition;
	private float myScale;
	private long myPlaneTimer;
	private boolean myIsPlay;
	private int myColor = 0xFFFFFF;
	/**
	 * Scratch vector reused by ApplyPosition, so no vector is allocated on each tick.
	 */
	private v3d myTempVector = new v3d();
	
	public Bird (BirdHost stage, MovieClip body) {
		myHost=stage;
		myBody=body;
		myLastTime = 0;
		myDNormal = new v3d(0.0f,1.0f,0.0f);

		float fps = 20.f/D.slowFactor;
		myAnimationTickRate = myHost.getFps() / fps;
		// A sound controller exists only when the host has a sound pool, and every use of it
		// checks for null.
		if(myHost.getSoundPool() != null) {
			mySoundController = new BirdSoundController(this);
		}
	}

	public void dispose() {
		disposed = true;
		setPlay(false);
		myHost.removeChild(myBody);
		if(mySoundController != null) mySoundController.dispose();
	}

	public void start() {
		v3d v1;
		v3d v2;
		boolean v1Outside;
		boolean v2Outside;
		// Repeats until start and finish differ in x or y, because ApplyPosition divides by
		// myWayLengthSq.
		do  {
			if(!myGenerated) {
				v1Outside = Math.random() < 0.5;
				v1 = randomizeVector(v1Outside);
				v2Outside = Math.random() < 0.5;
				v2 = randomizeVector(v2Outside);
			} else {
				v1 = new v3d(myPosition.x,myPosition.y,myPosition.z);
				v1Outside = myToOut;
				v2Outside = !myFromOut ? true : false;
				v2 = randomizeVector(v2Outside);
			}

			myDirection2d = v2.subNew(v1);
			myDirection2d.z = 0;
			myWayLengthSq = myDirection2d.getLengthSquared();
		} while(myWayLengthSq == 0);

		randomizeSteeringFactor();
		myFromOut = v1Outside;
		myToOut = v2Outside;

		// myWayLengthSq was taken before normalising, so it keeps the true squared length.
		myDirection2d.normalize();

		if(v1.z < 0 || v1.z > myHost.skyZdepth) {
			D.severe("UNEXPECTED v1.z="+v1.z);
		}

		if(v2.z < 0 || v2.z > myHost.skyZdepth) {
			D.severe("UNEXPECTED v2.z="+v2.z);
		}

		myStart = v1.cloneVecNew();
		myFinish = v2.cloneVecNew();
		myPosition = v1.cloneVecNew();

		myWayPassedLengthSq = 0;
		// Speed and the turned heading are chosen only on the first start; later legs keep both.
		if(!myGenerated) {
			mySpeed = (float)Math.floor(Math.random() * (myHost.birdsMaxSpeed - myHost.birdsMinSpeed) + myHost.birdsMinSpeed); 
			myStep2dVector = myDirection2d.cloneVecNew();
			float turnAngle = (float)((Math.random() * (myHost.turnAngleMax - myHost.turnAngleMin) + myHost.turnAngleMin) * TORAD);
			if (Math.random() < 0.5) {
				turnAngle = -turnAngle;
			}
			float x=myStep2dVector.x;
			float y=myStep2dVector.y;
			// Standard 2D rotation. For example, direction (1,0) turned by 30° becomes (0.866,
			// 0.5).
			myStep2dVector.x = (float)((x*Math.cos(turnAngle)-y*Math.sin(turnAngle)));
			myStep2dVector.y = (float)((x*Math.sin(turnAngle)+y*Math.cos(turnAngle)));
		}
		myStep2dNormalized=false;

		myPlaneCycles = 0;
		myIsPlane= false;
		myFlyCycles = 0;
		ResetPlaneTimer();
		
		// Places and scales the body before the first tick; the step of 1 also moves it slightly
		// away from the start.
		ApplyPosition(1);
		
		myGenerated = true;
		if(mySoundController != null) mySoundController.start();
	}

	public void respawn() {
		start();
	}

	/**
	 * Resuming resets the clock, so paused time is not counted as elapsed.
	 */
	public void setPlay (boolean value) {
		if(myIsPlay != value) {
			myIsPlay=value;
			if(value) {
				myLastTime=System.currentTimeMillis();
			}
		}
	}
	
	public void tick () {
		if(!myGenerated) {
			D.severe("Bird.tick(), not generated");
		} else {
			// On the very first tick dt is 0.
			if(myLastTime == 0) myLastTime = System.currentTimeMillis();
			long dt = System.currentTimeMillis() - myLastTime;
			myLastTime += dt;
			// Once the signed squared progress reaches the leg length, the host is notified and
			// the bird does not move on this tick.
			if(myWayPassedLengthSq >= myWayLengthSq) {
				myHost.onBirdSessionDone(this);
			} else {
				if(myIsPlane) {// if it is boring glide period
					// The glide countdown runs in milliseconds scaled by slowFactor; animation
					// frames do not advance while gliding.
					myPlaneTimer-=(dt/D.slowFactor);
					if(myPlaneTimer <= 0) {
						// if it is over switch glide flag and count the glide cycle
						myPlaneCycles++;
						myIsPlane=false;
					}
				} else {
					// update animation counter
					myTickCounter++;
					// With a rate of 3, frames advance on ticks 1, 3, 6, 9 and so on.
					if(myTickCounter >= myAnimationTickCounter) {
						myAnimationTickCounter+=myAnimationTickRate;
						tickAnimation();
					}
				}
				if(mySoundController != null) mySoundController.tick(dt);

				// Step length is seconds times speed; for example, 50 ms at speed 100 gives a step
				// of 5.
				ApplyPosition(dt / 1000.f * mySpeed / D.slowFactor); // move bird to new position
				myStep2dNormalized=false; // normalization of direction was made with birds old position, so next time remake direction
			}
		}
	}
	
	private void tickAnimation() {
		// After the last texture the animation wraps to frame 0 and counts one full flap cycle.
		int f = myBody.getCurrentFrame()+1;
		if(f == myBody.getTextures().length) {
			myFlyCycles++;
			f = 0;
		}
		myBody.gotoAndStop(f);
		if(myBody.getCurrentFrame() == myHost.birdsPlaneFrame) {
			// Glides are allowed while completed glides stay below floor(flyCycles ×
			// birdsPlanePercent); for example, 8 flaps at 0.25 allow 2 glides.
			if(myPlaneCycles < Math.floor(myFlyCycles * myHost.birdsPlanePercent)) {
				myIsPlane= true;
			} else {
				if(mySpeed >= myHost.birdsDiveSpeed) {
					// if speed of 3D bird is upper then diveSpeed, then he is already giving up and flying straightforward
					myIsPlane= true;
				} else {
					// if some angle between normal to ground and flight direction is less than angle set in diveAngle,
					// then bird is already ready for glide
					myStep2dVector.normalize();
					myStep2dNormalized = true;
					// myDNormal is (0,1,0), so the dot product is the y of the unit heading and
					// acos gives its angle from +y.
					if((Math.acos(myDNormal.dot(myStep2dVector))*TOGRAD)<=myHost.birdsDiveAngle) myIsPlane=true;
				}
			}
			if(myIsPlane) {
				// The glide holds the frame just before birdsPlaneFrame.
				myBody.gotoAndStop(myHost.birdsPlaneFrame - 1);
				ResetPlaneTimer();
			}
		}
	}
	
	private void ApplyPosition (float stepLen) {
		float s;
		v3d vecT;
		// get difference between final position and where bird itself is
		vecT = this.myTempVector;
		vecT.x = myFinish.x - myPosition.x;
		vecT.y = myFinish.y - myPosition.y;
		vecT.z = myFinish.z - myPosition.z;

		// normalize offset vector and multiply it on step
		vecT.normalize();
		// The pull toward the finish has length stepLen / mySteeringFactor.
		vecT.scale(stepLen/mySteeringFactor); // we need one influence

		// The heading is set to the step length, then the pull is added. The sum becomes the new
		// heading, so the bird turns gradually toward the finish.
		if(!myStep2dNormalized) myStep2dVector.normalize();
		if(stepLen != 0) myStep2dVector.scale(stepLen);
		myStep2dVector.addVec(vecT); // it is one more influence but it decreases/increases at the same time like the previous one
		// update position
		myPosition.x += myStep2dVector.x;
		myPosition.y += myStep2dVector.y;
		vecT.x = myPosition.x - myStart.x;
		vecT.y = myPosition.y - myStart.y;
		vecT.z = 0;
		s = myDirection2d.dot(vecT);
		// s is the projection of the travel onto the unit direction, so s times |s| is the signed
		// squared distance progressed. It can be negative behind the start, and it is compared with
		// myWayLengthSq.
		myWayPassedLengthSq = (s * (Math.abs(s) * myDirection2d.getLengthSquared()));
		// The progress ratio is clamped to [0,1] and z is blended linearly; for example, start.z
		// 100, finish.z 300 and ratio 0.25 give z 150.
		s = Math.min(1, Math.max(0, myWayPassedLengthSq / myWayLengthSq));
		myPosition.z = (s * (myFinish.z - myStart.z) + myStart.z);

		if(myPosition.z < 0) {
			D.severe("WARNING: m_vecPosition.z=" + myPosition.z + "\nm_start.z="+myStart.z+", m_finish.z="+myFinish.z+", m_wayPassedLengthSq="+myWayPassedLengthSq+", m_wayLengthSq="+myWayLengthSq);
		}

		if(myPosition.z > myHost.skyZdepth) {
			D.severe("WARNING: m_vecPosition.z=" + myPosition.z + "\nm_start.z="+myStart.z+", m_finish.z="+myFinish.z+", m_wayPassedLengthSq="+myWayPassedLengthSq+", m_wayLengthSq="+myWayLengthSq);
		}

		// Scale grows with depth, capped at 1; z at half of skyZdepth gives half of birdsScale.
		s = myPosition.z / myHost.skyZdepth; // what percentage of scale will be applied

		if(s > 1) s =1;
		myScale = (s * 1)*myHost.birdsScale;
		if(myScale < 0) myScale = Math.abs(myScale);
		if(myScale > myHost.birdsScale * 2) 
		{
			D.severe("PTERO: " + myScale + " " + myPosition.z + " " + myWayPassedLengthSq + " " + myWayLengthSq+", m_start.z="+myStart.z+", m_finish.z="+myFinish.z);
		}

		myBody.setX(myPosition.x);
		myBody.setY(myPosition.y);
		myBody.setScaleX(myScale);
		myBody.setScaleY(myScale);
	}
	
	
	private v3d randomizeVector(boolean outside) {
		float m_rnd1, m_rnd2,m_rnd3;

		m_rnd3 = randomizeZ();

		if(outside) {
			// 0 puts x outside and y inside, 1 puts y outside and x inside, and 2 puts both
			// outside, giving a corner.
			float sidesPick = (float)Math.floor(Math.random() * 3);
			if(sidesPick == 0) {
				// edge point located at left/right screen border
				m_rnd1 = GetRndX(outside);
				m_rnd2 = GetRndY(outside==false ? true : false);
			} else if(sidesPick==1) {
				m_rnd1 = GetRndX(outside==false ? true : false);
				m_rnd2 = GetRndY(outside);
			} else {
				// edge point located outside of screen
				m_rnd1 = GetRndX(outside);
				m_rnd2 = GetRndY(outside);
			}
		} else {
			m_rnd1 = GetRndX(outside);
			m_rnd2 = GetRndY(outside);
		}

		float xx,yy;
		xx = m_rnd1;
		yy = m_rnd2;

		return new v3d(xx, yy, m_rnd3);
	}
	
	private float GetRndX (boolean outside) {
		if(outside) {
			// An outside x lies exactly outBoxSize beyond the left or right edge.
			float x = Math.random() < 0.5 ? -myHost.outBoxSize : myHost.outBoxSize + myHost.getWidth();
			return x;
		}

		// An inside x is a whole number in [outBoxSize, width).
		return (float) ( Math.floor (Math.random() * (myHost.getWidth()-myHost.outBoxSize)) + myHost.outBoxSize);}

	private float GetRndY (boolean outside) {
		if(outside) {
			float y = Math.random () < 0.5 ? -myHost.outBoxSize : myHost.getHeight() + myHost.outBoxSize;
			return y;
		}
		return (float) ( Math.floor (Math.random () * (myHost.getHeight()-myHost.outBoxSize)) + myHost.outBoxSize);}

	private float randomizeZ() {
		return (float) (myHost.skyZdepth * Math.random());
	}

	private void ResetPlaneTimer() {
		// A whole number of milliseconds in [0, birdsPlaneTime).
		myPlaneTimer = (long) Math.floor(Math.random() * myHost.birdsPlaneTime);
	}
	
	private void randomizeSteeringFactor() {
		mySteeringFactor= (float)(Math.floor (Math.random() * (myHost.steeringFactorMax - myHost.steeringFactorMin) + myHost.steeringFactorMin));
	}
	
	public void updateLight() {
		float[] v = Stage.getThreadInstance().v;
		CtvUtil.colorTransform(v, CtvUtil.transformColor(myColor, myHost.ctv));
		myBody.setColorTransform(v);
	}

	public v3d getPosition() {
		return myPosition;
	}

	public BirdHost getNest() {
		return myHost;
	}

	public MovieClip getBody() {
		return myBody;
	}

	public void setColor(int argb) {
		// The tint is recomputed only when the colour actually changes.
		if(myColor != argb) {
			myColor = argb;
			updateLight();
		}
	}
	
}
