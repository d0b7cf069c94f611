package rs.lib.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

public class RsUtil {
	/**
	 *  Генерирует строку из текущего времени для предотвращения кеширования загружаемых файлов
	 */
	public static String generateNoCacheString() {
		return Long.toHexString(System.currentTimeMillis());
	}

	/**
	 *  Сравнивает объекты a и b на предмет равенства, допускается что в a или b может быть null
	 */
	public static boolean equal(Object a, Object b) {
		boolean equals = false;
		if (a == null) {
			// Two nulls are equal; null and non-null are not.
			if (a == b) {
				equals = true;
			}
		} else {
			if (b != null) {
				equals = a.equals(b);
			}
		}
		return equals;
	}

	/**
	 *  Сравнивает два числа с плавющей точкой
	 */
	public static int compareFloats(float a, float b) {
		// Any NaN argument compares as equal, giving 0.
		return a < b?-1:a > b?1:0;
	}

	/**
	 *  Преобразует строку в число, при ошибке преобразования будет возвращено Float.NaN
	 */
	public static float parseFloat(String value) {
		float ret = Float.NaN;
		if (value != null) {
			try {
			    ret = Float.parseFloat(value);
			} catch (NumberFormatException e) {
				
			}
		}
		return ret;
	}
	
	public static double parseDouble(String value) {
		double ret = Double.NaN;
		if (value != null) {
			try {
				ret = Double.parseDouble(value);
			} catch (NumberFormatException e) {
				
			}
		}
		return ret;
	}

	/**
	 *  Преобразует строку в целое число, при ошибке преобразования будет возвращено 0 (нулл)
	 */
	public static int parseInt(String value) {
		int ret = 0;
		// Empty, null and unparsable strings all give 0, so a real 0 cannot be told apart from a
		// failure.
		if ((value != null) && !"".equals(value)) {
			try {
				ret = Integer.parseInt(value);
			} catch (NumberFormatException e) {
			}
		}
		return ret;
	}

	/**
	 *  Форматирует stack trace
	 */
	public static String formatStackTrace() {
		return formatStackTrace(new Exception());
	}

	public static String formatStackTrace(Throwable e) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		String sStackTrace = sw.toString(); // stack trace as a string
		return sStackTrace;
	}

	public static boolean parseBoolean(String value) {
		return Boolean.parseBoolean(value);
	}
    
	/**
	 * Reads to the end of the stream: available() and a single read() may give only a part.
	 */
	public static byte[] readAll(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buff = new byte[8192];
		for (int n; (n = is.read(buff)) != -1;) out.write(buff, 0, n);
		return out.toByteArray();
	}

	public static String loadText(InputStream is) {
		String text = null;
		try {
			text = new String(readAll(is), "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return text;
	}
	
	public static double getDistanceBetweenEarthCoordinatesInMeters(double lat1,
			double lon1, double lat2, double lon2) {
		// Haversine formula with a mean radius of 6371 km; the km result is scaled to metres on
		// return.
		int earthRadius = 6371; // Radius of the earth in km
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		// a = sin²(Δlat/2) + cos(lat1).cos(lat2).sin²(Δlong/2)
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
				* Math.sin(dLon / 2) * Math.sin(dLon / 2);
		// c = 2.atan2(√a, √(1−a))
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		double d = earthRadius * c; // Distance in km
		return d * 1000;
	}

	
	
}
