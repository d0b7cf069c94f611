/*
 * Static helpers that read a cached weather request node: its HTTP max-age, its download time and
 * whether it holds data, plus the delay before the next automatic update.
 */
package yo.lib.model.weather;

import java.util.Date;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import rs.lib.D;
import rs.lib.json.JsonUtil;
import rs.lib.time.TimeUtil;

public class RequestNodeAccess {

	/**
	 * A value of -1 gives the 30-minute default; any other value gets 65 seconds added, so 600
	 * becomes 665.
	 */
	public static long getUpdateDelaySec(long autoUpdateTimeSec) {
		long ret;
		if ( autoUpdateTimeSec == -1 )
			ret = DEFAULT_UPDATE_DELAY_SEC;
        else
        	ret = HTTP_CACHE_CAP_SEC + autoUpdateTimeSec;
		return ret;
	}

	/**
	 * Returns -1 when the node has no httpHeaders object or when its maxAge can't be parsed as an
	 * integer; in the second case the node is also logged.
	 */
	public static int getHttpCacheAgeSec(JSONObject node) {
		int ret = -1;

		if ( !node.has(HTTP_HEADERS) )
			return ret;

		JSONObject result;
		try {
			result = node.getJSONObject(HTTP_HEADERS);
		if ( result == null )
				return ret;
		}
		catch (JSONException e) {
			return ret;
		}

        if ( D.TRACE_WEATHER_AUTO_UPDATE )
        	D.p("getHttpCacheAgeSec(), node..."+JsonUtil.format(result));

		try {
			ret = Integer.parseInt( JsonUtil.getAttribute(result, MAX_AGE) );
		}
		catch (NumberFormatException e) {
			D.severe("RequestNodeAccess.getHttpCacheAgeSec(), maxAge missing");
    		D.p("requestNode...\n"+node.toString());
		}

		return ret;
	}

    /**
     * Returns null when downloadTime is absent or unparsable. A time later than the current GMT is
     * replaced by the current time.
     */
    public static Date parseDownloadTimeGmt(JSONObject node) {
    	Date ret = TimeUtil.parseIsoDateAndTime(JsonUtil.getAttribute(node, DOWNLOAD_TIME));
    	
    	if ( ret == null )
    		return null;
    	
        // assert that downloadTime maximum is equal to current time
        long now = TimeUtil.createGmt().getTime();
        long downloadTime = ret.getTime();
        if ( downloadTime > now ) {
        	D.severe("RequestNodeAccess, downloadTime is in the future, delta = "+((now - downloadTime)/1000)+"s");
        	ret = new Date();
        }
        
        return ret;
    }
    

    
    
    /**
     * Counts keys other than "error" and stops at the second one, so {"error":{}, "temp":1} counts
     * as empty and {"a":1, "b":2} does not.
     */
    public static boolean isEmpty(JSONObject node) {
    	// no 2 items that aren't error
    	Iterator<String> iter = node.keys();
    	int i = 0;
    	while ( iter.hasNext() ) {
    		String key = iter.next();
    		if ( "error".equals(key) )
    			continue;
    		
    		if ( i == 1 )
    			return false;
    		
    		i++;
    	}
    	
    	return true;
    }

    private static final int DEFAULT_UPDATE_DELAY_SEC = 30*60;
	private static final String HTTP_HEADERS = "httpHeaders";
	private static final String DOWNLOAD_TIME = "downloadTime";
	private static final String MAX_AGE = "maxAge";
	private static final int HTTP_CACHE_CAP_SEC = 65;
}
