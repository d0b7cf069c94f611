/*
 * Dresses a boy armature. randomize draws skin, hair, headwear, coat, pants, shoes and
 * accessories, mostly with weights that depend on the feels-like temperature, and stores the
 * results in fields. buildArmature reads those fields to show, hide or tint named children on the
 * head, body, hand and leg bones, so it renders whatever randomize last chose. Each group of
 * clothing variants is numbered by static counters, and the pHat, pCoat and pShoe arrays hold one
 * weight per variant for RandomUtil.probabilityIndex.
 */
package yo.lib.town.man;

import dragonBones.Armature;
import dragonBones.ArmatureFactory;
import dragonBones.Bone;

import rs.lib.color.ColorModelConverter;
import rs.lib.color.ColorUtil;
import rs.lib.color.HslColor;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.util.MathUtil;
import rs.lib.util.RandomUtil;

public class BoyBody extends ManBody {

/*
 * Static.
 */
	
	private static final int[] USHANKA_COLORS = new int[]{0xEEEEEE, 0x38545E, 0x464D5B, 0x818282, 0x414141, 0x6F5448};
	static final int[] LONG_COAT_COLORS = new int[]{0xD0D0D0, 0x505050, 0x505050, 0x818080, 0x705943, 0x725232, 0x364935, 0x363D70, 0x283459, 0x8E7A57, 0x83461B};

	static final int[] HAT_COLORS = new int[]{
		0xEEEEEE,
		0x505050,
		0x818080,
		0x705943,
		0x4F874C,
		0x6B8E47,
		0x2F3E70,
		0x4369A2,
		0x920A10,
		0xC4A56F,
		0xE4D361,
		0xD38A56,
	};
	
	static final int[] BOOT_COLORS = new int[]{
		0x505050, // BOOT
		0x7B6E56, // BOOT
		0x57390E, // BOOT
		0x3B5188, // BOOT
		0x4F6C4E};// BOOT
	
	static final int[] SNEAKERS_COLORS = new int[]{
		0xE0E0E0,
		0x505050,
		0xD38A56,
		0x3B5188,
		0x4F6C4E
	};
	
	static final int[] BACKPACK_COLORS = new int[]{
		0x505050,
		0x505050,
		0x505050,
		0x505050,
		0x505050,
		0x505050,
		0x3B5188,
		0x3B5188,
		0x4F6C4E,
		0x4F6C4E,
		0xD5BC91,
		0x7AA4BE,
		0x601520,
		0xD38A56,
	};
	
/*
 * Non-Static.
 */
	private Boy myBoyMan;
	
	/**
	 * Post-incrementing during static init numbers the styles 0, 1 and 2 and leaves HAIR_COUNT at
	 * 3, so declaration order fixes the indices and randomize uses HAIR_COUNT as the range.
	 */
	private static int HAIR_COUNT = 0;
	private static final int SHORT = HAIR_COUNT++;
	private static final int HAIR2 = HAIR_COUNT++;
	private static final int HAIR3 = HAIR_COUNT++;
	public int hairIndex = SHORT;
	
	// index 0 means no hat
	private static int HAT_COUNT = 1;
	/**
	 * Counting starts at 1, so the hats get 1..5 and HAT_COUNT ends at 6; that sizes pHat, with
	 * slot 0 holding the no-hat weight.
	 */
	private static final int BEANIE = HAT_COUNT++;
	private static final int CUP = HAT_COUNT++;
	private static final int PEAKED_CAP = HAT_COUNT++;
	private static final int USHANKA = HAT_COUNT++;
	private static final int BASEBALL_CAP = HAT_COUNT++;
	private float[] pHat = new float[HAT_COUNT];
	private int hatIndex = 0;
	private boolean hatEdge = false;
	private int hatEdgeColor = 0xFFFFFF;
	private int cupColor = 0xFFFFFF;
	private boolean hoodOn = false;
	private boolean hoodOff = false;
	private boolean collar = false;
	private boolean scarf = false;
	private int scarfColor = 0xFFFFFF;

	private static int COAT_COUNT = 0;
	/**
	 * Coats are numbered 0..3, so pCoat holds four weights.
	 */
	private static final int SHIRT = COAT_COUNT++;
	private static final int SHIRT_LONG = COAT_COUNT++;
	private static final int JACKET_SHORT = COAT_COUNT++;
	private static final int JACKET_LONG = COAT_COUNT++;
	private float[] pCoat = new float[COAT_COUNT];
	private int coatIndex = 0;
	private boolean sleeves = false;
	private boolean shortSleeves = false;
	private boolean gloves = false;
	private int glovesColor = 0xFFFFFF;
	private int backpackColor = 0;
	
	private boolean pants = false;
	private int pantsColor = 0xFFFFFF;
	
	private boolean socks = false;
	private int socksColor = 0xFFFFFF;

	private static int SHOE_COUNT = 0;
	/**
	 * BOOT is 0 and SHOE is 1, and pShoe holds their two weights.
	 */
	private static final int BOOT = SHOE_COUNT++;
	private static final int SHOE = SHOE_COUNT++;
	private float[] pShoe = new float[SHOE_COUNT];
	public int shoeIndex = BOOT;

/*
 * Constructor.
 */
	public BoyBody (Boy myBoy, ArmatureFactory armatureFactory) {
		super(myBoy, armatureFactory);
		myBoyMan = myBoy;
	}
	
/*
 * Public
 */
	public Armature buildArmature (String name) {
		Armature armature = super.buildArmature(name);
		updateHead(armature);
		updateBody(armature);
		updateHands(armature);
		updateLegs(armature);
		return armature;
	}

/*
 * Private 
 */
	private void updateHead (Armature armature) {
		Bone headBone = armature.findBone("Head");
		// The head gets the ratio of the infant head factor to the whole-body infant factor, the
		// same body factor that Boy.randomize multiplies into identityScale.
		headBone.getOrigin().scaleX = headBone.getOrigin().scaleY = AnthropoUtil.getInfantHeadScaleForAge(myMan.age)/AnthropoUtil.getInfantScaleForAge(myMan.age);
		DisplayObjectContainer headMc = (DisplayObjectContainer)headBone.getDisplay();
		updateFace(headMc);
		updateHair(armature, headMc);
		updateHat(headMc);
	}

	private void updateFace (DisplayObjectContainer head) {
		// Head art names its skin child either skin or face; face is used only when skin is
		// absent.
		DisplayObject skinMc = head.getChildByName("skin");
		if(skinMc != null){
			skinMc.setColorLight(skinTone);
		} else {
			DisplayObject faceMc = head.getChildByName("face");
			faceMc.setColorLight(skinTone);
		}
	}
	
	protected void updateHair (Armature armature, DisplayObjectContainer headMc) {
		// randomize keeps hairIndex within 0..2, so one of these three flags is true.
		childWithColor(hairIndex == SHORT, headMc, "hairShort", hairColor);
		childWithColor(hairIndex == HAIR2, headMc, "hair2", hairColor);
		childWithColor(hairIndex == HAIR3, headMc, "hair3", hairColor);
	}

	protected void updateHat (DisplayObjectContainer headMc) {
		// The cup child serves as the plain cup and as the part under an ushanka; it uses
		// cupColor, which randomize darkens for ushankas.
		childWithColor(hatIndex == CUP || hatIndex == USHANKA, headMc, "cup", cupColor);
		childWithColor(hatIndex == BEANIE, headMc, "beanie", hatColor);
		childWithColor(hatEdge, headMc, "edge", hatEdgeColor);
		childWithColor(hatIndex == PEAKED_CAP, headMc, "peakedCap", hatColor);
		childWithColor(hatIndex == BASEBALL_CAP, headMc, "baseballCap", hatColor);
		childWithColor(hatIndex == USHANKA, headMc, "ushanka", hatColor);
		// Both hood children take the coat colour, not the hat colour.
		childWithColor(hoodOn, headMc, "hoodOn", coatColor);
		childWithColor(hoodOff, headMc, "hoodOff", coatColor);
	}

	private void updateBody (Armature armature) {
		Bone bodyBone = armature.findBone("Body");
		DisplayObjectContainer bodyMc = (DisplayObjectContainer)bodyBone.getDisplay();
		childWithLight(collar, bodyMc, "collar", coatColor);
		updateScarf(armature);
		childWithLight(coatIndex == JACKET_LONG, bodyMc, "jacketLong", coatColor);
		childWithLight(coatIndex == JACKET_SHORT, bodyMc, "jacketShort", coatColor);
		childWithLight(coatIndex == SHIRT, bodyMc, "shirt", coatColor);
		childWithLight(coatIndex == SHIRT_LONG, bodyMc, "shirtLong", coatColor);
		// The pelvis child shows with every coat except the long jacket and is tinted in the pants
		// colour.
		childWithLight(coatIndex == SHIRT || coatIndex == SHIRT_LONG || coatIndex == JACKET_SHORT, bodyMc, "pelvis", pantsColor);
		childWithLight(backpack, bodyMc, "backpack", backpackColor);
	}
	
	private void updateScarf(Armature armature){
		DisplayObjectContainer bodyMc = (DisplayObjectContainer)armature.findBone("Body").getDisplay();
		// The scarf is either a child of the body clip or the display of its own Scarf bone; the
		// child is looked up first.
		DisplayObject scarfMc = bodyMc.getChildByName("scarf");
		if(scarfMc == null){
			Bone bone = armature.findBone("Scarf");
			if(bone != null){
				scarfMc = bone.getDisplay();
			}
		}
		if(this.scarf){
			scarfMc.setColorLight(scarfColor);
		} else {
			// Without a scarf, its display is removed from its parent rather than hidden.
			scarfMc.parent.removeChild(scarfMc);
		}
	}

	private void updateHands (Armature armature) {
		updateHand(armature, "Left");
		updateHand(armature, "Right");
		// The umbrella hand gets the same sleeve, glove and skin treatment as the left and right
		// hands.
		updateHand(armature, "Umbrella");
	}

	private void updateHand (Armature armature, String bip) {
		Bone handBone = armature.findBone("Hand" + bip);
		DisplayObjectContainer handMc = (DisplayObjectContainer)handBone.getDisplay();
		childWithLight(sleeves, handMc, "sleeve", coatColor);
		childWithLight(shortSleeves, handMc, "shortSleeve", coatColor);
		DisplayObject skinMc = handMc.getChildByName("skin");
		// Gloves give the skin a flat setColor, while bare hands use setColorLight with the skin
		// tone.
		if(gloves){
			skinMc.setColor(glovesColor);
		} else {
			skinMc.setColorLight(skinTone);
		}
	}

	private void updateLegs (Armature armature) {
		this.updateLeg(armature, "Left");
		this.updateLeg(armature, "Right");
	}

	private void updateLeg (Armature armature, String bip) {
		Bone legBone = armature.findBone("Leg" + bip);
		DisplayObjectContainer legMc = (DisplayObjectContainer)legBone.getDisplay();
		// Legs come in two rigs: either a separate Thigh bone, or a leg clip holding thigh and leg
		// children, in which case legMc is narrowed to the inner leg child.
		Bone thighBone = armature.findBone("Thigh" + bip);
		DisplayObject thighMc;
		if(thighBone != null){
			thighMc = thighBone.getDisplay();
		} else {
			thighMc = legMc.getChildByName("thigh");
			legMc = (DisplayObjectContainer)legMc.getChildByName("leg");
		}
		
		thighMc.setColorLight(pantsColor);
		
		childWithLight(pants, legMc, "pants", pantsColor);
		
		childWithColor(shoeIndex == BOOT, legMc, "boot", shoeColor);
		
		DisplayObject skinMc = legMc.getChildByName("skin");
		// Bare leg skin stays with shoes or without pants, and socks recolour it; pants over boots
		// remove it.
		if(shoeIndex == SHOE || !pants){
			if(socks){
				skinMc.setColor(socksColor);
			} else {
				skinMc.setColorLight(skinTone);
			}
		} else {
			legMc.removeChild(skinMc);
		}
		
		childWithColor(shoeIndex == SHOE, legMc, "shoe", shoeColor);
	}

	public void randomize () {
		skinTone = ColorUtil.randomise(ManColor.SKIN_TONES);
		hairColor = ColorUtil.randomise(ChildColor.CHILD_HAIR_COLORS);
		// One skin tone forces a fixed hair colour.
		if(skinTone == 0x555555){
			hairColor = 0x000000;
		}
		
		// Every weight below derives from this one temperature value, so all clothing choices move
		// together with the weather.
		float t = myMan.getWeather().feelsLikeTemperature.safeValue;
		pHat[0] = MathUtil.linearReflection(t, .01f, 10, 0, 2);
		pHat[PEAKED_CAP] = MathUtil.linearReflection(t, 0, 10, 0, 1);
		// BASEBALL_CAP copies PEAKED_CAP and BEANIE copies CUP, so each pair has equal weight.
		pHat[BASEBALL_CAP] = pHat[PEAKED_CAP];
		pHat[CUP] = MathUtil.linearReflection(t, 5, 16, 1, 0);
		pHat[BEANIE] = pHat[CUP];
		pHat[USHANKA] = MathUtil.linearReflection(t, -5, 5, 1, 0);
		// Slot 0 of pHat is the bare head, so index 0 means no hat.
		int index = RandomUtil.probabilityIndex(pHat);
		hatIndex = index;
		
		// A hood is possible only above -10 and replaces any drawn hat.
		hoodOn = t > -10 && Math.random() < 0.2*MathUtil.linearReflection(t, 20, 30, 1, 0);
		if(hoodOn){
			hatIndex = 0;
		}
		// The hoodOff child needs no hood on and no ushanka, and then shows with chance 0.2.
		hoodOff = !hoodOn && hatIndex != USHANKA && Math.random() < 0.2;
		
		// Edge trim depends on the drawn index and applies to cups and beanies only, at even odds.
		hatEdge = (index == CUP || index == BEANIE) && Math.random() < 0.5;
		
		// Uniform pick among the HAIR_COUNT styles, though any hat or hood forces SHORT.
		hairIndex = (int)(HAIR_COUNT*Math.random());
		if(hatIndex != 0 || hoodOn) hairIndex = SHORT;
		
		float p = MathUtil.linearReflection(t, 0, 8, 0.9f, 0);
		scarf = Math.random() < p;
		
		pCoat[JACKET_SHORT] = MathUtil.trapezeReflection(t, -10, 0, 15, 20, 0, 1);
		pCoat[JACKET_LONG] = MathUtil.linearReflection(t, 5, 16, 1, 0);
		p = MathUtil.linearReflection(t, 5, 16, 0, 1);
		// SHIRT gets 0.2 of SHIRT_LONG's weight, so a long shirt is five times as likely as a
		// short one.
		pCoat[SHIRT] = 0.2f*p;
		pCoat[SHIRT_LONG] = p;
		index = RandomUtil.probabilityIndex(pCoat);
		coatIndex = index;
		// Long jackets draw from their own palette.
		coatColor = ColorUtil.randomise(index == JACKET_LONG ? LONG_COAT_COLORS : ChildColor.CHILD_COAT_COLORS);
		
		p = MathUtil.linearReflection(t, 10, 30, 0, 1);
		// This parses as (random < p) == false, so pants are worn with probability 1 - p; for
		// example, p = 0.25 gives pants three times in four.
		pants = Math.random() < p == false; 
		
		backpack = Math.random() < 0.1;
		// The colour is drawn even when no backpack is worn.
		backpackColor = ColorUtil.randomise(BACKPACK_COLORS);
		
		p = MathUtil.linearReflection(t, 15, 25, 1, 0.2f);
		// index still holds the coat index here, so both jackets always get sleeves and the other
		// coats get them with chance p.
		sleeves = index == JACKET_LONG || index == JACKET_SHORT || Math.random() < p;
		if(!sleeves){
			// Short sleeves are drawn only when there are no full sleeves.
			shortSleeves = Math.random() < 0.7;
		}
		if(sleeves){
			p = MathUtil.linearReflection(t, 0, 10, 1, 0);
			collar = Math.random() < p;
		}
		
		// Gloves reset on each call and are possible only with sleeves.
		gloves = false;
		if(sleeves){
			p = MathUtil.linearReflection(t, -5, 15, 1, 0);
			gloves = Math.random() < p;
		}
		
		// Without pants, the legs take a colour from the coat palette.
		pantsColor = ColorUtil.randomise(pants ? ChildColor.PANTS_COLORS : ChildColor.CHILD_COAT_COLORS);
		
		pShoe[SHOE] = MathUtil.linearReflection(t, 5, 15, 0.01f, 1);
		// Boot weight is fixed at 1, so boots always keep a share against the temperature-driven
		// shoe weight.
		pShoe[BOOT] = 1;
		index = RandomUtil.probabilityIndex(pShoe);
		shoeIndex = index;
		// The palette depends only on whether t exceeds 10, not on the chosen shoe type.
		shoeColor = ColorUtil.randomise(t > 10 ? SNEAKERS_COLORS : BOOT_COLORS);
		// Socks matter only where updateLeg keeps the skin, so they are drawn only for shoes worn
		// with pants.
		if(shoeIndex == SHOE && pants){
			socks = Math.random() < 0.3;
			socksColor = ColorUtil.randomise(ChildColor.SOCKS_COLORS);
		}
		// An ushanka's cup is its hat colour with lightness lowered by 0.1; every other hat's cup
		// equals the hat colour.
		if(hatIndex == USHANKA){
			this.hatColor = ColorUtil.randomise(USHANKA_COLORS);
			HslColor hsl = ColorModelConverter.colorToHsl(hatColor, myTempHsl);
			hsl.setL(hsl.getL() - 0.1f);
			cupColor = ColorModelConverter.hslToColor(hsl);
		} else {
			hatColor = ColorUtil.randomise(HAT_COLORS);
			cupColor = hatColor;
		}
		// The scarf takes a random sneaker colour half the time and the hat colour otherwise.
		scarfColor = Math.random() < 0.5 ? SNEAKERS_COLORS[(int)(Math.random()*SNEAKERS_COLORS.length)] : hatColor;
		

		HslColor hsl;
		int c;
		// In 60% of draws the edge is the hat colour with lightness moved 0.1 toward the middle (L
		// 0.8 becomes 0.7 and L 0.3 becomes 0.4); otherwise it matches the coat.
		if((float)Math.random() < 0.6){
			hsl = ColorModelConverter.colorToHsl(hatColor, myTempHsl);
			hsl.setL(hsl.getL() > 0.5 ? hsl.getL() - 0.1f : hsl.getL() + 0.1f);
			c = ColorModelConverter.hslToColor(hsl);
		} else {
			c = coatColor;
		}
		hatEdgeColor = c;
		
		if(gloves){
			// Gloves match either the hat or the coat at even odds; glovesColor is left unchanged
			// when there are no gloves.
			if((float)Math.random() < 0.5){
				c = hatColor;
			} else {
				c = coatColor;
			}
			glovesColor = c;
		}
		
		// The umbrella colour comes from the palette defined in WomanBody.
		umbrellaBackground = ColorUtil.randomise(WomanBody.UMBRELLA_COLORS);
	}


}
