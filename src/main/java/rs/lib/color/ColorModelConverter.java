/*
 * Converts between packed 0xRRGGBB ints and HslColor, with every component a fraction in 0..1 and
 * hue stored as degrees divided by 360. L is taken as max/255 and S as delta/max, and hslToColor
 * inverts exactly those definitions.
 */
package rs.lib.color;

public class ColorModelConverter {
	
	/** RGB to HSL */
	public static HslColor colorToHsl(int color, HslColor hslColor) {
		final float r = ((color >> 16)	& 0xFF) ;
		final float g = ((color >> 8)	& 0xFF) ;
		final float b = ((color >> 0)	& 0xFF) ;

		float h = 0, s, l;

		float min = Math.min(r, Math.min(g, b));
		float max = Math.max(r, Math.max(g, b));
		float delta = max - min;

		// A null argument gets a fresh instance; otherwise the passed object is filled and
		// returned.
		if(hslColor == null) {
			hslColor = new HslColor();
		}

		l = max / 255f;
		hslColor.setL(l);

		if(max == 0)
			s = 0;
		else
			s = delta / max;
		hslColor.setS(s);

		if(delta == 0)
			h = 0;
		else {
			float deltaInv = 60 / delta;

			// Example 0xFF8000: r=255, g=128, b=0, delta 255, so h = (60/255*128)/360 ≈ 0.0837.
			// When g < b the raw hue is negative, and adding 360 keeps it in 0..1.
			if(max == r) {
				if(g < b)
					h = (360 + deltaInv * (g - b)) / 360f;
				else
					h = (deltaInv * (g - b)) / 360f;
			} else if(max == g)
				h = (120 + deltaInv * (b - r)) / 360f;
			else if(max == b)
				h = (240 + deltaInv * (r - g)) / 360f;
			else
				h = 0f;
		}

		hslColor.setH(h);

		return hslColor;
	}
	
	/** HSL to RGB, the hue is walked through six sextants between the max and min channel values */
	public static int hslToColor(HslColor hslColor) {
		int r=0;
		int g=0;
		int b=0;
		// L above 1 is capped. max and min are the brightest and darkest channels, so L=1 with S=1
		// gives 255 and 0.
		float v = Math.min(1, hslColor.getL());
		float max = Math.round(255f * v);
		float min = Math.round((1.0 - hslColor.getS()) * v * 255.0);
		float range = (max - min) / 255f;
		float h = hslColor.getH();

		// Each branch covers one sixth of hue, and range*1530 equals (max-min)*6/255, so one
		// channel sweeps fully between min and max. With h=0.0837 the first branch gives
		// g=round(128.06)=128, which restores 0xFF8000. An h above 1 matches no branch and gives
		// black.
		if (h >= 0 && h <= 0.16666667f) {
			r = (int) max;
			g = Math.round(h * range * 1530f + min);
			b = (int) min;

		} else if (h <= 0.33333334f) {
			r = Math.round(-((h - 0.16666667f) * range) * 1530f + max);
			g = (int) max;
			b = (int) min;

		} else if (h <= 0.5f) {
			r = (int) min;
			g = (int) max;
			b = Math.round((h - 0.33333334f) * range * 1530f + min);

		} else if (h <= 0.6666667f) {
			r = (int) min;
			g = Math.round(-((h - 0.5f) * range) * 1530f + max);
			b = (int) max;

		} else if (h <= 0.8333333f) {
			r = Math.round((h - 0.6666667f) * range * 1530f + min);
			g = (int) min;
			b = (int) max;

		} else if (h <= 1f) {
			r = (int) max;
			g = (int) min;
			b = Math.round(-((h - 0.8333333f) * range) * 1530f + max);
		}

		return b + (g << 8) + (r << 16);
	}

}
