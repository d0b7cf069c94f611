/*
 * Child figure whose body is built from the boy armature factory; randomize shrinks identityScale
 * by an age-based infant factor before the shared randomization runs.
 */
package yo.lib.town.man;

import dragonBones.ArmatureFactory;

public class Boy extends Man {
/*
 * Constructor.
 */
	public Boy (ManContext manContext) {
		super(manContext);
		ArmatureFactory factory = manContext.armatureFactoryCollection.requestArmatureFactory("boy");
		setBody(new BoyBody(this, factory));
	}

/*
 * Public.
 */
	/*
	 * @see yo.lib.town.man.Man#randomize()
	 */
	public void randomize () {
		identityScale *= AnthropoUtil.getInfantScaleForAge(age);
		super.randomize();
	}
}
