/*
 * Holds a man's armatures and appearance settings and rebuilds visual details when the armature
 * changes. Armatures come from the given factory, and the profile one is mirrored horizontally.
 * After each armature change it tells the man and re-applies umbrella visibility and umbrella body
 * tint. randomize picks the invisibility flag, skin tone and hair color from the ManColor tables.
 */
package yo.lib.town.man;

import dragonBones.Armature;
import dragonBones.ArmatureFactory;
import dragonBones.Bone;

import rs.lib.color.CtvUtil;
import rs.lib.color.HslColor;
import rs.lib.dragonBones.ArmatureContainer;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.util.RsUtil;

public class ManBody extends ArmatureContainer {
	protected static final int NO = 0;
	protected Man myMan; 
	
	public static final String FRONT = "Front";
	public static final String PROFILE = "Profile";
	public static final String BACK = "Back";
	public static final String[] ARMATURE_NAMES = {PROFILE, FRONT, BACK};
	public static final String WALK_ANIMATION = "walk";
	
	public String hair;
	public boolean haveHair;
	public String[] hairNames;
	public String shoe;
	public String[] shoeNames;
	
	public float[] v = CtvUtil.createVector();
	public Class umbrellaPatternClass;
	public String umbrellaStyle = "plain";
	public boolean backpack = false;
	public int skinTone = 0xffffff;
	public int skinColor = 0xffffff;
	public int hairColor = 0xffffff;
	public int hatColor = 0xffffff;
	public int coatColor = 0xffffff;
	public int shirtColor = 0xffffff;
	public int shoeColor = 0xffffff;
	public int umbrellaBackground = 0xffffff;
	public int umbrellaForeground = 0xffffff;
	public String hat;
	public String[] hatNames;
	public boolean invisibleMan = false;

	public ManBody(Man man, ArmatureFactory af)
	{
		super((DisplayObjectContainer)man.getContent());
		myMan = man;
		myArmatureFactory = af;
	}
	
	@Override
	public Armature buildArmature(String name)
	{
		Armature armature = myArmatureFactory.buildArmature(name);
		if(name == PROFILE)
		{
			DisplayObjectContainer dc = (DisplayObjectContainer)armature.getDisplay();
			// Negating the x scale flips the profile artwork to face the other way.
			dc.setScaleX(-1 * dc.getScaleX());
		}
		return armature;
	}
	
	@Override
	protected void doAfterArmatureChange()
	{
		myMan.onArmatureChange();
		reflectUmbrellaState();
	}


	
	HslColor myTempHsl = new HslColor();
	
	/**
	 * A visible child gets tinted; an invisible one is removed from its container for good; a
	 * missing child is ignored.
	 */
	protected static void childWithColor(boolean visible, DisplayObjectContainer dc, String name, int color)
	{
		DisplayObject child = dc.getChildByName(name);
		if(child == null) return;

		if(visible)
		{
			child.setColor(color);					
		}
		else
		{
			dc.removeChild(child);
		}
	}
	
	
	/**
	 * Same pattern as childWithColor, but it applies a light color instead of a plain tint.
	 */
	protected static void childWithLight(boolean visible, DisplayObjectContainer dc, String name, int color)
	{
		DisplayObject child = dc.getChildByName(name);
		if(child == null) return;

		if(visible)
		{
			child.setColorLight(color);
		}
		else
		{
			dc.removeChild(child);
		}
	}


	/**
	 * Swaps the primary hand bone for HandUmbrella when the umbrella is selected. The umbrella
	 * display is taken from an Umbrella bone if the armature has one, otherwise from the umbrella
	 * child of HandUmbrella's display.
	 */
	public void reflectUmbrellaState() {
		boolean stateUmbrella = myMan.isUmbrellaSelected();
			
		String boneName = getPrimaryHandName(this.myArmature);
		Bone bone = this.myArmature.findBone(boneName);
		bone.setVisible(!stateUmbrella);

		bone = this.myArmature.findBone("HandUmbrella");
		bone.setVisible(stateUmbrella);
		
		DisplayObjectContainer umbrella;
		Bone boneUmbrella = this.myArmature.findBone("Umbrella");
		if(boneUmbrella != null)
		{
			boneUmbrella.setVisible(stateUmbrella);
			umbrella = (DisplayObjectContainer)boneUmbrella.getDisplay();
		}
		else
		{
			// At this point bone still refers to the HandUmbrella bone found above.
			Bone boneHandUmbrella = bone;
			DisplayObjectContainer handUmbrella = (DisplayObjectContainer)boneHandUmbrella.getDisplay();
			umbrella = (DisplayObjectContainer)handUmbrella.getChildByName("umbrella");
		}
		DisplayObjectContainer umbrellaBody = (DisplayObjectContainer)umbrella.getChildByName("body");
		updateUmbrellaBody(umbrellaBody);
	}


	protected void updateUmbrellaBody(DisplayObjectContainer umbrellaBody)
	{
		// The plain body is shown only for the plain style, and only then gets tinted with
		// umbrellaBackground.
		boolean plain = RsUtil.equal(umbrellaStyle, "plain");
		
		DisplayObject plainBody = umbrellaBody.getChildByName("plain");
		if(plainBody != null) plainBody.setVisible(plain);
		
		if(plain && plainBody != null)
		{
			CtvUtil.colorLightTransform(plainBody.requestColorTransform(), umbrellaBackground);
			plainBody.applyColorTransform();
		}

	}


	public void randomize()
	{
		// The man is invisible with a 0.5 percent chance.
		this.invisibleMan = Math.random() < 0.005;

		skinTone = ManColor.SKIN_TONES[(int)(Math.random() * ManColor.SKIN_TONES.length)];

		hairColor = ManColor.HAIR[(int) (Math.random() * ManColor.HAIR.length)];
		// The last skin tone forces black hair, whatever hair color was drawn.
		if(skinTone == ManColor.SKIN_BLACK) hairColor = 0x000000;
	}


	
	protected String getPrimaryHandName(Armature a)
	{
		String aName = a.name;
		// Profile and front use HandLeft, back uses HandRight; any other armature name gives null.
		return RsUtil.equal(aName, PROFILE) ? "HandLeft" :
			   RsUtil.equal(aName, BACK) ? "HandRight" :
			   RsUtil.equal(aName, FRONT) ? "HandLeft" :
			   null;
	}
}
