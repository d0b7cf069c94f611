/*
 * Mutable settings for one walking area: side borders, multiplied by the part's vector scale where
 * used, and which sides let a horse enter or leave.
 */
package yo.lib.stage.landscape.parts.horse;

import rs.lib.actor.Actor2dLocationTransform;

/**
 * Describes a walking area for {@linkplain WalkingHorsePart}. 
 *
 */
public class HorseWalkingArea {
	public Actor2dLocationTransform locationTransform;
	public boolean leftEntrance = true;
	public boolean rightEntrance = false;
	public float leftBorder = 0;
	public float rightBorder = 500;
	public float y = 0;
}
