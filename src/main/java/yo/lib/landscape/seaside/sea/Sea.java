/*
 * Assembles the sea layer: the constructor configures the actor projector and parallax distance,
 * then adds water, yachts, cutters, motor vessels, masts, a beacon and one static part per steep
 * distance. On attach it inserts one empty container per CHANNEL_INFOS entry into the content,
 * each placed just below its anchor child so actors in it draw behind that steep layer. Parts such
 * as MotorVesselPart add their dobs to these channels and project them with getActorProjector.
 */
package yo.lib.landscape.seaside.sea;

import rs.lib.Projector2d;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;

import yo.lib.stage.landscape.LandscapePart;
import yo.lib.stage.landscape.parts.StaticObjectPart;

public class Sea extends LandscapePart {

    public static float DISTANCE = 800;

    public static float FOCAL_LENGTH = 120;

	/**
	 * Entry i also names the static part "steep(i+1)_mc", for example 680 gives "steep2_mc"; Masts
	 * colors itself with entry 0.
	 */
	public static final float[] STEEP_DISTANCE = {600, 680, 1500};
    
    /**
     * Array order fixes the channel index: channel containers are created in this order, and
     * MotorVesselPart looks up entry 3 for motor vessels.
     */
    public static ChannelInfo[] CHANNEL_INFOS = {
    	new ChannelInfo(76.3f, 895.3f, 0, 0, 265, 655, null),
       	new ChannelInfo(71.3f, 851.3f, 0, 0, 785, 800, "steep1_mc"),
    	new ChannelInfo(76.3f, 613.3f, 0, 0, 1055, 1535, "steep2_mc"),
    	new ChannelInfo(51.300003f, 514.3f, 0, 0, 2200, 2200, "steep3_mc")
    };
	
	/**
	 * Unscaled boat y, multiplied by the vector scale in startMotion.
	 */
	public static float BOAT_Y = 200;

	private DisplayObjectContainer[] myChannels;

	private Projector2d myActorProjector = new Projector2d();
	private SeaWaterPart myWaterPart;
	private YahtsPart myYahts;
	private CuttersPart myCutters;
	private MotorVesselsPart myMotorVessels;
	private Masts myMasts;
	private Beacon myBeacon;

    public Sea() {
        super("sea_mc");

        myActorProjector.setFocalLength(FOCAL_LENGTH);
        myActorProjector.setIdentityScaleZ(150);

        setParallaxDistance(DISTANCE);
        
    	myWaterPart = new SeaWaterPart();
    	add(myWaterPart);

        myYahts = new YahtsPart();
        add(myYahts);

        myCutters = new CuttersPart();
        add(myCutters);

        myMotorVessels = new MotorVesselsPart();
        add(myMotorVessels);

        myMasts = new Masts();
        add(myMasts);

        myBeacon = new Beacon();
        add(myBeacon);
        
        for (int i = 0; i < STEEP_DISTANCE.length; i++) {
        	float distance = STEEP_DISTANCE[i];
        	String steepKey = "steep" + (i + 1);
        	add(new StaticObjectPart(steepKey + "_mc", distance));
        }
    }
    
    @Override
    protected void doAttach() {
    	DisplayObjectContainer content = getContentDob();
		int n = CHANNEL_INFOS.length;
		myChannels = new DisplayObjectContainer[n];
		for (int i = 0; i < n; i++) {
			ChannelInfo channelInfo = CHANNEL_INFOS[i];
			String channelKey = "channel" + (i + 1) + "_mc";
			DisplayObjectContainer channel = new DisplayObjectContainer();
			channel.name = channelKey;
			// channels with an anchor are placed right behind it
			if (channelInfo.anchor != null) {
				DisplayObject steep1Dob = content.getChildByName(channelInfo.anchor);
				// Inserting at the anchor's index pushes the anchor up by one, placing the channel
				// directly beneath it in draw order.
				int index = content.children.indexOf(steep1Dob);
				content.addChildAt(channel, index);
			} else {
				content.addChild(channel);
			}
			myChannels[i] = channel;
		}
    }

    @Override
    protected void doDetach() {
		for (int i = 0; i < myChannels.length; i++) {
			DisplayObjectContainer channel = myChannels[i];
			// Each channel is removed from whatever container holds it, and the array is then
			// emptied so getChannels returns no channels until the next attach.
			channel.parent.removeChild(channel);
		}
		myChannels = new DisplayObjectContainer[0];
    }
    
    public SeaWaterPart getWaterPart () {
    	return myWaterPart;
    }

	public Projector2d getActorProjector() {
		return myActorProjector;
	}

	public DisplayObjectContainer[] getChannels() {
		return myChannels;
	}
	
}
