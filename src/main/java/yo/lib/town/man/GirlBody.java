/*
 * Dresses a girl figure. randomize picks skin, hair, hat, clothes, shoes and colours, weighting
 * most choices by the felt temperature from the man's weather. buildArmature then applies those
 * fields to a freshly built armature, running head, body, hands and legs in turn. Each step finds
 * a bone by name, casts its display to a container, and tints, keeps or drops named child layers
 * according to the chosen indices and flags.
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

public class GirlBody extends ManBody {
	private static final int[] STOCKING_COLORS = new int[] { 0x525252, 0xb0b0b0, 0xeedecb };
	static final int[] BOOT_COLORS = new int[] { 0x19788e, 0x0a4185, 0x964b8d, 0x4f7c4c, 0x9a2423, 0xd5bc91, 0x57390e };
	static final int[] BACKPACK_COLORS = new int[] { 0x964b8d, 0x4f7c4c, 0x9a2423, 0xd5bc91, 0x7aa4be, 0x2c5e7c, 0xffeb67, 0x601520, 0xd38a56 };

	/**
	 * Each style constant takes the counter's current value and then bumps it, so SHORT to
	 * PONY_TAIL are 0 to 4 and HAIR_COUNT ends at 5. A style added at the end is picked up by the
	 * random hair draw without other changes.
	 */
	private static int HAIR_COUNT = 0;
	private static final int SHORT = HAIR_COUNT++;
	private static final int LONG = HAIR_COUNT++;
	private static final int CARE = HAIR_COUNT++;
	private static final int PIG_TAILS = HAIR_COUNT++;
	private static final int PONY_TAIL = HAIR_COUNT++;
	// hat index 0 means no hat
	private static int HAT_COUNT = 1;
	private static final int POMPOM = HAT_COUNT++;
	private static final int CUP = HAT_COUNT++;
	private static final int BEANIE = HAT_COUNT++;
	private static final int FUR_HAT = HAT_COUNT++;
	/**
	 * BOOT is 0 and SHOE is 1, so pShoe has two weights.
	 */
	private static int SHOE_COUNT = 0;
	private static final int BOOT = SHOE_COUNT++;
	private static final int SHOE = SHOE_COUNT++;

	public int hairIndex = SHORT;

	public boolean hairBangs = false;
	
	public boolean hairBangsRight = false;

	/**
	 * Per-hat weights, refilled by randomize from the temperature.
	 */
	private float[] pHat = new float[HAT_COUNT];
	public int hatIndex = 0;
	public int pompomColor = 0xffffff;
	public int hatEdgeColor = 0xffffff;

	public boolean collar = false;
	public boolean jacket = false;
	public int jacketColor = 0xffffff;
	public boolean coat = false;
	public boolean shirt = false;
	public boolean zipper = false;
	public int zipperColor = 0xffffff;
	public boolean pants = false;
	public int pantsColor = 0xffffff;
	public boolean pelvis = false;
	public boolean sleeves = false;
	public boolean gloves = false;
	public int glovesColor = 0xffffff;
	private int backpackColor = 0;

	public int legColor = 0xffffff;

	public boolean socks = false;
	public int socksColor = 0xffffff;

	private float[] pShoe = new float[SHOE_COUNT];
	public int shoeIndex = BOOT;

	private Girl myGirl;

	public GirlBody(Girl man, ArmatureFactory armatureFactory) {
		super(man, armatureFactory);
		myGirl = man;
	}

	@Override
	public Armature buildArmature(String armatureName) {
		Armature out = super.buildArmature(armatureName);

		updateHead(out);
		updateBody(out);
		updateHands(out);
		updateLegs(out);

		return out;

	}

	private void updateHead(Armature out) {
		Bone headBone = out.findBone("Head");
		// The head gets the ratio of the infant head scale to the infant body scale for this age,
		// set on both axes of the head bone's origin.
		float scale = AnthropoUtil.getInfantHeadScaleForAge(myMan.age) / AnthropoUtil.getInfantScaleForAge(myMan.age);
		headBone.getOrigin().scaleX = headBone.getOrigin().scaleY = scale;
		DisplayObjectContainer head = (DisplayObjectContainer)headBone.getDisplay();
		updateFace(head);
		updateHair(out, head);
		updateHat(head);
	}


	/**
	 * Armatures name the head's skin layer either "skin" or "face"; whichever is found first gets
	 * the skin tone.
	 */
	private void updateFace(DisplayObjectContainer head) {
		DisplayObject faceSkin = head.getChildByName("skin");
		if(faceSkin != null) {
			faceSkin.setColorLight(skinTone);
		}
		else {
			DisplayObject face = head.getChildByName("face");
			face.setColorLight(skinTone);
		}
	}

	protected void updateHair(Armature out, DisplayObjectContainer head) {
		// Any hat hides every hair style below, since each hair condition requires no headwear.
		// Pony tail, pig tails and short hair all share the "hairShort" layer.
		boolean headWear = hatIndex != 0;
		
		boolean isShortHair = !headWear && (hairIndex == PONY_TAIL || hairIndex == PIG_TAILS || hairIndex == SHORT);
		childWithColor (isShortHair , head, "hairShort", hairColor);
		childWithColor (!headWear && hairIndex == CARE, head, "hair3", hairColor);
		childWithColor (!headWear && hairIndex == LONG,  head, "hair4", hairColor);
		// The pony tail comes from a HeadPonytail bone when the armature has one, else from the
		// head's children. An unwanted tail is removed from whatever parent holds it, which is why
		// parent is used here rather than head.
		Bone ponyTailBone = out.findBone("HeadPonytail");
		DisplayObject ponyTail = null;
		if(ponyTailBone != null) ponyTail = ponyTailBone.getDisplay();
		else ponyTail = head.getChildByName("ponyTail");
		
		if(ponyTail != null) {
			DisplayObjectContainer ponyTailCnt = (DisplayObjectContainer)ponyTail;
			boolean doPonyTail = !headWear && hairIndex == PONY_TAIL;
			if(doPonyTail) {
				// Both tail styles tie the hair with an elastic tinted in hatColor.
				ponyTailCnt.getChildByName("elastic").setColor(hatColor);
				ponyTailCnt.getChildByName("hair").setColor(hairColor);
			}
			else ponyTail.parent.removeChild(ponyTail);
		}
		
		DisplayObject pigTails = head.getChildByName("pigTails");
		DisplayObjectContainer pigTailsCnt = (DisplayObjectContainer)pigTails;
		boolean doPigTails = !headWear && hairIndex == PIG_TAILS;
		if(doPigTails) {
			pigTailsCnt.getChildByName("elastic").setColor(hatColor);
			pigTailsCnt.getChildByName("hair").setColor(hairColor);
		}
		else head.removeChild(pigTails);
		
		
		
		// Bangs go with every style except pig tails, and they ignore the hat. hairBangsRight
		// mirrors them with an X scale of -1; unwanted bangs are hidden and then removed.
		DisplayObject bangs = head.getChildByName("hairBangs");
		if(bangs != null) {
			boolean doBangs = hairBangs && (hairIndex == PONY_TAIL || hairIndex == SHORT || hairIndex == LONG || hairIndex == CARE);
			bangs.setVisible(doBangs);
			bangs.setScaleX(hairBangsRight ? -1 : 1);
			if(doBangs) bangs.setColor(hairColor);
			else head.removeChild(bangs);
		}
	}

	protected void updateHat(DisplayObjectContainer head) {
		DisplayObject beanie = head.getChildByName("beanie");
		DisplayObjectContainer beanieCnt = (DisplayObjectContainer)beanie;
		// Hat indices 1 to 4 share the "beanie" container, whose "cup" is always tinted. POMPOM
		// adds the pompom, BEANIE adds the edge, FUR_HAT adds a white collar, and CUP shows the
		// cup alone. Index 0 removes the container.
		boolean doHat = hatIndex == POMPOM || hatIndex == CUP || hatIndex == BEANIE || hatIndex == FUR_HAT;
		if(doHat) {
			childWithColor(true, beanieCnt, "cup", hatColor);
			childWithColor(hatIndex == POMPOM, beanieCnt, "pompom", pompomColor);
			childWithColor(hatIndex == BEANIE, beanieCnt, "edge", hatEdgeColor);
			childWithColor(hatIndex == FUR_HAT, beanieCnt, "collar", 0xffffff);
		}
		else head.removeChild(beanie);
	}
	
	private void updateBody(Armature out) {
		Bone bSpine = out.findBone("Body");
		DisplayObjectContainer skelet = (DisplayObjectContainer)bSpine.getDisplay();
		
		// Collar and shirt use coatColor like the coat. The "pelvis" layer follows the shirt flag
		// in legColor, so with pants it matches the trousers.
		childWithLight(collar, skelet, "collar", coatColor);
		childWithLight(jacket, skelet, "jacket", jacketColor);
		childWithLight(coat, skelet, "coat", coatColor);
		childWithLight(shirt, skelet, "shirt", coatColor);
		childWithColor(shirt, skelet, "pelvis", legColor);
		childWithColor(zipper, skelet, "zipper", zipperColor);
		childWithLight(backpack, skelet, "backpack", backpackColor);
	}

	/**
	 * The umbrella-holding hand is dressed like the two arms.
	 */
	private void updateHands(Armature out) {
		updateHand(out, "Left");
		updateHand(out, "Right");
		updateHand(out, "Umbrella");
	}
	
	private void updateHand(Armature out, String handName) {
		Bone bHand = out.findBone("Hand" + handName);
		DisplayObjectContainer hand = (DisplayObjectContainer)bHand.getDisplay();
		
		childWithLight(sleeves, hand, "sleeve", coatColor);
		// Skin is dropped only when gloves and sleeves are both on. randomize sets gloves only
		// together with sleeves, so there this means skin shows unless gloves are worn.
		childWithLight(!gloves || !sleeves, hand, "skin", skinTone);
		childWithLight(gloves, hand, "glove", glovesColor);
	}
	
	private void updateLegs(Armature out) {
		updateLeg(out, "Left");
		updateLeg(out, "Right");
	}
	
	private void updateLeg(Armature out, String legName) {
		Bone bLeg = out.findBone("Leg" + legName);
		Bone bThigh = out.findBone("Thigh" + legName);
		// A thigh is either its own ThighLeft/ThighRight bone or a "thigh" child of the leg
		// display. Thigh and lower leg both take legColor: trousers, stockings or bare skin.
		DisplayObject thigh = bThigh != null ? bThigh.getDisplay() : ((DisplayObjectContainer)bLeg.getDisplay()).getChildByName("thigh");
		thigh.setColorLight(legColor);
		DisplayObjectContainer leg = (DisplayObjectContainer)bLeg.getDisplay();
		leg.getChildByName("leg").setColorLight(legColor);
		
		childWithColor (shoeIndex == BOOT, leg, "boot", shoeColor);
		// Shoes expose the foot, tinted in socksColor when socks are on and in skinColor
		// otherwise.
		childWithColor (shoeIndex == SHOE, leg, "foot", socks ? socksColor : skinColor);
		childWithColor (shoeIndex == SHOE, leg, "shoe", shoeColor);
	}
	
	
	/**
	 * Fills the appearance fields from random draws. Hat, pants, sleeves, collar, gloves,
	 * stockings and shoes are weighted by the temperature t.
	 */
	@Override
	public void randomize() {
		skinTone = ColorUtil.randomise(ManColor.SKIN_TONES);

		hairBangs = Math.random() < 0.5;
		hairBangsRight = Math.random() < 0.5;

		hairColor = ColorUtil.randomise(ChildColor.CHILD_HAIR_COLORS);
		if (skinTone == 0x555555)
			hairColor = 0;

		float t = myMan.getWeather().feelsLikeTemperature.safeValue;
		// The no-hat weight maps t over 0 to 16 onto 0 to 1. The three knitted hats share one
		// weight mapping 5 to 16 onto 1 to 0, and the fur hat maps -5 to 5 onto 1 to 0.
		pHat[0] = MathUtil.linearReflection(t, 0, 16, 0, 1);
		pHat[POMPOM] = MathUtil.linearReflection(t, 5, 16, 1, 0);
		pHat[CUP] = pHat[POMPOM];
		pHat[BEANIE] = pHat[POMPOM];
		pHat[FUR_HAT] = MathUtil.linearReflection(t, -5, 5, 1, 0);

		hatIndex = RandomUtil.probabilityIndex(pHat);
		
		// Math.random is below 1, so the index runs from 0 to HAIR_COUNT-1; for example, 0.9 gives
		// 4.5, truncated to 4, which is PONY_TAIL.
		hairIndex = (int)(HAIR_COUNT * Math.random());
		
		float prPantsA = MathUtil.trapezeReflection(t, 0, 15, 15, 30, 0, 0.1f);

		// Pants decide the outfit: coat is their opposite, while shirt and pelvis equal them. A
		// jacket needs no coat, so it only comes with pants.
		pants = Math.random() < prPantsA;
		pantsColor = ColorUtil.randomise(ChildColor.PANTS_COLORS);
		coat = !pants;
		coatColor = ColorUtil.randomise(ChildColor.CHILD_COAT_COLORS);
		shirt = pants;
		jacket = Math.random() < 0.5 && !coat;
		jacketColor = ColorUtil.randomise(ChildColor.CHILD_COAT_COLORS);
		if(jacket) zipper = Math.random() < 0.5;
		pelvis = pants;
		backpack = Math.random() < 0.1;
		backpackColor = ColorUtil.randomise(BACKPACK_COLORS);
		float prLongSleeves = MathUtil.linearReflection(t, 15, 25, 1, 0.2f);
		sleeves = Math.random() < prLongSleeves;
		if(sleeves) {
			float prCollar = MathUtil.linearReflection(t, 0, 10, 1, 0);
			collar = Math.random() < prCollar;
		}
		
		
		gloves = false;
		// Gloves are drawn only with sleeves. By the thresholds 0.2, 0.5 and 0.7, their colour is
		// near-white 20% of the time, hatColor 30%, coatColor 20% and jacketColor 30%.
		if(sleeves) {
			float prGloves = MathUtil.linearReflection(t, -5, 15, 1, 0);
			gloves = Math.random() < prGloves;
			if(gloves) {
				float i = (float)Math.random();
				if(i < 0.2) glovesColor = 0xeeeeee;
				else if(i < 0.5) glovesColor = hatColor;
				else if(i < 0.7) glovesColor = coatColor;
				else glovesColor = jacketColor;
			}
		}
		
		// The skin tone multiplied into the default skin colour, the same product bare legs get
		// below.
		skinColor = ColorUtil.multiply(ManColor.DEFAULT_SKIN_COLOR, skinTone);

		// stockings stays false with pants, so the sock draw below can test for bare legs.
		boolean stockings = false;
		if (pants) {
			legColor = pantsColor;
		} else {
			float stockingsPr = MathUtil.linearReflection(t, 5, 20, 0.8f, 0.1f);
			stockings = Math.random() < stockingsPr;
			if(stockings) legColor = ColorUtil.randomise(STOCKING_COLORS);
			else legColor = ColorUtil.multiply(ManColor.DEFAULT_SKIN_COLOR, skinTone);
		}
		
		// Shoe and boot weights map t over overlapping ranges before the index is drawn; both
		// kinds take a colour from BOOT_COLORS.
		pShoe[SHOE] = MathUtil.linearReflection(t, 5, 15, 0.01f, 1);
		pShoe[BOOT] = MathUtil.linearReflection(t, 5, 20, 1, 0.1f);
		shoeIndex = RandomUtil.probabilityIndex(pShoe);
		shoeColor = ColorUtil.randomise(BOOT_COLORS);
		
		// Socks are only drawn for shoes on bare legs.
		if(shoeIndex == SHOE && !pants && !stockings) {
			socks = Math.random() < 0.3;
			socksColor = ColorUtil.randomise(ChildColor.SOCKS_COLORS);
		}
		
		hatColor = ColorUtil.randomise(ChildColor.CHILD_COAT_COLORS);
		float i = (float)Math.random();
		int pompomColor = 0xffffff;
		// Pompom and hat edge share one colour: white 20% of the time, the hat colour with shifted
		// lightness 40%, jacketColor 20% and coatColor 20%. Lightness above 0.5 drops by 0.1 and
		// any other rises by 0.1, so 0.7 becomes 0.6 and 0.3 becomes 0.4.
		if(i < 0.2) {
			pompomColor = 0xffffff;
		}
		else if(i < 0.6) {
			HslColor hsl = ColorModelConverter.colorToHsl(hatColor, myTempHsl);
			hsl.setL(hsl.getL() > 0.5f ? hsl.getL() - 0.1f : 0.1f + hsl.getL());
			pompomColor = ColorModelConverter.hslToColor(hsl);
		}
		else if(i < 0.8) pompomColor = jacketColor;
		else pompomColor = coatColor;
		
		hatEdgeColor = pompomColor;
		// The local variable shadows the field, so its value is copied back here.
		this.pompomColor = pompomColor;
		
		umbrellaBackground = ColorUtil.randomise(WomanBody.UMBRELLA_COLORS);
	}
	
}
