/*
 * A street car actor that is placed on a street lane, driven each tick by a simple speed and
 * acceleration controller, and announced through onExit, then disposed if disposeOnExit is set,
 * once it drives past its left or right limit. setRoadLocation, reached through
 * randomiseEntranceLocation or randomiseSpawnLocation, picks the lane, depth, direction and a free
 * x slot. start() then finds the nearest same-direction car ahead and listens for it starting. In
 * RUN, tick() brakes for a point of interest and for that car, then moves, spins the wheels and
 * stops or exits. In STOPPED it counts down honk and restart timers. Lighting follows stage model
 * changes, and engine sound is panned and faded by screen position and depth.
 */
package yo.lib.town.car;

import java.util.ArrayList;

import rs.lib.Range;
import rs.lib.RsDirection;
import rs.lib.actor.Actor2d;
import rs.lib.actor.Actor2dEvent;
import rs.lib.color.CtvUtil;
import rs.lib.display.DisplayUtil;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Point;
import rs.lib.sound.RsGaplessLoop;
import rs.lib.sound.RsSoundPool;
import rs.lib.texture.SpriteTree;
import rs.lib.util.RandomUtil;

import yo.lib.stage.landscape.LandscapeActor;
import yo.lib.town.street.RoadLocation;
import yo.lib.town.street.Street;
import yo.lib.town.street.StreetLane;
import yo.lib.town.street.StreetLife;

public class Car extends LandscapeActor {
	public static final int IDLE = 0;
	public static final int RUN = 1;
	public static final int STOPPED = 2;
	public static final String EVENT_START = "start";
	public static final String EVENT_STOP = "stop";
	public static final String EVENT_POI_STOP = "poiStop";
	public static final String EVENT_EXIT = "exit";
	public static final float TOWN_CAR_IDENTITY_SCALE = 0.85F;
	private static final Range DEFAULT_SPEED_RANGE = new Range(0.08f,0.15f);
	static final Range MANUAL_STOP_RANGE = new Range(60000F,90000F);
	private static final float DEFAULT_ACCELERATION = 0.0001f;
	protected boolean myIsDark;
	private DisplayObject myHeadLightMc;
	public Signal onStart = new Signal();
	public Signal onStop = new Signal();
	public Signal onPoiStop = new Signal();
	public Signal onExit = new Signal();
	private Car myPreviousCar;
	private StreetLane myLane;
	protected Range mySpeedRange;
	private float myDxToAngleFactor;
	private float myLeft;
	private float myRight;
	/**
	 * IDLE until start(), RUN while driving, STOPPED after stop(); tick() only moves the car in
	 * RUN.
	 */
	int myState = IDLE;
	boolean myIsStopRequested = false;
	/**
	 * Milliseconds left before a STOPPED car restarts; -1 means no restart is pending.
	 */
	float myStartDelayMs = -1f;
	/**
	 * Copied into myStartDelayMs when a requested stop completes, so it sets how long the car
	 * stays stopped.
	 */
	float myRequestedStopDelayMs = -1f;
	/**
	 * NaN means there is no point of interest to stop at.
	 */
	private float myPoiX = Float.NaN;
	private EventListener onPreviousCarStart = new PreviousCarStartListener(this);
	private EventListener onStageModelChange = new StageModelChangeListener(this);
	private DisplayObject myGroundHeadLightMask;
	private StreetLife myStreetLife;
	/**
	 * Milliseconds before a car stopped behind another honks; -1 means no honk is pending.
	 */
	private float myPreviousCarStopHonkToleranceMs = -1f;
	private float mySafeStopDistance = 0;
	private float mySafeDriveDistance = 0;
	public boolean disposeOnExit = true;
	public float identityScale = 1f;
	protected int myColor = 0;
	private float myWheelRadius = Float.NaN;
	private float myPreferredSpeed = Float.NaN;
	protected float myPreferredAcceleration = DEFAULT_ACCELERATION;
	protected float[] v = CtvUtil.createVector();
	protected float[] myLight = CtvUtil.createVector();
	protected float[] myAirLight = CtvUtil.createVector();
	protected float myIdentityWidth = Float.NaN;
	/**
	 * Scratch list reused by findNextFreeX to avoid allocating on every placement.
	 */
	private ArrayList myTempCars = new ArrayList();
	/**
	 * Must be set before the first sound update, because findVolumeSpaceFactor throws while it is
	 * still -1.
	 */
	public float identityVolumeZ = -1f;
	private float myVolumeSpaceFactor = 1f;
	private float mySoundFadeDistance = 0;
	private RsGaplessLoop myEngineSoundLoop;
	public String[] hornSoundNames;
	private RoadLocation myPoi;
	private EventListener onMotionSignal = new CarTapListener(this);
	private boolean myIsTrueGroundLight;
	private static int ourInstanceCounter = 0;
	private Point myHeadLightMaskRelativePoint;


	/**
	 * The identity sprite must contain wheel1 and wheel2 children, because updateLight uses them
	 * without a null check. The listeners added here are removed again in doDispose, and the car
	 * registers itself with the owner only as the last step.
	 */
	public Car (StreetLife owner, String identityName){
		super(owner.landscape, owner.landscape.getLand().spriteTree.buildDobForKey(identityName));
		this.setInteractive(true);
		myStreetLife = owner;
		float vx = this.myLandscape.getVectorScale();
		SpriteTree spriteTree = this.myLandscape.getLand().spriteTree;
		this.name = ((DisplayObject)this.myContent).name + "-" + ourInstanceCounter;
		ourInstanceCounter++;
		this.projector = owner.projector;
		this.myIdentityWidth = DisplayUtil.hackGetWidth(this.myContent);
		// Speeds are screen units per millisecond scaled by the vector scale; with vx = 2 the
		// range becomes 0.16 to 0.30.
		this.mySpeedRange = new Range(DEFAULT_SPEED_RANGE.getStart() * vx,DEFAULT_SPEED_RANGE.getEnd() * vx);
		this.myGroundHeadLightMask = spriteTree.buildDobForKey("GroundHeadLightMask");
		this.myGroundHeadLightMask.name = "head_light_mask";
		this.addChild(this.myGroundHeadLightMask);
		this.setSoundFadeDistance(500F * vx);
		if(owner.landscape.getStageModel().soundManager != null){
			this.myEngineSoundLoop = new RsGaplessLoop(owner.landscape.getStageModel().soundManager, "yolib/car_engine_loop_1.ogg");
		}

		this.setZOrderUpdateEnabled(true);
		this.setScale(this.identityScale);
		this.xSpeed = 0f;
		// The gap kept to the car ahead while braking is 20 to 100 times vx, and the gap used when
		// placing cars is 50 to 100 times vx, so each car drives slightly differently.
		this.mySafeStopDistance = (float)((20.0D + 80.0D * Math.random()) * vx);
		this.mySafeDriveDistance = (float)(vx * (50.0D + 50.0D * Math.random()));
		this.onMotion.add(this.onMotionSignal);
		this.myLandscape.getStageModel().onChange.add(this.onStageModelChange);
		this.updateLight();
		this.myStreetLife.addCar(this);
	}

	/**
	 * Undoes the constructor's registrations and detaches the car from its street and from the
	 * owner before the base class disposes it.
	 */
	public void doDispose(){
		if(this.myEngineSoundLoop != null){
			this.myEngineSoundLoop.dispose();
			this.myEngineSoundLoop = null;
		}

		this.onMotion.remove(this.onMotionSignal);
		this.myLandscape.getStageModel().onChange.remove(this.onStageModelChange);
		if(this.myPreviousCar != null){
			this.myPreviousCar.onStart.remove(this.onPreviousCarStart);
		}

		if(this.myGroundHeadLightMask.parent != null){
			this.myGroundHeadLightMask.parent.removeChild(this.myGroundHeadLightMask);
			this.myGroundHeadLightMask = null;
		}

		if(this.myLane != null){
			this.myLane.street.remove(this);
			this.myLane = null;
		}

		this.myStreetLife.removeCar(this);
		super.doDispose();
	}

	public void tick(float ms){
		super.tick(ms);
		float vx = this.myLandscape.getVectorScale();
		switch(this.myState){
		case 1:
			float x = this.getScreenX();
			float d = this.getDirectionSign();
			// The target speed starts as the preferred speed; it stays NaN until setRoadLocation
			// has run, and then no speed change happens.
			float v = this.myPreferredSpeed;
			float a = this.myPreferredAcceleration;
			boolean hasPrevCarStopped = false;
			if(this.myIsStopRequested){
				v = 0f;
			}

			if(!Float.isNaN(this.myPoiX)){
				// poiDst is the remaining distance along the direction of travel; once it turns
				// negative the point has been passed, so the car stops at once and fires poiStop.
				float poiDx = this.myPoiX - x;
				float poiDst = poiDx * d;
				if(poiDst < 0f){
					this.stop();
					this.myPoi = null;
					this.myPoiX = Float.NaN;
					this.handlePoiStop();
					return;
				}

				// The braking distance is v²/(2a). With xSpeed 0.1 and a 0.0001 it is 50; if only
				// 25 remain, a becomes 0.01/50 = 0.0002, so the car still stops in time.
				float poiBrakeDst = (float)(this.xSpeed * this.xSpeed / this.myPreferredAcceleration / 2.0D);
				if(poiBrakeDst > poiDst){
					a = (float)(this.xSpeed * this.xSpeed / poiDst / 2.0D);
				}

				// Inside the braking range the target drops to a crawl of 0.01·vx, so the car
				// creeps past the point and triggers the stop above.
				if(poiDst < poiBrakeDst){
					v = (float)Math.min(v, 0.01D * vx);
				}
			}

			if(this.myPreviousCar != null){
				// dis is the bumper-to-bumper gap and dv is the closing speed. Inside the safe gap
				// plus braking distance the target is capped at the leader's speed, and the
				// deceleration is raised to dv²/(2·(dis − safe gap)) if the normal one is too
				// weak.
				float dis = getDistance(this.myPreviousCar,this);
				float dv = this.xSpeed - this.myPreviousCar.xSpeed;
				float brakeDst = (float)(dv * dv / a / 2.0D);
				if(dis <= this.mySafeStopDistance + brakeDst){
					v = Math.min(v,this.myPreviousCar.xSpeed);
					if(dv > 0.0F && brakeDst > dis - this.mySafeStopDistance){
						a = (float)(dv * dv / (dis - this.mySafeStopDistance) / 2.0D);
					}

					// Marks that this car is slowing behind a stopped leader, so that at near-zero
					// speed it stops and later honks.
					if(v <= this.xSpeed && this.myPreviousCar.myState == STOPPED){
						hasPrevCarStopped = true;
					}
				}
			}

			if(!Float.isNaN(v) && this.xSpeed != v){
				float direction = -1f;
				if(this.xSpeed < v){
					direction = 1.0F;
				}

				// Speed moves toward v by a·ms without overshooting. From 0.05 toward 0.1 with a
				// 0.0001 and ms 16, the step is 0.0016, giving 0.0516; a step that would cross v
				// snaps straight to v.
				float dVal = direction * a * ms;
				if((v - (this.xSpeed + dVal)) * dVal > 0.0F){
					this.xSpeed += dVal;
				} else {
					this.xSpeed = v;
				}
			}

			float dx = this.xSpeed * ms;
			float gx = x + dx * d;
			this.setScreenX(gx);
			this.layoutGroundLight();
			float da;
			if(!Float.isNaN(this.myWheelRadius)){
				// A wheel rolling a distance dx turns by dx/radius.
				da = this.myDxToAngleFactor * dx;
				DisplayObject w00 = this.getContainer().getChildByName("wheel1");
				if(w00 instanceof DisplayObjectContainer){
					DisplayObject w01 = ((DisplayObjectContainer)w00).getChildByName("rotatedPart");
					w01.setRotation(w01.getRotation() + da);
				}

				DisplayObject w10 = this.getContainer().getChildByName("wheel2");
				if(w10 instanceof DisplayObjectContainer){
					DisplayObject w11 = ((DisplayObjectContainer)w10).getChildByName("rotatedPart");
					w11.setRotation(w11.getRotation() + da);
				}
			}

			// Exit is checked only against the edge the car is heading to; the return skips the
			// sound update on a car that may now be disposed.
			if(d > 0.0F && gx > this.myRight || d < 0.0F && gx < this.myLeft){
				this.exited();
				return;
			}

			// Speeds below 0.0001·vx count as standing. stop() clears myStartDelayMs, so the
			// requested restart delay must be set after it.
			if(Math.abs(this.xSpeed) < (double)vx * 0.0001D){
				if(this.myIsStopRequested){
					this.stop();
					this.myStartDelayMs = this.myRequestedStopDelayMs;
				} else if(hasPrevCarStopped){
					// The honk timer runs from 1000 to 1005 times vx milliseconds.
					this.myPreviousCarStopHonkToleranceMs = (float)((1000.0D + Math.random() * (double)5.0f) * (double)vx);
					this.stop();
				}
			}
			break;
		case 2:
			if(this.myPreviousCarStopHonkToleranceMs != -1f){
				this.myPreviousCarStopHonkToleranceMs -= ms;
				if(this.myPreviousCarStopHonkToleranceMs < 0f){
					this.myPreviousCarStopHonkToleranceMs = -1f;
					this.honk();
				}
			}

			// The restart timer is handled after the honk timer, so a car can honk and restart on
			// the same tick.
			if(this.myStartDelayMs != -1f){
				this.myStartDelayMs -= ms;
				if(this.myStartDelayMs < 0.0F){
					this.myStartDelayMs = -1f;
					this.start();
				}
				break;
			}
			// A stopped car with no pending start skips the sound update
			return;
		}

		this.updateSound();
	}

	private void handlePoiStop(){
		Actor2dEvent e = new Actor2dEvent("poiStop",this);
		this.onPoiStop.dispatch(e);
	}

	/**
	 * For direction 2 the leader is at the larger x, otherwise at the smaller x. Half of each
	 * bounds width is subtracted, so the result is the gap between bumpers and is negative when
	 * the cars overlap.
	 */
	private static float getDistance(Car prevCar,Car car){
		float aDst = prevCar.getDirection() == 2?prevCar.getScreenX() - car.getScreenX():car.getScreenX() - prevCar.getScreenX();
		aDst -= prevCar.getBoundsWidth() / 2.0F;
		aDst -= car.getBoundsWidth() / 2.0F;
		return aDst;
	}

	/**
	 * Mirrors the actor's play state onto the engine loop.
	 */
	public void setPlay(boolean value){
		super.setPlay(value);
		if(this.myEngineSoundLoop != null){
			this.myEngineSoundLoop.setPlay(value);
			this.myEngineSoundLoop.run(true);
		}

	}

	/**
	 * The mask offset is computed once from the head light's position plus (35, 12)·vx and then
	 * cached. setHeadLightMc must therefore be called before the first placement or tick.
	 */
	private void layoutGroundLight(){
		float vx = this.myLandscape.getVectorScale();
		float dx;
		float dy;
		if(this.myHeadLightMaskRelativePoint == null){
			dx = this.myHeadLightMc.getX() + 35.0F * vx;
			dy = this.myHeadLightMc.getY() + 12.0F * vx;
			this.myHeadLightMaskRelativePoint = new Point(dx, dy);
		}

		Point relPt = this.myHeadLightMaskRelativePoint;
		this.myGroundHeadLightMask.setX(relPt.x);
		this.myGroundHeadLightMask.setY(relPt.y);
	}

	/**
	 * The colour transforms are looked up for the car's depth in metres. Body parts get the plain
	 * light transform, the lamps and cabin get the "light" variant, and headlights show only when
	 * it is dark for humans.
	 */
	protected void updateLight(){
		this.myIsDark = this.myLandscape.getStageModel().light.isDarkForHuman();
		float z = this.getZ() / this.myLandscape.pixelsPerMeter;
		this.myLandscape.getStageModel().findColorTransform(this.myLight,z);
		this.myLandscape.getStageModel().findColorTransform(this.myAirLight,z,"light");
		DisplayObject body = this.getContainer().getChildByName("body");
		if(body != null){
			body.setColorTransform(this.myLight);
		}

		DisplayObject front = this.getContainer().getChildByName("front");
		if(front != null){
			front.setColorTransform(this.myLight);
		}

		DisplayObject back = this.getContainer().getChildByName("back");
		if(back != null){
			back.setColorTransform(this.myLight);
		}

		DisplayObject wheel = this.getContainer().getChildByName("wheel1");
		wheel.setColorTransform(this.myLight);
		wheel = this.getContainer().getChildByName("wheel2");
		wheel.setColorTransform(this.myLight);
		DisplayObject colorLayer = this.getContainer().getChildByName("colorLayer");
		if(colorLayer != null){
			// The car's colour tint is combined with the light transform in the scratch vector v
			// before it is applied.
			CtvUtil.colorLightTransform(this.v,this.myColor);
			CtvUtil.concatTransforms(this.v,this.myLight);
			colorLayer.setColorTransform(this.v);
		}

		DisplayObject myHeadLightMc = this.myHeadLightMc;
		if(myHeadLightMc != null){
			myHeadLightMc.setVisible(this.myIsDark);
			myHeadLightMc.setColorTransform(this.myAirLight);
		}

		DisplayObject rear_light = this.getContainer().getChildByName("rear_light");
		if(rear_light != null){
			rear_light.setColorTransform(this.myAirLight);
		}

		DisplayObject cabin = this.getContainer().getChildByName("cabin");
		if(cabin != null){
			cabin.setColorTransform(this.myAirLight);
		}

		DisplayObject myGroundHeadLightMask = this.myGroundHeadLightMask;
		if(myGroundHeadLightMask != null){
			myGroundHeadLightMask.setVisible(this.myIsDark);
			myGroundHeadLightMask.setColorTransform(this.myAirLight);
		}

	}

	public Range getSpeedRange(){
		return this.mySpeedRange;
	}

	public void setAcceleration(float v){
		if(this.myPreferredAcceleration != v){
			this.myPreferredAcceleration = v;
		}

	}
	
	/**
	 * NaN turns off wheel spinning; otherwise a radius of 10 makes a move of 5 turn the wheels by
	 * 0.5.
	 */
	public void setWheelRadius(float v){
		this.myWheelRadius = v;
		if(Float.isNaN(v)){
			this.myDxToAngleFactor = Float.NaN;
		} else {
			this.myDxToAngleFactor = 1.0F / this.myWheelRadius;
		}

	}

	public void setLeft(float v){
		this.myLeft = v;
	}

	public void setRight(float v){
		this.myRight = v;
	}

	public void setColor(int color){
		this.myColor = color;
	}

	public void setSoundFadeDistance(float distance){
		this.mySoundFadeDistance = distance;
	}

	private StreetLane randomiseLane(){
		// A road is picked uniformly from the owner's car street indices. A two-lane road takes
		// either lane with equal chance; any other road uses lane 0.
		int roadIndex = ((Integer)this.myStreetLife.carStreetIndices.get((int)(Math.random() * (double)this.myStreetLife.carStreetIndices.size()))).intValue();
		CarStreet road = (CarStreet)this.myStreetLife.roads.get(roadIndex);
		int laneIndex = road.lanes.length == 2 && !(Math.random() < 0.5D)?1:0;
		return road.lanes[laneIndex];
	}

	/**
	 * Does nothing when the lane is unchanged. Otherwise it picks the preferred speed once, sets
	 * the depth (random within the lane's z range if none is given) and the direction, and snaps
	 * to an edge for anchors 1 and 2. It moves to a free x before joining the street.
	 */
	public void setRoadLocation(RoadLocation loc){
		StreetLane lane = loc.lane;
		float dst = loc.x;
		int anchor = loc.anchor;
		float z = loc.z;
		if(this.myLane != lane){
			if(this.myLane != null){
				int index = this.myStreetLife.cars.indexOf(this);
				this.myStreetLife.cars.remove(index);
			}

			this.myLane = lane;
			if(Float.isNaN(this.myPreferredSpeed)){
				this.myPreferredSpeed = RandomUtil.range(this.mySpeedRange);
			}

			float rnd = (float)Math.random();
			if(Float.isNaN(z)){
				z = lane.z1 + rnd * (lane.z2 - lane.z1);
			}

			this.setZ(z);
			int direction1 = this.myLane.direction;
			// Traffic side 1 flips every lane's direction.
			if(this.myStreetLife.countryTrafficSide == 1){
				direction1 = RsDirection.getOpposite(direction1);
			}

			this.setDirection(direction1);
			if(anchor == 1 || anchor == 2){
				// Anchor 1 with direction 2 starts at the left limit; every other anchored case
				// starts at the right limit.
				dst = anchor == 1 && this.getDirection() == 2?this.myLeft:this.myRight;
			}

			dst = this.findNextFreeX(dst);
			this.setScreenX(dst);
			this.layoutGroundLight();
			lane.street.add(this);
			this.updateLight();
		}

	}

	/**
	 * Scans every same-direction car on the whole street, not only this lane, and keeps the
	 * closest one ahead. Ahead means a larger x for direction 2 and a smaller x otherwise.
	 */
	private Car findPreviousCar(){
		float minDist = 2.14748365E9F;
		Car prevCar = null;
		StreetLane lane = this.myLane;
		Street parent = lane.street;

		for(int i = 0, l = parent.getActors().size(); i < l; ++i){
			Actor2d actor = (Actor2d)parent.getActors().get(i);
			float x;
			if(actor instanceof Car){
				Car car = (Car)actor;
				if(this != car){
					boolean dx = this.getDirection() == car.getDirection();
					if(dx){
						x = car.getX();
						dx = x > this.getX() == (this.getDirection() == 2);
						if(dx){
							x = Math.abs(car.getX() - this.getX());
							if(prevCar == null || x < minDist){
								minDist = x;
								prevCar = car;
							}
						}
					}
				}
			}
		}

		return prevCar;
	}

	private float findNextFreeX(float x){
		ArrayList cars = this.myTempCars;
		cars.clear();
		StreetLane lane = this.myLane;
		Street parent = lane.street;

		int i;
		int l;
		Actor2d actor;
		// Collect same-direction cars, sorted along the direction of travel
		for(i = 0, l = parent.getActors().size(); i < l; ++i){
			actor = (Actor2d)parent.getActors().get(i);
			if(actor instanceof Car){
				Car car = (Car)actor;
				if(this != car){
					boolean sameDirection = this.getDirection() == car.getDirection();
					if(sameDirection){
						int insertIndex = 0;

						for(int k = 0, l2 = cars.size(); k < l2; ++k){
							Car car2 = (Car)cars.get(k);
							// Inserting before the first car that is further ahead keeps the list
							// ordered from the front-most car to the rear-most car.
							if(car.getX() > car2.getX() == (car.getDirection() == 2)){
								break;
							}

							++insertIndex;
						}

						cars.add(insertIndex,car);
					}
				}
			}
		}

		float dir = RsDirection.getSign(this.getDirection());

		// Move x behind any car it would overlap with
		for(i = 0, l = cars.size(); i < l; ++i){
			Car car1 = (Car)cars.get(i);
			// Each overlap pushes x behind that car, and the cars are checked front to back. With
			// dir 1, widths 40 and a safe distance of 50, a car at 300 forces x = 250 back to 300
			// − 90 = 210. Being clear behind uses the other car's safe distance.
			boolean clearAhead = (car1.getX() - x) * dir > car1.getBoundsWidth() / 2.0F + this.getBoundsWidth() / 2.0F + this.mySafeDriveDistance;
			boolean clearBehind = (x - car1.getX()) * dir > car1.getBoundsWidth() / 2.0F + this.getBoundsWidth() / 2.0F + car1.mySafeDriveDistance;
			boolean freeX1 = clearAhead || clearBehind;

			if(!freeX1){
				x = car1.getX() - (car1.getBoundsWidth() / 2.0F + this.getBoundsWidth() / 2.0F + this.mySafeDriveDistance) * dir;
			}
		}

		return x;
	}

	public void randomiseEntranceLocation(){
		RoadLocation loc = new RoadLocation();
		loc.lane = this.randomiseLane();
		// Anchor 1 places the car at the edge chosen in setRoadLocation.
		loc.anchor = 1;
		this.setRoadLocation(loc);
	}

	public void randomiseSpawnLocation(){
		RoadLocation loc = new RoadLocation();
		loc.lane = this.randomiseLane();
		// Spawns at a uniformly random x between the left and right limits.
		double x = (double)this.myLeft + (double)(this.myRight - this.myLeft) * Math.random();
		loc.x = (float)x;
		this.setRoadLocation(loc);
	}

	/**
	 * A point is kept only if it lies more than 50·vx ahead. With vx 1 at x 100 heading in the +
	 * direction, a point at 140 is rejected and any old point is cleared.
	 */
	public void setPoi(RoadLocation poi){
		float vx = this.myLandscape.getVectorScale();
		this.myPoi = null;
		this.myPoiX = Float.NaN;
		if(poi != null){
			float sign = this.getDirectionSign();
			float offset = vx * 50f * sign;
			if((poi.x - (offset + this.getScreenX())) * sign > 0.0F){
				this.myPoi = poi;
				this.myPoiX = poi.x;
			}
		}

	}

	/**
	 * Has no effect while running. Each start re-picks the car ahead and moves the start listener
	 * from the old leader to the new one.
	 */
	public void start(){
		if(this.myState != RUN){
			this.myState = RUN;
			if(this.myPreviousCar != null){
				this.myPreviousCar.onStart.remove(this.onPreviousCarStart);
			}

			this.myPreviousCar = this.findPreviousCar();
			if(this.myPreviousCar != null){
				this.myPreviousCar.onStart.add(this.onPreviousCarStart);
			}

			Actor2dEvent e = new Actor2dEvent("start",this);
			this.onStart.dispatch(e);
		}

	}

	/**
	 * Clears any pending restart and any stop request, so callers that want a timed restart must
	 * set myStartDelayMs afterwards.
	 */
	private void stop(){
		this.xSpeed = 0f;
		this.myIsStopRequested = false;
		this.myState = STOPPED;
		this.myStartDelayMs = -1f;
		Actor2dEvent e = new Actor2dEvent("stop",this);
		this.onStop.dispatch(e);
	}

	public void exited(){
		Actor2dEvent e = new Actor2dEvent("exit",this);
		this.onExit.dispatch(e);
		if(this.disposeOnExit){
			this.dispose();
		}
	}

	/**
	 * Scales the unscaled sprite width by the current horizontal scale magnitude.
	 */
	public float getBoundsWidth(){
		return this.myIdentityWidth * Math.abs(this.getScaleX());
	}

	public void setHeadLightMc(DisplayObject lightMc){
		this.myHeadLightMc = lightMc;
		lightMc.name = "head_light";
		this.addChild(lightMc);
	}

	public StreetLane getLane(){
		return this.myLane;
	}

	private void updateSound(){
		this.myVolumeSpaceFactor = this.findVolumeSpaceFactor();
		// The engine volume is half the base 0.05 × space factor. Pan maps screen x from 0..width
		// onto −1..1, so a quarter of the width gives −0.5; both values are clamped.
		float v0 = this.myVolumeSpaceFactor * 0.05F;
		float v = v0 * 0.5F;
		float pan = this.getScreenX() / this.myLandscape.getWidth() * 2.0F - 1.0F;
		RsGaplessLoop l0 = this.myEngineSoundLoop;
		if(l0 != null){
			l0.setPan(Math.min(1.0F, Math.max(-1.0F, pan)));
			l0.setVolume(Math.min(1.0F, Math.max(0.0F, v)));
			l0.setPlay(this.isPlay());
			l0.run(true);
		}

	}

	private float findVolumeSpaceFactor(){
		float fact = 1.0F;
		// q is the distance to the nearer limit. It is 1 beyond the fade distance inside the
		// limits, q/fade inside that zone, and 0 beyond the fade distance outside. Negative values
		// in between are clamped to 0 by the caller.
		float q = Math.min(this.getScreenX() - this.myLeft, this.myRight - this.getScreenX());
		if(q < -this.mySoundFadeDistance){
			fact = 0f;
		} else if(q < this.mySoundFadeDistance){
			fact = q / this.mySoundFadeDistance;
		}

		if(this.identityVolumeZ == -1.0F){
			throw new Error("identityVolumeZ is not defined");
		} else {
			// Volume scales with the inverse square of depth: at twice identityVolumeZ the factor
			// is 4 × 0.25 = 1.
			fact *= 4.0F * (this.identityVolumeZ * this.identityVolumeZ / (this.myZ * this.myZ));
			return fact;
		}
	}

	/**
	 * Reuses the space factor from the last sound update, at twice the engine volume; it does
	 * nothing without a sound pool or horn names.
	 */
	final void honk(){
		RsSoundPool soundPool = this.myLandscape.getYoStage().getSoundPool();
		if(soundPool != null && this.hornSoundNames != null){
			RsSoundPool.Sound sound = soundPool.requestSound("yolib/" + RandomUtil.arrayValue(this.hornSoundNames));
			float pan = this.getScreenX() / this.myLandscape.getWidth() * 2.0F - 1.0F;
			float v0 = this.myVolumeSpaceFactor * 0.05F;
			sound.pan = Math.min(1.0F, Math.max(-1.0F, pan));
			sound.volume = Math.min(1.0F, Math.max(0.0F, v0));
			sound.start();
		}

	}
}
