/*
 * Sets up a man whose body uses the "man" armature factory and whose six tap sounds are
 * "man_laugh-" plus a zero-padded 1 to 6.
 */
package yo.lib.town.man;

import dragonBones.ArmatureFactory;

import rs.lib.util.StringUtil;

public class Macho extends Man {
	public Macho(ManContext p) {
		super(p);
		ArmatureFactory fctr = p.armatureFactoryCollection.requestArmatureFactory("man");
		setBody(new MachoBody(this, fctr));
		
		tapSoundNames = new String[6];
		for(int i = 0; i < 6; i++) {
			tapSoundNames[i] = "man_laugh-" + StringUtil.zeroPad(i + 1);
		}
	}
}
