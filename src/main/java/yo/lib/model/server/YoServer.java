/*
 * Holds the server base URL, a version number, a location server URL and a shared parameter array,
 * with one instance registered for global access through geti().
 */
package yo.lib.model.server;

import rs.lib.IndexedArray;

public class YoServer {
	private static final String TEST_SERVER_URL = "http://test.server.example";
    private static YoServer ourInstance = null;
    private static String YO_SERVER_PATH = "/cgi-bin/wimo/server/index.pl";

    public int version;
    public String locationServerUrl;
    
    private String myServerUrl;
    private IndexedArray myParams;
    
    /**
     * May run only once, and a second call throws Error. Until it runs, geti() returns null.
     */
    public static YoServer instantiate(String serverUrl) {
        if (ourInstance != null)
            throw new Error("Singleton and can only be accessed through Singleton.getInstance()");
        ourInstance = new YoServer(serverUrl);
    	return ourInstance;
    }
    
    /**
     * A null URL falls back to the test server. An instance made here directly is not the one
     * returned by geti().
     */
    public YoServer(String serverUrl) {
    	if (serverUrl == null)
    		serverUrl = TEST_SERVER_URL;
    	
        version = 0;
        myServerUrl = serverUrl;
        myParams = new IndexedArray();
    }
    
    
    
    public String getServerUrl() {
        return myServerUrl;
    }

    public String getServerScriptUrl() {
        return myServerUrl + YO_SERVER_PATH;
    }
    
    public IndexedArray getParams() {
        return myParams;
    }    

	public static YoServer geti() {
		return ourInstance;
	}
}
