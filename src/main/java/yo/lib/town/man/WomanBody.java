/*
 * Draws a woman's random outfit and applies it to a DragonBones armature. randomize picks hair,
 * hat, sunglasses, coats, neck garment, gloves, shoes, handbag and umbrella colors, weighting many
 * by the weather's feels-like temperature and cloud state. buildArmature lets the base class build
 * the armature, then edits the head, body, hand, leg and handbag bones from those fields.
 * reflectUmbrellaState hides the handbag while an umbrella is selected.
 */
package yo.lib.town.man;

import dragonBones.Armature;
import dragonBones.ArmatureFactory;
import dragonBones.Bone;

import rs.lib.color.ColorModelConverter;
import rs.lib.color.HslColor;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.util.MathUtil;
import rs.lib.util.RandomUtil;
import rs.lib.util.RsUtil;

import yo.lib.model.weather.model.Weather;
import yo.lib.model.weather.model.WeatherSky;

public class WomanBody extends ManBody {
	public static final int[] UMBRELLA_COLORS = new int[] {0xFFFFFF, 0xEA4F4F, 0x5BA059, 0x6B9E7A, 0xCF611F, 0x795628, 0x906B93, 0xF1D019};
	final static int[] COAT_COLORS = new int[] {0x555555, 0xFFFFFF, 0x222222, 0xB64545, 0xBB3D20, 0x5F925D, 0x425042, 0x525C99, 0x2F3E70, 0x7AA4BE, 0x2C5E7C, 0xF1A328, 0xBFA6AD, 0xADA18E, 0xEEE785};
	final static int[] BOOT_COLORS = new int[] {0x222222, 0x222222, 0x222222, 0x222222, 0x222222, 0x222222, 0x222222, 0x4C2F07, 0x4C2F07, 0x7A0B0B, 0x630909, 0xDDDDDD, 0xDDDDDD};

	/**
	 * Each counter hands out consecutive indices and ends as their count: SHORT 0 and LONG 1 leave
	 * HAIR_COUNT at 2, HAT 1 to BERET 3 leave HAT_COUNT at 4. Counters must be declared before
	 * their constants for this static order to hold.
	 */
	private static int HAIR_COUNT = 0;
	private static final int SHORT = HAIR_COUNT++;
	private static final int LONG = HAIR_COUNT++;

	// index 0 means no hat
	private static int HAT_COUNT = 1;
	private static final int HAT = HAT_COUNT++;
	private static final int CAP = HAT_COUNT++;
	private static final int BERET = HAT_COUNT++;


	private static int SHOE_COUNT = 0;
	private static final int BOOT = SHOE_COUNT++;
	private static final int SHOE = SHOE_COUNT++;

	// index 0 means no neck garment
	private static int NECK_GARMENT_COUNT = 1;
	/**
	 * COLLAR 1 and SCARF 2 leave NECK_GARMENT_COUNT at 3; slot 0 of pNeckGarments weights wearing
	 * neither.
	 */
	private static final int COLLAR = NECK_GARMENT_COUNT++;
	private static final int SCARF = NECK_GARMENT_COUNT++;
	
	// shapes and colors
	private int hairIndex = SHORT;
	
	private int hatIndex = 0;
	
	/**
	 * Sized from the finished counters, since static fields are set before any instance exists.
	 */
	private float[] pShoe = new float[SHOE_COUNT];
	private int shoeIndex = SHOE;
	
	private float[] pNeckGarments = new float[NECK_GARMENT_COUNT];
	private boolean collar = false;
	private boolean scarf = false;
	
	private boolean jacket = false;
	private int jacketColor = 0xFFFFFF;
	
	private boolean strap = false;
	private int strapColor = 0xFFFFFF;
	
	private boolean sleeves = false;
	
	private int handbagColor = 0xFFFFFF;
	
	private boolean gloves = false;
	private int glovesColor = 0xFFFFFF;
	
	private boolean sunglasses = false;
	private boolean handbag = false;
	
	private Woman myWoman;

	public WomanBody(Woman man, ArmatureFactory armatureFactory) {
		super(man, armatureFactory);
		myWoman = man;
	}

	/**
	 * Reads only the outfit fields, so randomize must run before building for a new look to show;
	 * each update finds its bone by name and casts its display to a container.
	 */
	@Override
	public Armature buildArmature(String name)  {
		dragonBones.Armature a = super.buildArmature(name);
		updateHead(a);		
		updateBody(a);
		updateHands(a);
		updateLegs(a);
		updateHandbag(a);
		return a;
	}


	private void updateHead(Armature a) {
		Bone bone = a.findBone("Head");
		DisplayObjectContainer head = (DisplayObjectContainer)bone.getDisplay();
		// Either a "skin" or a "face" child takes the face tint.
		DisplayObject face = head.getChildByName("skin");
		if (face == null) {
			face = head.getChildByName("face");
		}
		face.setColorLight(skinTone);
		
		DisplayObject brow = head.getChildByName("brow");
		if (brow != null) {
			brow.setColor(hairColor);
		}
		
		DisplayObject dispSunglasses = head.getChildByName("sunglasses");
		if (dispSunglasses != null) {
			// Sunglasses are removed unless randomize chose them; a head without that child is
			// left alone.
			if (!sunglasses) {
				head.removeChild(dispSunglasses);
			}
		}
				
		updateHair(head);
		
		updateHat(head);
		
	}


	protected void updateHat(DisplayObjectContainer head) {
		// The plain hat has front and back pieces; hatIndex 0 matches none of the three.
		childWithColor(hatIndex == HAT, head, "hat", hatColor);
		childWithColor(hatIndex == HAT, head, "hatBack", hatColor);
		
		childWithColor(hatIndex == CAP, head, "cap", hatColor);
		
		childWithColor(hatIndex == BERET, head, "beret", hatColor);
	}


	protected void updateHair(DisplayObjectContainer head) {
		childWithColor(hairIndex == SHORT, head, "hairShort", hairColor);
		childWithColor(hairIndex == LONG, head, "hairLong", hairColor);
	}
		
	private void updateBody(Armature a) {
		Bone bone = a.findBone("CoatBody");
		DisplayObjectContainer body = (DisplayObjectContainer)bone.getDisplay();
		
		childWithLight(collar, body, "collar", coatColor);
		childWithLight(scarf, body, "scarf", coatColor);
		childWithLight(jacket, body, "jacket", jacketColor);
		
		DisplayObject coat = body.getChildByName("coat");
		coat.setColorLight(coatColor);
		
		childWithLight(strap, body, "strap", strapColor);
		
		DisplayObject buttons = body.getChildByName("buttons");
		if (!jacket) {
			body.removeChild(buttons);
		}
	}
	
	private void updateHands(Armature a) {
		updateHand(a, "Left");
		updateHand(a, "Right");
		updateHand(a, "Umbrella");
	}

	private void updateHand(Armature a, String suffix) {
		Bone bone = a.findBone("Hand"+suffix);
		DisplayObjectContainer hand = (DisplayObjectContainer)bone.getDisplay();
		// Sleeves take the jacket color over the coat's; bare skin stays unless gloves and sleeves
		// are both on.
		int color = coatColor;
		if (jacket) {
			color = jacketColor;
		}
		childWithLight(sleeves, hand, "sleeve", color);
		childWithLight(!gloves || !sleeves, hand, "skin", skinTone);
		childWithLight(gloves, hand, "glove", glovesColor);
	}
	
	private void updateLegs(Armature a) {
		updateLeg(a, "Left");
		updateLeg(a, "Right");
	}

	private void updateLeg(Armature a, String suffix) {
		Bone bone = a.findBone("Leg"+suffix);
		DisplayObjectContainer leg = (DisplayObjectContainer)bone.getDisplay();
		DisplayObject skin = leg.getChildByName("skin");
		skin.setColorLight(skinTone);
		
		childWithColor(shoeIndex == BOOT, leg, "boot", shoeColor);
		childWithColor(shoeIndex == SHOE, leg, "shoe", shoeColor);
		
	}

	private void updateHandbag(Armature a) {
		Bone bone = a.findBone("Handbag");
		DisplayObjectContainer bag = (DisplayObjectContainer)bone.getDisplay();
		if (handbag) {
			bag.setColorLight(handbagColor);
		}
		else {
			// Without a handbag the display is detached from its parent, leaving the bone empty.
			bag.parent.removeChild(bag);
		}
	}

	public void reflectUmbrellaState() {
		super.reflectUmbrellaState();
		// Runs after the base umbrella update, so the handbag never shows together with a selected
		// umbrella.
		boolean isSelected = myMan.isUmbrellaSelected();
		Bone bone = myArmature.findBone("Handbag");
		bone.setVisible(!isSelected && handbag);
	}

	public void randomize() {
		super.randomize();
		Weather w = myMan.getWeather();
		WeatherSky sky = w.sky;
		float temperature = w.feelsLikeTemperature.safeValue;
		hairIndex = (int)(HAIR_COUNT * Math.random());
		float pWithHat;
		// Below 15 degrees the weight comes from the -2 to 10 range with values 0 to 0.2,
		// otherwise from 15 to 25 with 0.2 to 0.8.
		if (temperature < 15) {
			pWithHat = MathUtil.linearReflection(temperature, -2, 10, 0, 0.2f);
		}
		else {
			pWithHat = MathUtil.linearReflection(temperature, 15, 25, 0.2f, 0.8f);
		}
		// A draw under the weight gives hatIndex 0, no hat; otherwise 1 + (int)(r * 3) picks HAT,
		// CAP or BERET evenly.
		if (Math.random() < pWithHat) {
			hatIndex = 0;
		}
		else {
			hatIndex = 1 + (int)(Math.random() * (HAT_COUNT - 1));
		}
		hatColor = COAT_COLORS[(int)(Math.random() * COAT_COLORS.length)];
		
		float pSunglasses = 0;
		// Clear sky 0.5, fair 0.3, partlyCloudy 0.2, anything else 0.1; each later line overrides
		// only on its own match.
		pSunglasses = RsUtil.equal(sky.clouds.getValue(), "clear") ? 0.5f : 0.1f;
		pSunglasses = RsUtil.equal(sky.clouds.getValue(), "fair") ? 0.3f : pSunglasses;
		pSunglasses = RsUtil.equal(sky.clouds.getValue(), "partlyCloudy") ? 0.2f : pSunglasses;
		sunglasses = Math.random() < pSunglasses;
		
		// This draw decides the kept hair: long with chance 0.9.
		hairIndex = (float)Math.random() < 0.9 ? LONG : SHORT;
		
		jacket = Math.random() < 0.5;
		jacketColor = COAT_COLORS[(int)(Math.random() * COAT_COLORS.length)];
		coatColor = COAT_COLORS[(int)(Math.random() * COAT_COLORS.length)];
		// The strap is the coat color at 85 percent lightness, e.g. L 0.6 becomes 0.51, and
		// appears only without a jacket.
		ColorModelConverter.colorToHsl(coatColor, myTempHsl);
		myTempHsl.setL(myTempHsl.getL() * 0.85f);
		strapColor = ColorModelConverter.hslToColor(myTempHsl);
		strap = !jacket && Math.random() < 0.5;
		
		float pSleeves = MathUtil.linearReflection(temperature, 15, 25, 1, 0.2f);
		sleeves = Math.random() < pSleeves;
		// The arguments pair temperatures with weights: collar 1 at 0 and 0 at 10, scarf 1 at -10
		// and 0 at 10, none 0 at -10 and 1 at 10; no sleeves rules the collar out before
		// probabilityIndex picks one of the three.
		pNeckGarments[COLLAR] = MathUtil.linearReflection(temperature, 0, 10, 1, 0);
		if (!sleeves) pNeckGarments[COLLAR] = 0;
		pNeckGarments[SCARF] = MathUtil.linearReflection(temperature, -10, 10, 1, 0);
		pNeckGarments[0] = MathUtil.linearReflection(temperature, -10, 10, 0, 1);
		int i = RandomUtil.probabilityIndex(pNeckGarments);
		collar = i == COLLAR;
		scarf = i == SCARF;
		
		float pGloves = MathUtil.linearReflection(temperature, -5, 15, 1, 0.2f);
		gloves = Math.random() <  pGloves;
		// Colors split 20 percent dark grey, 30 hat, 20 coat, 30 jacket. Without gloves
		// glovesColor keeps its earlier value, which the shoe color below can still copy.
		if (gloves) {
			float r = (float)Math.random();
			if (r < 0.2) glovesColor = 0x222222;
			else if (r < 0.5) glovesColor = hatColor;
			else if (r < 0.7) glovesColor = coatColor;
			else glovesColor = jacketColor;
		}
		
		pShoe[BOOT]= MathUtil.linearReflection(temperature, 5, 20, 1, 0.1f);
		pShoe[SHOE]= MathUtil.linearReflection(temperature, 5, 15, 0.01f, 1f);
		shoeIndex = RandomUtil.probabilityIndex(pShoe);
		if (shoeIndex == BOOT) {
			// Repeated entries make 0x222222 the likeliest boot color, seven of thirteen.
			shoeColor = BOOT_COLORS[(int)(Math.random() * BOOT_COLORS.length)];
		}
		else {
			// Shoes copy black 10, hat 30, gloves 30 or coat 30 percent of the time, then
			// lightness is capped at 0.4 and saturation at 0.5 so they stay dark and muted.
			float r = (float)Math.random();
			if (r < 0.1) shoeColor = 0x000000;
			else if (r < 0.4) shoeColor = hatColor;
			else if (r < 0.7) shoeColor = glovesColor;
			else shoeColor = coatColor;
			HslColor hsl = ColorModelConverter.colorToHsl(shoeColor, myTempHsl);
			hsl.setL(Math.min(hsl.getL(), 0.4f));
			hsl.setS(Math.min(hsl.getS(), 0.5f));
			shoeColor = ColorModelConverter.hslToColor(hsl);
		}
		
		handbag = Math.random() < 0.2;
		if (handbag) {
			// The bag, drawn one time in five, matches the hat or the shoes evenly.
			handbagColor = Math.random() < 0.5 ? hatColor : shoeColor;
		}
		
		umbrellaBackground = UMBRELLA_COLORS[(int)(Math.random() * UMBRELLA_COLORS.length)];
		// The foreground is a pale version of the background, lightness raised to at least 0.9 and
		// saturation cut to at most 0.25.
		HslColor hsl = ColorModelConverter.colorToHsl(umbrellaBackground, myTempHsl);
		hsl.setL(Math.max(hsl.getL(), 0.9f));
		hsl.setS(Math.min(hsl.getS(), 0.25f));
		umbrellaForeground = ColorModelConverter.hslToColor(hsl);
		umbrellaStyle = "plain";
	}
}
