package rs.lib.dragonBones;

import rs.lib.pixi.Point;

/**
 * describes registration point in terms of armature
 */
public class ArmatureProperties {
	
	/**
	 * Registration point of the armature.
	 */
	public Point pivot;
	
	/**
	 * constructor
	 * @param pivot pivot point
	 */
	public ArmatureProperties(Point pivot){
		this.pivot = pivot;
	}

}
