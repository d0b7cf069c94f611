package rs.lib.util;

import java.util.HashMap;
import java.util.Map;

public class PathUtil {
	/**
	 * Извлекает из URL путь к папке в которой он содержится
	 * 
	 * @return String если директория существует, то путь к ней (без
	 *         завершающего слшеша) если нет null
	 */
	public static String getParentPath(String url) {
		int n;
		String path = null;
		if (url != null) {
			// The query is cut first so that slashes inside it don't count as path separators.
			n = url.indexOf("?");
			if (n != -1) {
				url = url.substring(0, n);
			}

			n = Math.max(url.lastIndexOf("/"), url.lastIndexOf("\\"));
			// A trailing slash is dropped, so "a/b/" yields "a" and not "a/b".
			if (n == url.length() - 1) {
				url = url.substring(0, n);
				n = Math.max(url.lastIndexOf("/"), url.lastIndexOf("\\"));
			}

			// A name with no slash or backslash has no parent, and the result is null.
			if (n != -1) {
				path = url.substring(0, n);
			}

		}

		return path;
	}

	public static String getLastSegment(String path) {
		if (path == null) {
			return null;
		}

		// Only forward slashes are treated as separators here, unlike getFileName.
		int n = path.lastIndexOf("/");
		if (n != -1) {
			path = path.substring(n + 1);
		}

		return path;
	}

	/**
	 * Extracts file name without url
	 * 
	 * @param url
	 *            Input url to process
	 * @return file name without path and query
	 */
	public static String getFileName(String url) {
		if (url == null) {
			return null;
		}

		int n = url.indexOf("?");
		if (n != -1) {
			url = url.substring(0, n);
		}

		n = Math.max(url.lastIndexOf("/"), url.lastIndexOf("\\"));
		if (n != -1) {
			url = url.substring(n + 1);
		}

		return url;
	}

	/**
	 * Extracts file name without url and extension
	 * 
	 * @param url
	 *            Url to process.
	 */
	public static String getFileNameWithoutExtension(String url) {
		if (url == null) {
			return null;
		}

		url = getFileName(url);
		// Only the last dot is removed, so "a.tar.gz" gives "a.tar".
		int n = url.lastIndexOf(".");
		if (n != -1) {
			url = url.substring(0, n);
		}
        
		return url;
	}

	/**Извлекает расширение файла представленного в виде URL
	 * @param url	URL от куда нужно достать расширение файла
	 * @return		Если есть то строка с расширением, если нет то null
	 */
	public static String getExtension(String url) {
		String extension = null;
		if (url!=null) {
			url = getFileName(url);
			int n = url.lastIndexOf(".");
			if (n != -1) {
				// A trailing dot gives an empty extension, not null.
				extension = url.substring(n + 1);
			}
		}
		return extension;
	}

	/**Добавляет параметр к url-у
	 * @param url		Url к которому нужно добавить всяких
	 * @param param		Параметр, например "noransom_"+ (new Date().getTime())
	 * @return			Новый url
	 */
	public static String addUrlParam(String url, String param) {
		// url must not be null; "&" is used once a query already exists.
		return (url.indexOf("?") == -1) ? (url + "?" + param) : (url + "&" + param);
	}

	/**
	 * Returns unified url of the given rul
	 * 
	 * @param url
	 *            Url to unify
	 * @param lowerCase
	 *            Lowercase path after processing
	 */
	public static String normalizeUrl(String url, boolean lowerCase) {
		if (url==null) {
			return null;
		}

		if (lowerCase) {
			url = url.toLowerCase();
		}

		int n = url.indexOf("?");
		if (n != -1) {
			url = url.substring(0, n);
		}

		// Backslashes become forward slashes so Windows-style paths compare equal to URL paths.
		String norm_url = url.replace("\\", "/");

		if (norm_url.indexOf("file:///") != -1) {
			norm_url = norm_url.substring("file:///".length());

			if (norm_url.indexOf("|") == 1) {

				norm_url = norm_url.substring(0, 1) + ":"
						+ norm_url.substring(2);

			}
		}

		return norm_url;
	}

	/**
	 * Returns true if specified path is relative and false if not
	 */
	public static boolean isRelative(String url) {
		return (url != null && url.indexOf("/") != 0 && url.indexOf(":") == -1 && url
				.indexOf("www.") != 0);
	}

	/**
	 * Returns true if path in unified format. Path unified if begins with
	 * "http://" or "https://".
	 * 
	 * @param url
	 *            input url.
	 * @return result.
	 */
	public static boolean isHttpUrl(String url) {
		return (url!=null && (url.indexOf("http://")==0 || url.indexOf("https://")== 0));
	}

	/**
	 * Compares two urls.
	 * 
	 * @param url1
	 *            First url.
	 * @param url2
	 *            Second url.
	 */
	public static boolean compareUrls(String url1, String url2) {
		// Comparison is case-sensitive and ignores query strings.
		return RsUtil.equal(normalizeUrl(url1, false), normalizeUrl(url2, false));
	}

	/** Возвращает QUERY_STRING из заданного url-а
	 * @param url		Url откуда надо достать всякие
	 * @return			строка вида example.jsp?l1=2&f= =>  l1=2&f=
	 */
	public static String getQuery(String url) {
		String ret = null;
		if (url!=null) {
			int i = url.indexOf("?");
			if (i!=-1) {
				ret=url.substring(i+1);
			}
		}
		return ret;
	}
	public static Map parseUrlQuery(String query) {
		Map ret = null;
		if (query != null) {
			// Pairs without exactly one "=" are skipped, so "a" and "a=b=c" are dropped; a later
			// duplicate key overwrites an earlier one.
			String[] params = query.split("&");
			ret = new HashMap();
			for (int i=0;i<params.length;i++) {
				String[] param = params[i].split("=");
				if (param.length==2) {
					ret.put(param[0], param[1]);
				}
			}
		}
		return ret;
	}
}
