/*
 * Turns an angle into a force that grows with the angle's square but keeps its sign: angle -3 with
 * k 1 gives -9.
 */
package rs.lib.physics;

public class PhysicsUtil {
	public static float computeWindForce(float aAngle) {
		return computeWindForce(aAngle, 1.0f);
	}
	
	public static float computeWindForce(float aAngle,float k) {

		return k*aAngle*Math.abs(aAngle);
	}
}
