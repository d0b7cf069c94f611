package yo.app;

/**
 * Subclasses receive one permission request's outcome; grantResults[i] answers permissions[i].
 */
public abstract class PermissionCallback {
    /**
     * Called when the activity has received the result.
     * @param permissions An array of requested permissions eg. Manifest.permission.WRITE_EXTERNAL_STORAGE
     * @param grantResults  The grant results for the requested permissions, either PERMISSION_GRANTED or PERMISSION_DENIED
     */
    public abstract void onResult(String[] permissions, int[] grantResults);

}
