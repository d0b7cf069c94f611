/*
 * Channel arithmetic on packed 0xRRGGBB ints: each method splits out 8-bit red, green and blue,
 * combines them per channel and repacks them without an alpha byte, except buildColor24, which
 * adds one. parse and format treat -1 as no color.
 */
package rs.lib.color;

import rs.lib.D;
import rs.lib.util.StringUtil;

public class ColorUtil {
	
	final public static String TRANSPARENT = "transparent";

	public static int tintColor(int fromColor, int toColor, float ratio) {
		int fromR = (fromColor >> 16) & 0xFF;
		int fromG = (fromColor >> 8) & 0xFF;
		int fromB = (fromColor >> 0) & 0xFF;
		int toR   = (toColor   >> 16) & 0xFF;
		int toG   = (toColor   >> 8) & 0xFF;
		int toB   = (toColor   >> 0) & 0xFF;

		// Truncated linear blend: at ratio 0.5, going from 0x000000 to 0xFF0000 gives red 127.
		int r = (int)(fromR + (toR - fromR) * ratio);
		int g = (int)(fromG + (toG - fromG) * ratio);
		int b = (int)(fromB + (toB - fromB) * ratio);

		return b + (g << 8) + (r << 16);
	}
	
	public static int applyAlphaCover(int color, float alpha) {
		return applyAlphaCover(color, alpha, 0xffffff);
	}
	
	public static int applyAlphaCover(int color, float alpha, int fillColor) {
		if (alpha < 0) {
			D.severe("ColorUtil.applyAlphaCover() alpha out of range, alpha=" + (alpha));
			alpha = 0;
		}
		if (alpha > 1) {
			D.severe("ColorUtil.applyAlphaCover() alpha out of range, alpha=" + (alpha));
			alpha = 1;
		}
		
		int fromR = (color >> 16) & 0xFF;
		int fromG = (color >> 8) & 0xFF;
		int fromB = (color >> 0) & 0xFF;
		int toR   = (fillColor >> 16) & 0xFF;
		int toG   = (fillColor >> 8) & 0xFF;
		int toB   = (fillColor >> 0) & 0xFF;

		// alpha is the share of fillColor, so with the default white fill an alpha of 1 yields
		// 0xFFFFFF.
		int r = (int)(fromR * (1-alpha) + toR * alpha);
		int g = (int)(fromG * (1-alpha) + toG * alpha);
		int b = (int)(fromB * (1-alpha) + toB * alpha);

		return b + (g << 8) + (r << 16);
	}
	
	public static int multiply(int c1, int c2) {
		int r1 = (c1 >> 16) & 0xFF;
		int g1 = (c1 >> 8) & 0xFF;
		int b1 = (c1 >> 0) & 0xFF;
		int r2 = (c2 >> 16) & 0xFF;
		int g2 = (c2 >> 8) & 0xFF;
		int b2 = (c2 >> 0) & 0xFF;
		
		// Channels act as fractions of 255, so white keeps the other color unchanged and
		// 128*128/255 gives 64.
		int r = (r1*r2) / 255;
		int g = (g1*g2) / 255;
		int b = (b1*b2) / 255;
		
		return b + (g << 8) + (r << 16);
	}
	
	public static int scalarMultiply(int color, float v) {
		int r = (color >> 16) & 0xFF;
		int g = (color >> 8) & 0xFF;
		int b = (color >> 0) & 0xFF;
		
		// v is on a 0..255 scale, so 255 keeps the color.
		r = (int)(r * v / 255f);
		g = (int)(g * v / 255f);
		b = (int)(b * v / 255f);
		
		return b + (g << 8) + (r << 16);
	}
	
	public static int applyCover(int color) {
		return applyCover(color, 0xffffff);
	}
	
	public static int applyCover(int color, int cover) {
		//uses cover alpha
		int coverAlphaPerc = (cover >> 24) & 0xFF;
		
		int origR = (color >> 16) & 0xFF;
		int origG = (color >> 8) & 0xFF;
		int origB = (color >> 0) & 0xFF;
		int bleachR = (cover >> 16) & 0xFF;
		int bleachG = (cover >> 8) & 0xFF;
		int bleachB = (cover >> 0) & 0xFF;
		
		int r = ((255-coverAlphaPerc) * origR + coverAlphaPerc * bleachR) / 255;
		int g = ((255-coverAlphaPerc) * origG + coverAlphaPerc * bleachG) / 255;
		int b = ((255-coverAlphaPerc) * origB + coverAlphaPerc * bleachB) / 255;
		
		return b + (g << 8) + (r << 16);
	}
	
	public static int applyColorBrightness(int color, float br) {
		int r = (color >> 16) & 0xFF;
		int g = (color >> 8) & 0xFF;
		int b = (color >> 0) & 0xFF;
		
		r = Math.min(255, Math.round(r * br));
		g = Math.min(255, Math.round(g * br));
		b = Math.min(255, Math.round(b * br));
		
		return b + (g << 8) + (r << 16);
	}
	
	public static int applyBrightness(int color, float br) {
		int r = (color >> 16) & 0xFF;
		int g = (color >> 8) & 0xFF;
		int b = (color >> 0) & 0xFF;
		
		// A br between -1 and 0 scales channels down, so -0.5 halves them; a positive br adds
		// br*255, so 0.2 adds 51, capped at 255. Values below -1 are logged, not clamped.
		if (br <= 0) {
			float mult = 1 + br;
			if (br < -1) {
				D.severe("applyBrightness(), unexpected br value, br < -1, br=" + br);
			}
			r = Math.min(255, Math.round(r * mult));
			g = Math.min(255, Math.round(g * mult));
			b = Math.min(255, Math.round(b * mult));
		}
		else {
			r = (int)Math.min(255, r + br * 255);
			g = (int)Math.min(255, g + br * 255);
			b = (int)Math.min(255, b + br * 255);
		}
		
		return b + (g << 8) + (r << 16);
	}
	
	public static float getHumanLuminance(int color) {
		float lum = 0;
		int r = (color >> 16) & 0xFF;
		int g = (color >> 8) & 0xFF;
		int b = (color >> 0) & 0xFF;
		// These are the BT.601 luma weights, and the result lies in 0..1; pure green gives 0.587.
		lum = 0.299f * r + 0.587f*g + 0.114f*b;
		return lum / 255f;
	}
	
	public static int parse(String value) {
		return parse(value, -1);
	}
	
	public static int parse(String value, int defVal) {
		int res = defVal;
		
		if (value != null) {
			// A leading '#' or '0x' is stripped. Null or any length other than six returns defVal,
			// and non-hex digits make parseInt throw NumberFormatException.
			if (value.indexOf("#") == 0) {
				value = value.substring(1);
			}
			else if (value.indexOf("0x") == 0) {
				value = value.substring(2);
			}
			
			if (value.length() == 6) {
				int val = Integer.parseInt(value, 16);
				if (val != -1) {
					res = val;
				}
			}
		}
		
		return res;
	}
	
	public static int randomise(int[] colors) {
		return colors[(int)(Math.random() * colors.length)];
	}
	
	public static String format(int color) {
		// -1 formats as null, matching the default of parse.
		if (color == -1) return null;
		return "#" + StringUtil.hex(color, 6);
	}
	
	public static int buildColor24(int color, float alpha) {
		// alpha 0.5 gives 127 in the top byte; color must fit in 24 bits, since its value is added
		// on.
		int alphaInt = (int)(255f * alpha);
		return (alphaInt << 24) + color;
	}

}
