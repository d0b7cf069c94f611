/*
 * Event that carries a Thunderbolt together with a type string. The four constants name the bolt's
 * start, flash start, flash end and finish.
 */
package yo.lib.stage.model.thunder;

import rs.lib.event.Event;

public class ThunderboltEvent extends Event {
	public static final String FLASH_START = "boltFlashStart";
	public static final String FLASH_END = "boltFlashEnd";
	public static final String FINISH = "boltFinish";
	public static final String START = "boltStart";
	
	private Thunderbolt myBolt;

	public ThunderboltEvent(String type, Thunderbolt bolt) {
		super(type);
		myBolt = bolt;
	}

	public Thunderbolt getBolt() {
		return myBolt;
	}

}
