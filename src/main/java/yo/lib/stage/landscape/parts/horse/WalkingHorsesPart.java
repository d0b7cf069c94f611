/*
 * Manages a small herd of walking animals in a landscape, using two movie-clip sources indexed by
 * role (0 counted as horse, 1 as cow). doAttach takes sources the landscape already holds; a
 * missing one is requested after a delay, and onMovieClipVectorSourceReady chains the request for
 * the other role. Each child made by addNewPart takes a clip set from its role's source, and
 * onExit or removeAllChildren releases it. updateNextSpawn is the one gate that starts or stops
 * the one-shot spawn timer, based on play state, sources, season and a cap of one or two children.
 */
package yo.lib.stage.landscape.parts.horse;

import java.util.ArrayList;

import rs.lib.D;
import rs.lib.DeviceProfile;
import rs.lib.display.MovieClipSetSource;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.MovieClip;
import rs.lib.util.RandomUtil;
import rs.lib.util.RsUtil;
import rs.lib.util.Timer;

import yo.lib.animals.horse.Horse;
import yo.lib.model.location.climate.SeasonMap;
import yo.lib.stage.landscape.LandscapePart;
import yo.lib.stage.model.YoStageModelDelta;

public class WalkingHorsesPart extends LandscapePart {
	private static final long FIRST_PRELOAD_IGNITION_DELAY = 4000;
	private static final long SECOND_PRELOAD_IGNITION_DELAY = 1000;
    /**
     * Fires once the preload delay passes and asks the landscape for the pending role's source;
     * the answer arrives in onMovieClipVectorSourceReady.
     */
    private EventListener tickIgnitePreload = new EventListener() {
        @Override
        public void onEvent(Event event) {
            if(myRoleToPreload==-1) {
            	D.severe("WalkingHorsesPart.tickIgnitePreload(), myRoleToPreload is -1, skipped");
            }
            else{
            	myLandscape.requestHorseSource(myRoleToPreload, onMovieClipVectorSourceReady);	            
            }
        }
    };
    /**
     * Walks one animal in, then recomputes the schedule, because the timer has to be restarted for
     * any further spawn.
     */
    private EventListener tickSpawn = new EventListener() {
		@Override
		public void onEvent(Event event) {
			spawnEntrance();
			updateNextSpawn();
		}		
	};
	public ArrayList areas;
	public float distanceScale = 1;
	private float myDistance = 1000;
	MovieClipSetSource[] mySources = new MovieClipSetSource[2];
	/**
	 * -1 means no preload is pending; it is set before the ignition timer starts and cleared when
	 * the source arrives.
	 */
	int myRoleToPreload = -1;
	/**
	 * Never decremented here; addNewPart treats the cow source as absent while this equals 1.
	 */
	private int myCowCount = 0;
	private int myHorseCount = 0;
	private Timer myPreloadIgnitionTimer;
	private Timer mySpawnTimer;
	MovieClipSetSource.Callback onMovieClipVectorSourceReady = new MovieClipSetSource.Callback() {
		@Override
		public void onReady (MovieClipSetSource source){
			// Results that come back after detach, or null results, are dropped.
			if(myIsAttached && source != null){
				if(myRoleToPreload==-1){
					D.severe("WalkingHorsesPart.onMovieClipVectorSourceReady(), myRoleToPreload = -1, skipped");
				}
				else{
					mySources[myRoleToPreload] = source;
					// Example: loading role 0 makes otherRole 1.
					int otherRole = myRoleToPreload == 0 ? 1 : 0;
					// Cleared before scheduleSecondRolePreload, which may set it again for the
					// other role.
					myRoleToPreload = -1;
					if(mySources[otherRole] == null){
						scheduleSecondRolePreload(otherRole);
					}
					if(canLive()){
						updateNextSpawn();
					}
				}
			}
		}
	};
	
	public WalkingHorsesPart(String WalkingHorsePartFallbackClassName) {
		this(WalkingHorsePartFallbackClassName, null);
	}
	
	public WalkingHorsesPart (String WalkingHorsePartFallbackClassName, String name) {
		super(WalkingHorsePartFallbackClassName, name);
		
		// init timers
		long ignitionDelay = D.debug ? 100 : FIRST_PRELOAD_IGNITION_DELAY;
        myPreloadIgnitionTimer = new Timer(ignitionDelay, 1);
        mySpawnTimer = new Timer(1000, 1);
	}
	
	@Override
	protected void doDispose (){
		mySources = null;
	}
	
	@Override
	protected void doAttach (){

		getLandscapeHost();

        // load single source first (horse or cow)
		int role = Math.random()<0.5 ? 0 : 1;
		
		if(WalkingHorsePart.DEBUG_WALK_IN){
			role = 1;
		}
		
		MovieClipSetSource source = null;
		source = myLandscape.getHorseSource(role);
		mySources[role] = source;
		int role2;
		if(source!=null){
			role2 = role==0 ? 1 : 0;
			source = myLandscape.getHorseSource(role2);
			mySources[role2] = source;
		}
		else{
			role2 = role;
		}
		
		// source holds the last lookup: the second role if the first was found, or the missing
		// first role.
		if(source==null){
			if(role2==-1){
				D.severeStackTrace("role is -1");
			}
			
			// preload the missing source after a delay
			myRoleToPreload = role2;
			myPreloadIgnitionTimer.onTick.add(tickIgnitePreload);
			myPreloadIgnitionTimer.start();
		}
		
		// Starts with animals already walking in only when the season allows and at least one
		// source exists.
		if(canLive() && haveSource()){
			saturate();			
		}

		// The listener must be added before updateNextSpawn, which may start the timer.
		mySpawnTimer.onTick.add(tickSpawn);
		updateNextSpawn();
	}
	
	@Override
	protected void doDetach () {

		// Releases every child's clip set back to its source before the timers are unhooked.
		removeAllChildren();

		// dispose timers
        myPreloadIgnitionTimer.onTick.remove(tickIgnitePreload);
        myPreloadIgnitionTimer.stop();

		mySpawnTimer.onTick.remove(tickSpawn);
		mySpawnTimer.stop();
	}
	
	@Override
	protected void doPlay (boolean isPlay){
		mySpawnTimer.setPlay(isPlay);
		if(isPlay){
			// Resuming re-evaluates whether a spawn should be pending.
			updateNextSpawn();
		}
	}
	
	@Override
	protected void doStageModelChange (YoStageModelDelta delta){
		if(haveSource()){
			// Only full or day changes matter, since canLive depends on the day's season.
			if(delta.all || delta.day){
				totalUpdate();
			}
		}
	}
	
	@Override
	protected boolean doSpecialEvent (String eventKey){
		boolean done = false;
		// Key "q" adds one browsing animal at a random spot, bypassing the cap in updateNextSpawn.
		if("q".equals(eventKey)){
			spawn();
			done = true;
		}
		return done;
	}
	
	void onExit(WalkingHorsePart part){
		// Balances the request() made in addNewPart, then reschedules because a slot has freed.
		mySources[part.getHorse().getRole()].release();
		part.dispose();
		updateNextSpawn();
	}
	
	private void scheduleSecondRolePreload(int role){

		if(role==-1){
			D.severeStackTrace("scheduleSecondRolePreload() role is -1, skipped");
			return;
		}
		
		
		MovieClipSetSource source=myLandscape.getHorseSource(role);
		// Schedules a preload only when the landscape returns null for this role.
		if(source == null){
			myRoleToPreload = role;
			// delay ignition of the second preloader
			long ignitionDelay = D.debug ? 100 : SECOND_PRELOAD_IGNITION_DELAY;
	        myPreloadIgnitionTimer.setDelay(ignitionDelay);
	        // The shared ignition timer is reused with the shorter delay, and it is reset so it
	        // counts from now.
	        myPreloadIgnitionTimer.reset();
			myPreloadIgnitionTimer.start();
		}
	}
	
	private void totalUpdate () {
		if(!canLive()){
			removeAllChildren();
		}
		updateNextSpawn();
	}
	
	/**
	 * Animals live in every season except winter.
	 */
	final boolean canLive () {
		return !RsUtil.equal(stageModel.getDay().getSeasonId(), SeasonMap.SEASON_WINTER);
	}
	
	final void spawnEntrance () {
		WalkingHorsePart part = addNewPart();
		part.walkIn();
	}
	
	private void spawn () {
		WalkingHorsePart part = addNewPart();
		part.randomizePositionDirection();
		part.browse();
	}
	
	final void updateNextSpawn () {
		boolean canSpawn = true;
		int max = 1;
		
		// The cap rises to 2 when a horse source exists and the areas are not a single area whose
		// two entrances are different objects. Example: one area with distinct entrances keeps max
		// at 1.
		if(mySources[0] != null && (areas.size() != 1 || ((HorseWalkingArea)areas.get(0)).leftEntrance == ((HorseWalkingArea)areas.get(0)).rightEntrance)){
			max++;
		}
		
		if(!isPlay() || !haveSource() || !canLive() || myChildren.size()>=max) canSpawn = false;
		
		// Acts only when the wanted state differs from the timer's, so repeated calls never
		// restart a running countdown.
		if(canSpawn != mySpawnTimer.isRunning()){
			if(!canSpawn){
				mySpawnTimer.stop();
			}
			else{
				// The first animal comes after 1 s; later ones come after RandomUtil.range2(10,
				// 60) seconds.
				long delay = myChildren.size()>0 ? (long)(RandomUtil.range2(10, 60) * 1000) : 1000;
				mySpawnTimer.setDelay(delay);
				mySpawnTimer.reset();
				mySpawnTimer.start();
			}
		}
	}
	
	private void saturate () {
		// One or two animals, forced to one when there is no horse source or only one area.
		int total = RandomUtil.rangeInt(1, 2);
		if(WalkingHorsePart.DEBUG_WALK_IN) total = 1;
		
		boolean haveHorseSource = mySources[0] != null;
		if(!haveHorseSource || areas.size() == 1) total = 1;
		
		for(int i=0;i<total;i++){
			WalkingHorsePart part = addNewPart();
			part.walkIn();
		}
		if(D.BENCH_STARTUP){
		}
	}
	
	private void removeAllChildren () {
		if(haveSource()){
			// The loop ends only because dispose takes the part out of myChildren; the last child
			// is removed first.
			while(myChildren.size() != 0){
				WalkingHorsePart part = (WalkingHorsePart) myChildren.get(myChildren.size() - 1);
				int role = part.getHorse().getRole();
				mySources[role].release();
				part.dispose();
			}			
		}
	}
	
	private WalkingHorsePart addNewPart () {
		WalkingHorsePart part = null;
		if (!haveSource()) {
			D.severe("WalkingHorsesPart.addNewPart(), source missing, skipped");
		} else {
			
			// The first child leads, and its area counts as occupied.
			HorseWalkingArea occupied = null;
			HorseWalkingArea area;
			WalkingHorsePart leaderPart = null;
			if (myChildren.size() != 0) {
				leaderPart = (WalkingHorsePart) myChildren.get(0);
				area = leaderPart.getArea();
				occupied = area;
			}

			int areaIndex = RandomUtil.rangeInt(0, areas.size() - 1);
			area = (HorseWalkingArea) areas.get(areaIndex);
			// Avoids the leader's area when possible. Example: with 3 areas, if index 0 is drawn
			// and is occupied, index 1 is used.
			if (occupied != null && area == occupied && areas.size() > 1) {
				areaIndex = areaIndex == 0 ? 1 : 0;
				area = (HorseWalkingArea) areas.get(areaIndex);
			}

			int role = 0;
			boolean haveHorseSource = mySources[0] != null;
			boolean haveCowSource = mySources[1] != null;
			if(myCowCount==1) haveCowSource = false;
			
			// A horse is taken on a coin flip, or whenever no cow is available; otherwise a cow.
			if(haveHorseSource && (!(Math.random()<0.5) || !haveCowSource)){
				role = 0;
				myHorseCount++;
			}
			else{
				role = 1;
				myCowCount++;
			}
			
			float t = System.currentTimeMillis();
			// This clip set must later be released through onExit or removeAllChildren.
			MovieClip mc[] = mySources[role].request();
			if (mc == null) {
				throw new RuntimeException("mcSet is null");
			}
			if (D.BENCH_STARTUP){
			}
			
			float t2 = System.currentTimeMillis();
			int childrenCount = myChildren.size();
			part = new WalkingHorsePart(this, area, role, mc, "horse" + (childrenCount + 1));
			if (D.BENCH_STARTUP){
				D.p("new WalkingHorsePart(), time=" + (System.currentTimeMillis() - t2));
			}
			
            part.distance = myDistance;
			// Scales the part against density 1. Example: a texture at twice the scale of id 1
			// gives textureScale 2, so distanceScale 1 becomes 0.5.
			int dpiId = mc[0].getTextures()[0].getBaseTexture().dpiId;
            float textureScale = 1;
            if(dpiId!=-1){
                textureScale = DeviceProfile.getScaleForDpiId(dpiId) / DeviceProfile.getScaleForDpiId(1);
            }
			Horse horse = part.getHorse();
			part.setDistanceScale(distanceScale / textureScale);
			
			horse.setY(getVectorScale() * area.y);

			if(area.locationTransform != null){
				horse.setLocationTransform(area.locationTransform);
			}
			
			
			// Role 0 gets a name and tint from the horse count, then a 5% chance, and a weekend
			// check last, which overrides both.
			int color = 0xffffff;
			if(role == 0){
				part.setName("Millie");
				if(myHorseCount == 2){
					part.setName("Franky");
					color = 0xe5e4e4;
				}
				if(Math.random() < 0.05f) {
					part.setName("Oilly");
					color = 0x555555;
				}
				if(stageModel.momentModel.day.isWeekend()){
					part.setName("Billy");
					color = 0xbf9260;
					if(myHorseCount == 2){
						part.setName("Washy");
						color = 0xedbe8a;
					}

				}
			}
			else if (role == 1){
				part.setName("Marfa");
			}
			part.setColor(color);
			
			add(part);
		}

		return part;
	}

	private boolean haveSource () {
		return mySources[0] != null || mySources[1] != null;
	}

	public void setDistance (float value) {
		myDistance = value;
	}
}
