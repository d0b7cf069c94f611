package yo.lib.stage.landscape;

import java.util.HashMap;

import rs.lib.D;

/**
 * Process-wide registry of landscape infos keyed by id, with separate URL-to-id and alias-to-id
 * maps; a URL or alias lookup resolves to an id first, then to the info.
 */
public class LandscapeInfoCollection  {
	
	private static LandscapeInfoCollection ourInstance;
	
	private HashMap myIdToInfoMap;
    private HashMap myUrlToIdMap;
    private HashMap myAliasToIdMap;
    
    public LandscapeInfoCollection() {
    	// A second construction is only logged; the new instance stays separate from the one
    	// geti() returns.
    	if (ourInstance != null) D.severe("LandscapeInfoCollection() called for the second time");
    	myIdToInfoMap = new HashMap();
        myUrlToIdMap = new HashMap();
        myAliasToIdMap = new HashMap();
    }
        
    public synchronized void put(LandscapeInfo info) {
        if (info == null) {
        	D.severe("LandscapeInfoCollection.put(), info missing");
        	return;
        }
        String id = info.getId();
        if (id == null) throw new RuntimeException("id is null");
        // Only infos that already carry a URL can be found by URL; putting an existing id again
        // replaces the earlier info.
        if (info.getUrl() != null) myUrlToIdMap.put(info.getUrl(), id);
        myIdToInfoMap.put(id, info);
    }

    public synchronized LandscapeInfo get(String idUrlOrAlias) {
        String key = idUrlOrAlias;
        if(key == null) return null;
        // A key ending in .ywlj or starting with / counts as a file URL: "/a/b.ywlj" goes through
        // the URL map, while "abc" is used directly as an id. Aliases are not checked here.
        boolean sourceUrl = (key.endsWith(".ywlj") || key.startsWith("/"));
        if (sourceUrl) key = (String) myUrlToIdMap.get(key);
        return (key == null ? null : (LandscapeInfo) myIdToInfoMap.get(key));
	}
	
	public synchronized void addAlias(String alias, String landscapeId) {
		myAliasToIdMap.put(alias, landscapeId);
	}
	
	public synchronized LandscapeInfo getInfoForAlias(String alias) {
        String landscapeId = (String) myAliasToIdMap.get(alias);
        return landscapeId == null ? null : (LandscapeInfo) myIdToInfoMap.get(landscapeId);
    }

    
    // Singleton stuff
    public static synchronized LandscapeInfoCollection geti() {
		// Created lazily on first call, under the class lock.
		if (ourInstance == null) {
			ourInstance = new LandscapeInfoCollection();
		}
		return ourInstance;
	}
    
}
