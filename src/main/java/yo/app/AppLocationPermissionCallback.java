/*
 * Completes the app's first location permission task for any result; the permission and grant
 * arrays are never read.
 */
package yo.app;

class AppLocationPermissionCallback extends PermissionCallback {
    final App app;

    AppLocationPermissionCallback(App app) {
        this.app = app;
    }

    public void onResult(String[] permissions, int[] grantResults) {
        this.app.myFirstLocationPermissionTask.done();
    }
}
