/*
 * Animated actor for a horse or a cow whose display content is a track stack of movie clips, one
 * per named animation track. The stance fields headDown and firstLeg are written by the horse
 * scripts, and createStopTrackScript reads them to pick which stop track to play. The track name
 * constants and the per-role frame-count tables describe the clips each role needs.
 */
package yo.lib.animals.horse;

import rs.lib.actor.Actor2d;
import rs.lib.display.MovieClipPlayer;
import rs.lib.display.TrackScript;
import rs.lib.display.TrackStack;
import rs.lib.pixi.MovieClip;
import rs.lib.pixi.Texture;

import yo.lib.animals.horse.script.HorseStopScript;

public class Horse extends Actor2d {
	/**
	 * Role code, ROLE_HORSE or ROLE_COW, set by the constructor and read through getRole.
	 */
	private int myRole = 0;
	public boolean headDown = false;
	/**
	 * Leading leg of the walk stance: scripts add a start step when it is 0 and a stop step when
	 * it is not, 1 selects the left-hand stop and graze tracks, and any other value selects the
	 * right-hand ones.
	 */
	public int firstLeg = 0;
	public static final float BODY_WIDTH = 50f;
	public static final float BODY_TURN_WIDTH = 50f;
	public float bodyScale = 1f;
	
	public static final int ROLE_HORSE = 0;
	public static final int ROLE_COW = 1;
	/**
	 * Number of role codes above, ROLE_HORSE and ROLE_COW.
	 */
	static public int ROLE_COUNT = 2;
	public static final String WALK = "walk";
	public static final String WALK_HEAD_DOWN = "walk_head_down";
	public static final String TURN = "turn";
	public static final String START_WALK_LEFT = "start_walk_left";
	public static final String START_WALK_RIGHT = "start_walk_right";
	public static final String START_WALK_HEAD_DOWN_LEFT = "start_walk_head_down_left";
	public static final String START_WALK_HEAD_DOWN_RIGHT = "start_walk_head_down_right";
	public static final String STOP_WALK_LEFT = "stop_walk_left";
	public static final String STOP_WALK_RIGHT = "stop_walk_right";
	public static final String STOP_WALK_HEAD_DOWN_LEFT = "stop_walk_head_down_left";
	public static final String STOP_WALK_HEAD_DOWN_RIGHT = "stop_walk_head_down_right";
	public static final String GRAZE_LEFT = "graze_left";
	public static final String GRAZE_RIGHT = "graze_right";
	public static final String HEAD_DOWN = "head_down";
	
	/**
	 * All 14 track names; the two frame-count tables below hold the same names in a different
	 * order.
	 */
	public static final String[] TRACK_NAMES = {
		WALK,
		WALK_HEAD_DOWN,
		TURN,
		START_WALK_LEFT,
		START_WALK_RIGHT,
		START_WALK_HEAD_DOWN_LEFT,
		START_WALK_HEAD_DOWN_RIGHT,
		STOP_WALK_LEFT,
		STOP_WALK_RIGHT,
		STOP_WALK_HEAD_DOWN_LEFT,
		STOP_WALK_HEAD_DOWN_RIGHT,
		GRAZE_LEFT,
		GRAZE_RIGHT,
		HEAD_DOWN,
		};

	public static final int WALK_FRAME_COUNT = 33;
	public static final int WALK_HEAD_DOWN_FRAME_COUNT = 81;
	/**
	 * Converts meters to pixels, so the fly tick can turn a speed in m/s into a pixel offset.
	 */
	public static final float PIXELS_PER_METER = 20F;

	public static class TrackInfo {
		public String name;
		public int nframes;
		public TrackInfo(String name, int nframes) {
			this.name = name;
			this.nframes = nframes;
		}
	}

	/**
	 * Frame counts per track for ROLE_HORSE; the walk entries reuse the shared frame-count
	 * constants.
	 */
	public static final TrackInfo[] HORSE_TRACKS_INFO = new TrackInfo[] {
		new TrackInfo(GRAZE_LEFT, 81),
		new TrackInfo(GRAZE_RIGHT, 81),
		new TrackInfo(HEAD_DOWN, 21),
		new TrackInfo(START_WALK_HEAD_DOWN_LEFT, 25),
		new TrackInfo(START_WALK_HEAD_DOWN_RIGHT, 24),
		new TrackInfo(STOP_WALK_HEAD_DOWN_LEFT, 25),
		new TrackInfo(STOP_WALK_HEAD_DOWN_RIGHT, 25),
		new TrackInfo(START_WALK_LEFT, 16),
		new TrackInfo(START_WALK_RIGHT, 16),
		new TrackInfo(STOP_WALK_LEFT, 16),
		new TrackInfo(STOP_WALK_RIGHT, 15),
		new TrackInfo(TURN, 161),
		new TrackInfo(WALK, WALK_FRAME_COUNT),
		new TrackInfo(WALK_HEAD_DOWN, WALK_HEAD_DOWN_FRAME_COUNT),
		};
	
	/**
	 * Frame counts per track for ROLE_COW, with the same names as the horse table but different
	 * lengths: turn is 283 frames against 161.
	 */
	public static final TrackInfo[] COW_TRACKS_INFO = new TrackInfo[] {
		new TrackInfo(GRAZE_LEFT, 51),
		new TrackInfo(GRAZE_RIGHT, 51),
		new TrackInfo(HEAD_DOWN, 21),
		new TrackInfo(START_WALK_HEAD_DOWN_LEFT, 31),
		new TrackInfo(START_WALK_HEAD_DOWN_RIGHT, 31),
		new TrackInfo(STOP_WALK_HEAD_DOWN_LEFT, 31),
		new TrackInfo(STOP_WALK_HEAD_DOWN_RIGHT, 31),
		new TrackInfo(START_WALK_LEFT, 15),
		new TrackInfo(START_WALK_RIGHT, 15),
		new TrackInfo(STOP_WALK_LEFT, 29),
		new TrackInfo(STOP_WALK_RIGHT, 29),
		new TrackInfo(TURN, 283),
		new TrackInfo(WALK, 49),
		new TrackInfo(WALK_HEAD_DOWN, 101),
		};
	
	public Texture debugTexture;

	/**
	 * The clip array goes into the track stack inside the super call, and the role is stored only
	 * after that.
	 */
	public Horse(int role, MovieClip[] mcs) {
		super(createTrackStack(mcs));
		myRole = role;
	}

	/**
	 * Static so it can run inside the super call; the stack starts on the HEAD_DOWN track.
	 */
	private static TrackStack createTrackStack(MovieClip[] mcs) {
		TrackStack trackStack = new TrackStack(mcs);
		trackStack.name = "horse";
		trackStack.selectTrackByName(HEAD_DOWN);
		return trackStack;
	}
	
	/**
	 * Disposes the track stack, which the constructor passed to super as the actor's content.
	 */
	protected void doBeforeChildrenDispose () {
		getTrackStack().dispose();
	}
		
	public void stop() {
		runScriptSmooth(new HorseStopScript(this));
	}
	
	/**
	 * The cast relies on the constructor having passed the stack from createTrackStack to super.
	 */
	public TrackStack getTrackStack() {
		return (TrackStack)myContent;
	}
	
	/**
	 * Picks one of four stop tracks from headDown and firstLeg and selects it on the stack. For
	 * example, headDown true with firstLeg 1 gives STOP_WALK_HEAD_DOWN_LEFT, and with firstLeg 2
	 * it gives STOP_WALK_HEAD_DOWN_RIGHT.
	 */
	public TrackScript createStopTrackScript() {
		String trackName;
		if (headDown) {
			if (firstLeg == 1) {
				trackName = STOP_WALK_HEAD_DOWN_LEFT;
			} else {
				trackName = STOP_WALK_HEAD_DOWN_RIGHT;
			}
		} else {
			if (firstLeg == 1) {
				trackName = STOP_WALK_LEFT;
			} else {
				trackName = STOP_WALK_RIGHT;
			}
		}
		
		MovieClipPlayer mcp = getTrackStack().selectTrackByName(trackName);
		return new TrackScript(mcp);
	}

	public int getRole() {
		return myRole;
	}
	
	/**
	 * Any code other than ROLE_HORSE yields "cow", not only ROLE_COW.
	 */
	public static String getRoleName(int role) {
		return role == ROLE_HORSE ? "horse" : "cow";
	}
}
