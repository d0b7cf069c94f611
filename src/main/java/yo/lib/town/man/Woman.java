/*
 * Builds a woman from the "woman" armature factory with a WomanBody and six tap sounds,
 * woman_laugh- plus a zero-padded 1 to 6.
 */
package yo.lib.town.man;

import dragonBones.ArmatureFactory;

import rs.lib.util.StringUtil;

public class Woman extends Man {

	public Woman(ManContext c) {
		super(c);
		ArmatureFactory af = c.armatureFactoryCollection.requestArmatureFactory("woman");
		setBody(new WomanBody(this, af));
		tapSoundNames = new String[6];
		
		for(int i = 0; i < tapSoundNames.length; i++) {
			tapSoundNames[i] = "woman_laugh-"+StringUtil.zeroPad(i+1);
		}
	}
}
