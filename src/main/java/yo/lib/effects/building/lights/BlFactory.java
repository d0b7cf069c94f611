/*
 * Picks random window colors as packed RGB ints from fixed palettes for living, business, distant
 * and duty windows.
 */
package yo.lib.effects.building.lights;

import rs.lib.color.ColorUtil;

public class BlFactory {
	
	public static final int[] LIVING_ROOM_COLORS = new int[] {16179407, 15982522, 15196889, 16169829, 15525080, 10605269, 12894416, 16244394, 15917265, 16764062, 15900553, 15445889, 15373426, 16111837, 13816285, 12966617, 16703964, 15854038, 16769996, 16766861, 16773294, 16768656, 16772221, 16439411, 16707757, 16768153, 14019516, 13954269, 9029085, 9821916, 16764822, 16764326};
	public static final int[] BUSINESS_ROOM_COLORS = new int[] {15398088, 15660025, 14276327, 15659517, 15130607, 10941416, 15659486, 12316393, 14479089, 15396548, 14545637, 12515071, 11334643, 14153449, 13562323, 15463916, 13956853, 15660763, 13956344, 14873588, 15660540, 14546687, 15136511, 13030897, 6406384, 13559282, 15462133, 14087931, 13367039, 15263230, 11923196, 13498111};
	public static final int[] DUTY_ROOM_COLORS = new int[] {9029085, 0};

	public static int randomizeBusinessWindowColor() {
        // floor(random × length) yields a uniform index from 0 to length - 1, because
        // Math.random() is below 1.
        int index = (int) Math.floor(Math.random() * BUSINESS_ROOM_COLORS.length);
        int color = BUSINESS_ROOM_COLORS[index];
        // The brightness shift falls in [-0.5, 0), so a business window keeps or darkens its
        // palette color but never brightens it.
        float brightness = (float)(-0.5 + 0.5 * Math.random() );
        color = ColorUtil.applyBrightness(color, brightness);
		return color;
	}
	
	/**
	 * Same as passing -1, so it always returns a random palette entry.
	 */
	public static int randomizeLivingWindowColor() {
		int color = randomizeLivingWindowColor(-1);
		return color;
	}
	
	// -1 picks a random color, any other value is returned as is
	public static int randomizeLivingWindowColor(int state) {
		int col = state;
		if(col == -1) {
            int i = (int) Math.floor(Math.random() * LIVING_ROOM_COLORS.length);
            int color = LIVING_ROOM_COLORS[i];
            col = color;
		}
		return col;
	}
	
	public static int randomizeDistantWindowColor() {
        // Distant windows share the living-room palette with a uniform pick and no brightness
        // change.
        int i = (int)Math.floor(Math.random() * LIVING_ROOM_COLORS.length);
        return LIVING_ROOM_COLORS[i];
	}
	
	public static int randomizeDutyWindowColor() {
		int color = randomizeDutyWindowColor(-1);
		return color;
	}
	
	/**
	 * -1 yields the first duty color, and any other state is passed back unchanged.
	 */
	public static int randomizeDutyWindowColor(int state) {
		int col = state;
		if(col == -1) {
			col = DUTY_ROOM_COLORS[0];
		}
		return col;
	}
}
