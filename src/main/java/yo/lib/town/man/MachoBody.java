/*
 * Dresses a man in a suit. randomize keeps the base ManBody draws, then sets hat, hair, beard,
 * moustache and clothing colours from fixed palettes. buildArmature applies these to the head,
 * coat body, three hands and two legs of a new armature. With invisibleMan, skin is removed from
 * face and hands, hair, beard and moustache get a false flag, and the brow is hidden. Several
 * layers are optional, so lookups fall back to another name or are skipped when absent.
 */
package yo.lib.town.man;

import dragonBones.Armature;
import dragonBones.ArmatureFactory;
import dragonBones.Bone;

import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Sprite;
import rs.lib.util.RsUtil;

public class MachoBody extends ManBody {
	/**
	 * Repeated entries weight the draw: 0x555555 fills 4 of the 7 slots, so it comes up with
	 * probability 4/7.
	 */
	private static final int[] PANTS_COLORS = new int[] { 0x555555, 0x555555, 0x555555, 0x555555, 0x765220, 0x2d395a, 0x31447d };
	private static final int[] UMBRELLA_COLORS = new int[] { 0x1b622f, 0x444d80, 0x414141, 0x6c4410 };
	/**
	 * 0x303030 fills 4 of 13 slots, and 0x555555 and 0x888888 fill two each.
	 */
	static final int[] COAT_COLORS =  new int[] { 0x303030, 0x303030, 0x303030, 0x303030, 0x555555, 0x555555, 0x888888, 0x888888, 0x425042, 0x2c325c, 0x745d38, 0x97753e, 0xada18e };
	static final int[] BOOT_COLORS =  new int[] { 0x222222 };

	/**
	 * HAT, CAP and CYLINDER are 0, 1 and 2, and HAT_COUNT ends at 3. There is no empty slot, so
	 * hatIndex always names one of the three hats, HAT by default.
	 */
	private static int HAT_COUNT = 0;
	private static final int HAT = HAT_COUNT++;
	private static final int CAP = HAT_COUNT++;
	private static final int CYLINDER = HAT_COUNT++;


	private int hatIndex = 0;
	public boolean haveBeard = false;
	public boolean haveMoustache = false;
	public int pantsColor = 0xffffff;
	private Macho myMacho;

	
	public MachoBody(Macho man, ArmatureFactory armatureFactory) {
		super(man, armatureFactory);
		myMacho = man;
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
		DisplayObjectContainer head = (DisplayObjectContainer)headBone.getDisplay();
		DisplayObject faceSkin = head.getChildByName("skin");
		// The face layer is called "skin" or "face"; it is tinted even for an invisible man and
		// then removed.
		if(faceSkin == null) faceSkin = head.getChildByName("face");
		faceSkin.setColorLight(skinTone);
		if(invisibleMan) head.removeChild(faceSkin);
		childWithColor (haveHair && !invisibleMan, head, "hair", hairColor);
		childWithColor (haveBeard && !invisibleMan, head, "beard", hairColor);
		childWithColor (haveMoustache && !invisibleMan, head, "moustache", hairColor);
		DisplayObject brow = head.getChildByName("brow");
		if(brow != null) {
			brow.setColorLight(hairColor);
			brow.setVisible(invisibleMan ? false : true);
		}

		updateHat(head);
	}
	
	
	protected void updateHat(DisplayObjectContainer head) {
		// HAT is drawn in two layers, "hat" and "hatBack", both in hatColor.
		boolean doHat = hatIndex == HAT;
		childWithColor(doHat, head, "hat", hatColor);
		childWithColor(doHat, head, "hatBack", hatColor);
		childWithColor(hatIndex == CAP, head, "cap", hatColor);
		childWithColor(hatIndex == CYLINDER, head, "cylinder", hatColor);
	}

	
	private void updateBody(Armature out) {
		// Without a "coat" child, the whole CoatBody display is tinted as the coat. Tie and shirt
		// are optional layers, and the tie takes the coat colour.
		DisplayObjectContainer skelet = (DisplayObjectContainer)out.findBone("CoatBody").getDisplay();

		DisplayObject coat = skelet.getChildByName("coat");
		if(coat == null) coat = skelet;
		coat.setColorLight(coatColor);
		DisplayObject tie = skelet.getChildByName("tie");
		if(tie != null) {
			tie.setColorLight(coatColor);
		}
		DisplayObject shirt = skelet.getChildByName("shirt");
		if(shirt != null) {
			shirt.setColorLight(shirtColor);
		}
	}

	
	private void updateHands(Armature out) {
		updateHand(out, "Left");
		updateHand(out, "Right");
		updateHand(out, "Umbrella");
	}

	
	private void updateHand(Armature out, String handName) {
		Bone bHand = out.findBone("Hand" + handName);
		DisplayObject skelet = bHand.getDisplay();
		// A hand drawn as one Sprite is tinted entirely in coatColor. A container hand has a
		// sleeve and an optional skin layer, which an invisible man loses.
		if(skelet instanceof Sprite) {
			skelet.setColorLight(coatColor);
		}
		else {
			DisplayObjectContainer handCnt = (DisplayObjectContainer)skelet;
			DisplayObject sleeve = handCnt.getChildByName("sleeve");
			sleeve.setColorLight(coatColor);
			DisplayObject skin = handCnt.getChildByName("skin");
			if(skin != null) {
				skin.setColorLight(skinTone);
				if(invisibleMan) handCnt.removeChild(skin);
			}
		}
	}

	
	private void updateLegs(Armature out) {
		updateLeg(out, "Left");
		updateLeg(out, "Right");
	}

	
	private void updateLeg(Armature out, String legName) {
		Bone bLeg = out.findBone("Leg" + legName);
		DisplayObject skelet = bLeg.getDisplay();
		DisplayObjectContainer legCnt = (DisplayObjectContainer)skelet;
		// Each leg display must have both "pants" and "shoe" children.
		DisplayObject pants = legCnt.getChildByName("pants");
		pants.setColorLight(pantsColor);
		DisplayObject shoes = legCnt.getChildByName("shoe");
		shoes.setColorLight(shoeColor);
	}

	
	/**
	 * Maps the armature's view name to the primary hand bone: HandLeft for Profile, HandRight for
	 * Back and Front, and null for any other name.
	 */
	@Override
	protected String getPrimaryHandName(Armature out) {
		String name = out.name;
		return RsUtil.equal(name, "Profile")
					? "HandLeft"
					: RsUtil.equal(name, "Back")
						? "HandRight"
						: RsUtil.equal(name, "Front")
							? "HandRight"
							: null;
	}
	
	
	/**
	 * super.randomize runs first, so each value set here replaces its base draw. Palette picks use
	 * (int)(length * Math.random()), which gives 0 to length-1; for example, 0.99 over the 7 pants
	 * colours gives 6.93, truncated to 6.
	 */
	@Override
	public void randomize() {
		super.randomize();
		
		hatIndex = (int)(HAT_COUNT * Math.random());
		hatColor = COAT_COLORS[(int)(COAT_COLORS.length * Math.random())];

		haveHair = true;

		haveBeard = Math.random() < 0.1;
		haveMoustache = Math.random() < 0.1;

		coatColor = COAT_COLORS[(int)(COAT_COLORS.length * Math.random())];
		// The shirt is white, or the coat colour half the time.
		shirtColor = 0xffffff;
		if(Math.random() < 0.5) {
			shirtColor = coatColor;
		}
		pantsColor = PANTS_COLORS[(int)(PANTS_COLORS.length * Math.random())];
		// BOOT_COLORS has a single entry, so shoes always get that colour.
		shoeColor = BOOT_COLORS[(int)(BOOT_COLORS.length * Math.random())];
		umbrellaBackground = UMBRELLA_COLORS[(int)(UMBRELLA_COLORS.length * Math.random())];
	}
}
