/*
 * Color tables for people. Repeated entries weight the uniform random pick, so the first skin
 * value is drawn 8 times in 17. SKIN_BLACK is the last skin tone and also forces black hair when
 * picked.
 */
package yo.lib.town.man;

public class ManColor {
	static final int SKIN_BLACK = 0x555555;
	public static final int[] SKIN_TONES = {
		0xffffff,
		0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff,
		0xffffff, 0xffffff, 0xeeeeee, 0xeeeeee, 0xeeeeee,
		0xeeeeee, 0xeeeeee, 0xeeeeee, 0xcccccc, 0xe3d25b,
		SKIN_BLACK
	};

	public static int DEFAULT_SKIN_COLOR = 0xdda460;
	
	public static final int[] HAIR = {
		0x000000, 0x000000,
		0x2b241c, 0x2b241c, 0x2b241c,
		0xebc486, 0xebc486,
		0xdbd799, 0xdbd799,
		0xcbccc3, 0xcbccc3, 0xcbccc3, 0xcbccc3,
		0xaeafa7, 0x654f2b,
		0x7c3d00, 0xa96c31
	};
}
