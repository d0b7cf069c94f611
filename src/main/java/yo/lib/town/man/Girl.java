/*
 * Makes a Man whose body is a GirlBody built from the "girl" armature factory.
 */
package yo.lib.town.man;

import dragonBones.ArmatureFactory;

public class Girl extends Man {

public Girl(ManContext mc)
{
	super(mc);
	ArmatureFactory aft = mc.armatureFactoryCollection.requestArmatureFactory("girl");
	setBody(new GirlBody(this, aft));
}

}
