package rs.lib.util;

import java.util.Date;

import rs.lib.D;

public class StringUtil {

	/**
	 * Возвращает строку в hex формате для указанного числа
	 */
	public static String hex(long n) {
		return hex(n, 0);
	}

	public static String hex(long n, int digits) {
		String s = null;
		// -1 yields null; any other negative is logged and also yields null.
		if (n != -1) {
			if (n < 0) {
				D.severe("hex(), negative number, n=" + n);
			} else {
				s = "";
				long dd = n;
				long r;
				Long l;
				// 0 leaves the loop at once, so hex(0) is "" unless digits pads it with zeros.
				while (dd != 0) { //todo improve this alg
					l = dd % 16;
					r = l;
					s = (getHexChar(r) + s);
					dd = dd / 16;
				}
				
				if ((digits != 0) && (s.length() < digits)) {
					int diff = (digits - s.length());
					for (int i = 0; i < diff; i++) {
						s = ("0" + s);
					}

				}

			}
	
		}

		return s;
	}

	private static String getHexChar(long d) {
		String c = null;
		if ((d >= 0) && (d <= 15)) {
			if (d < 10) {
				c = ("" + d);
			} else if (d == 10) {
				c = "A";
			} else if (d == 11) {
				c = "B";
			} else if (d == 12) {
				c = "C";
			} else if (d == 13) {
				c = "D";
			} else if (d == 14) {
				c = "E";
			} else if (d == 15) {
				c = "F";
			}
	
		} else {
			D.severe("D.getHexChar(), unexpected digit passed in, d=" + d);
		}
	
		return c;
	}

	/**
	 * Возвращает строку в одном из форматов RGB-color или ARGB-color
	 */
	public static String formatHtmlColor(int c) {
		// Negative colours such as ARGB with the alpha high bit set are read as unsigned 32-bit values.
		return ("#" + hex(c & 0xFFFFFFFFL, 6));
	}

	/**
	 * Сдвигает весь текст вправо (добавляет 4 пробела) и дополнительно сдвигает каждый перенос на строке
	 */
	public static String shift(String s) {
		// Lines after "\n" are indented too; "\r" is left alone.
		return ("    " + s.replaceAll("\\n", "\n    "));
	}

	/**
	 * Генерирует строку из текущего времени для предотвращения кеширования загружаемых файлов
	 */
	public static String generateNoCacheString() {
		return Long.toHexString(new Date().getTime());
	}
	
	public static String zeroPad(int n) {
		String s = "" + n;
		// Pads only single-character values, so 5 gives "05" and -5 stays "-5".
		if (s.length() == 1) {
			s = ("0" + s);
		} else {
			s = ("" + n);
		}
	
		return s;
	}

	public static boolean haveHieroglyph(String str) {
		boolean is = false;
	
		for (char c : str.toCharArray()) {
			Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
			if ((block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS)
					|| (block == Character.UnicodeBlock.HANGUL_SYLLABLES)) {
				is = true; break;
			}
		}
	
		return is;
	}

	public static boolean haveExoticChars(String str) {
		boolean b = true;
	
		char[] charArray = str.toCharArray();
		for (char c : charArray) {
			Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
			// Characters 1536..1760 lie in the Arabic block.
			if ((block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS)
					|| (block == Character.UnicodeBlock.HANGUL_SYLLABLES)
					|| ((c >= 1536) && (c <= 1760))) {
				return b; // Лого арабское или японское.
			}
		}
	
		// Apart from the early exits above, the result is true only when every character is Greek;
		// an empty string gives false.
		if (!str.matches("\\p{InGreek}+")) {
			b = false;
		}
	
		return b;
	}
}
