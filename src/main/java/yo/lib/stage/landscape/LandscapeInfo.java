/*
 * Holds the description of one landscape (id, type, name, file locations, sizes, horizon and
 * ranges) and reports changes to it. readJson and writeJson move the fields to and from JSON, and
 * the file and string helpers wrap them. Each effective change goes through requestDelta, which
 * reuses one pending LandscapeInfoDelta and invalidates the deferred validation action.
 * LandscapeInfoValidator then dispatches that delta on onChange and clears it. Most accessors
 * synchronize on the instance, the same lock the validator takes.
 */
package yo.lib.stage.landscape;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import rs.lib.D;
import rs.lib.Range;
import rs.lib.event.Signal;
import rs.lib.json.JsonData;
import rs.lib.json.JsonUtil;
import rs.lib.thread.DeferredAction;
import rs.lib.util.RsUtil;
import rs.lib.util.StringUtil;

public class LandscapeInfo {

    public static final String NATIVE_ID_PREFIX = "com.yowindow.";
    public static final String PICTURE_ID_PREFIX = "picture.";
    public static final String FILE_EXTENTION = "ywlj";

    public static final String TYPE_PLUGIN = "plugin";
    public static final String TYPE_PICTURE = "picture";

    private Class myClass;

    private String myId = null;
    private String myType = null;
    private String myName = null;
    private String myUrl = null;
    private String myDirUrl = null;
    private String myPhotoPath = null;

    private String myMaskPath = null;
    /**
     * -1 marks an unset horizon level, width or height; writeJson skips an unset horizon level.
     */
    private int myHorizonLevel = -1;
    private int myWidth = -1;
    private int myHeight = -1;
    private Range mySkyLevelRange;
    private Range myPortraitXRange;
    private boolean myWantSky = true;
    private boolean myIsComplete = false;

    /**
     * Pending change record shared by the setters until the validator takes it; package-visible so
     * LandscapeInfoValidator can clear it.
     */
    LandscapeInfoDelta myDelta = null;
    public Signal onChange = new Signal();

    private JsonData myOptions = new JsonData();

    private Runnable validate = new LandscapeInfoValidator(this);
    /**
     * requestDelta() invalidates this and apply() forwards to it; the validator sends whatever
     * delta has built up, so changes made in between arrive as one event.
     */
    private DeferredAction myValidateAction = new DeferredAction(validate, "Landscape.validate()");

    public void saveJson(File file) throws IOException {
        JSONObject json = new JSONObject();
        writeJson(json);
        JsonUtil.save(file, json);
    }

    /**
     * Sets only the directory, from the file's parent; the URL stays null, so
     * LandscapeInfoCollection.put() maps no URL for this info.
     */
    public static LandscapeInfo loadJson(File file) {
        JSONObject json = JsonUtil.load(file);
        LandscapeInfo info = new LandscapeInfo();
        info.readJson(json);
        info.myDirUrl = file.getParent();
        return info;
    }

    public String serializeToString() {
        JSONObject json = new JSONObject();
        writeJson(json);
        return JsonUtil.format(json);
    }

    public void deserialize(String json) {
        JSONObject o;
        try {
            o = new JSONObject(json);
        } catch (JSONException e) {
            D.severe(e);
            return;
        }
        readJson(o);
    }

    /**
     * Writes the directory under the url key; width, height and the two ranges are not written.
     */
    public synchronized void writeJson(JSONObject json) {
        JsonUtil.setAttribute(json, "id", myId);
        JsonUtil.setAttribute(json, "type", myType);
        JsonUtil.setAttribute(json, "name", myName);
        JsonUtil.setAttribute(json, "url", myDirUrl);
        JsonUtil.setAttribute(json, "photo", myPhotoPath);
        JsonUtil.setAttribute(json, "mask", myMaskPath);
        if (myHorizonLevel != -1) JsonUtil.setAttribute(json, "horizonLevel", myHorizonLevel);
    }

    /**
     * A null object is ignored. A missing id or type throws before id or any other field is
     * assigned. Each optional field is overwritten on every read, with -1 as the given default for
     * the three ints.
     */
    public synchronized void readJson(JSONObject json) {
        if (json == null) return;
        myIsComplete = true;
        String id = JsonUtil.getAttribute(json, "id");
        if (id == null) throw new RuntimeException("no_id");
        String type = JsonUtil.getAttribute(json, "type");
        if (type == null) throw new RuntimeException("no_type");
        myId = id;
        myName = JsonUtil.getAttribute(json, "name");
        myType = type;
        myPhotoPath = JsonUtil.getAttribute(json, "photo");
        myMaskPath = JsonUtil.getAttribute(json, "mask");
        myHorizonLevel = JsonUtil.getInt(json, "horizonLevel", -1);
        myWidth = JsonUtil.getInt(json, "width", -1);
        myHeight = JsonUtil.getInt(json, "height", -1);
        mySkyLevelRange = parseRange(JsonUtil.getJson(json, "skyLevelRange"));
        myPortraitXRange = parseRange(JsonUtil.getJson(json, "portraitXRange"));
        myIsComplete = true;
        // Even a read that changes nothing requests a delta, so the validator will dispatch a
        // change.
        requestDelta();
    }

    public synchronized String getId() {
        return myId;
    }

    public synchronized void setId(String value) {
        // Equal values return without requesting a delta, so no change event is raised.
        if (RsUtil.equal(myId, value)) return;
        myId = value;
        requestDelta();
    }

    public synchronized String getType() {
        return myType;
    }

    public synchronized void setType(String value) {
        if (RsUtil.equal(myType, value)) return;
        myType = value;
        requestDelta();
    }

    public synchronized String getName() {
        return myName;
    }

    public synchronized void setName(String value) {
        if (RsUtil.equal(myName, value)) return;
        myName = value;
        requestDelta();
    }

    public synchronized Class getLandscapeClass() {
        return myClass;
    }

    /**
     * Unlike the other setters, this one has no equality check, so any call requests a delta.
     */
    public synchronized void setLandscapeClass(Class value) {
        myClass = value;
        requestDelta();
    }

    /**
     * The wanted-sky, photo, mask, URL and directory setters change state without requesting a
     * delta, so they raise no change event.
     */
    public synchronized void setWantSky(boolean value) {
        myWantSky = value;
    }

    public synchronized boolean wantSky() {
        return myWantSky;
    }

    public synchronized int getWidth() {
        return myWidth;
    }

    public synchronized void setWidth(int value) {
        if (myWidth == value) return;
        myWidth = value;
        requestDelta();
    }

    public synchronized int getHeight() {
        return myHeight;
    }

    public synchronized void setHeight(int value) {
        if (myHeight == value) return;
        myHeight = value;
        requestDelta();
    }

    public synchronized Range getSkyLevelRange() {
        return mySkyLevelRange;
    }

    public synchronized Range getPortraitXRange() {
        return myPortraitXRange;
    }

    public synchronized JsonData getOptions() {
        return myOptions;
    }

    public synchronized void setPhotoPath(String value) {
        myPhotoPath = value;
    }

    public synchronized void setMaskPath(String value) {
        myMaskPath = value;
    }

    public void setUrl(String value) {
        myUrl = value;
    }

    public String getUrl() {
        return myUrl;
    }

    public synchronized void setDirUrl(String value) {
        myDirUrl = value;
    }

    public synchronized String getDirUrl() {
        return myDirUrl;
    }

    /**
     * Joins the directory and the relative path: dir "/x" with photo "p.jpg" gives "/x/p.jpg";
     * with no photo the result is null.
     */
    public synchronized String getPhotoUrl() {
        if (myPhotoPath == null) return null;
        return myDirUrl + "/" + myPhotoPath;
    }

    public synchronized String getMaskUrl() {
        if (myMaskPath == null) return null;
        return myDirUrl + "/" + myMaskPath;
    }

    /**
     * Always requests a delta and flags horizonLevel in it, so listeners can tell that this field
     * changed.
     */
    public synchronized void setHorizonLevel(int value) {
        myHorizonLevel = value;
        LandscapeInfoDelta d = requestDelta();
        d.horizonLevel = true;
    }

    public synchronized int getHorizonLevel() {
        return myHorizonLevel;
    }

    /**
     * A missing object gives null, and so does a NaN for either bound.
     */
    private synchronized Range parseRange(JSONObject json) {
        if (json == null) return null;

        float min, max;

        min = JsonUtil.getFloat(json, "min");
        max = JsonUtil.getFloat(json, "max");

        return ((Float.isNaN(min) || Float.isNaN(max)) ? null : new Range(min, max));
    }

    public synchronized void apply() {
        myValidateAction.apply();
    }

    /**
     * Creates a delta only if none is pending, so changes build up in one object; callers may set
     * flags on the returned delta.
     */
    public synchronized LandscapeInfoDelta requestDelta() {
        if (myDelta == null) myDelta = new LandscapeInfoDelta();
        myValidateAction.invalidate();
        return myDelta;
    }

    /**
     * Hex string of the current time in milliseconds, so two calls within the same millisecond
     * return the same value.
     */
    public static String generateUid() {
        return StringUtil.hex(new Date().getTime());
    }

    @Override
    public synchronized String toString() {
        return "id: " + myId + "\nname: " + myName + "\ntype: " + myType;
    }

}
