package rs.lib.display;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import rs.lib.D;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.MovieClip;
import rs.lib.util.RsUtil;

/**
 * set of tracks with method to select active track. Controlled by MovieClipPlayers. 
 */
public class TrackStack extends DisplayObjectContainer {
	
	/**
	 * name to track MovieClipPlayer
	 */
	private HashMap myNameToTrack = new HashMap();
	
	/**
	 * current track name
	 */
	private String myCurrentTrackName;
	
	private boolean myIsDisposed = false;
	
	/**
	 * constructor
	 * @param mcs optional track movie clips
	 */
	public TrackStack(MovieClip[] mcs){
		if(mcs!=null)
			addAllClips(mcs);
	}
	
	/**
	 * Tracks are removed and disposed before the children are disposed, so the current clip leaves
	 * the display list first.
	 */
	protected void doBeforeChildrenDispose () {
		removeAll();
	}
	
	/**
	 * add all clips as tracks
	 * @param mcs the movie clips
	 */
	public void addAllClips(MovieClip[] mcs) {
		for(int i = 0; i<mcs.length; ++i){
			MovieClip mc = mcs[i];
			add(new MovieClipPlayer(mc));
		}
	}
	/**
	 * add track
	 * @param track the track
	 */
	public void add (MovieClipPlayer track) {
		if(track==null){
			D.severe("TrackStack.add(), track missing");
			return;
		}
		String name = track.getName();
		if(name==null){
			D.severe("TrackStack.add(), name missing, track.mc="+track.getMc());
			return;
		}
		// A duplicate name is logged and ignored; the first track added under that name stays.
		if(myNameToTrack.get(name)!=null){
			D.severe("TrackStack.add(), track is already added, name="+name);
			return;
		}
		
		myNameToTrack.put(name, track);
		
		// Adding a track whose name is already selected puts its clip on the display list at once.
		// Names are compared by value here.
		if(RsUtil.equal(myCurrentTrackName, name)){
			addChild(track.getMc());
		}
	}
	
	/**
	 * remove all tracks and clears hash
	 */
	public void removeAll () {
		// After a first call the map is null, so a second call only logs and returns.
		if(myNameToTrack==null){
			D.severe("TrackStack.removeAll(), myNameToTrack==null");
			return;
		}
		
		// remove current track
		MovieClipPlayer cur = getCurrentTrack();
		if(cur!=null)
			this.removeChild(cur.getMc());

		// dispose all tracks
		Set key_set = myNameToTrack.keySet();
		String key;
		for(Iterator it = key_set.iterator(); it.hasNext();){
			key = (String)it.next();
			MovieClipPlayer track = (MovieClipPlayer)myNameToTrack.get(key);
			if(track!=null)
				track.dispose();
		}
		
		// clear the hash
		myNameToTrack.clear();
		// Any later lookup on this stack needs the map, so removeAll is meant to be the last call.
		myNameToTrack=null;
	}

	/**
	 * select track as current track
	 * @param track the track to select
	 */
	public void selectTrack (MovieClipPlayer track) {
		selectTrackByName(track.getName());
	}

	/**
	 * select track as current by name
	 * @param name 
	 * 	track name
	 * @return MovieClipPlayer|null
	 * 	new track selected
	 */
	public MovieClipPlayer selectTrackByName (String name) {
		if(myIsDisposed)
			return null;
		
		// Selecting the current name again changes nothing and returns the same track, which keeps
		// playing.
		if(RsUtil.equal(myCurrentTrackName, name)){
			return (MovieClipPlayer)myNameToTrack.get(myCurrentTrackName);
			
		}else{
			
		// remove current
		if(myCurrentTrackName!=null){
			MovieClipPlayer curMcp = (MovieClipPlayer)myNameToTrack.get(myCurrentTrackName);
			if(curMcp==null){
				D.severe("TrackStack.selectTrackByName(), not found, name="+myCurrentTrackName);
				return null;
			}
			// The old track is stopped before its clip is removed, so it does not keep playing off
			// screen.
			curMcp.setPlay(false);
			removeChild(curMcp.getMc());
		}
		
		// add new
		myCurrentTrackName=name;
		if(myCurrentTrackName==null){
			return null;
		}
		MovieClipPlayer newMcp = (MovieClipPlayer)myNameToTrack.get(myCurrentTrackName);
		if(newMcp==null){
			return null;
		}
		addChild(newMcp.getMc());
		return newMcp;
			
		}
	}

	/**
	 * get current track
	 * @return MovieClipPlayer|null
	 * 	the current track, null if none selected
	 */
	public MovieClipPlayer getCurrentTrack () {
		return myCurrentTrackName==null?null:(MovieClipPlayer)myNameToTrack.get(myCurrentTrackName);
	}

	/**
	 * get track by name
	 * @param name 
	 * 	name of the track
	 * @return MovieClipPlayer|null
	 * 	the track
	 */
	public MovieClipPlayer getTrackByName (String name) {
		return (MovieClipPlayer)myNameToTrack.get(name);
	}

}
