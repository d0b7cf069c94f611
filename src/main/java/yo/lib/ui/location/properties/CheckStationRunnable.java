/*
 * Checks one row of the station list. Posting it to the list view runs it on the UI thread, and a
 * listIndex of -1 skips the check.
 */
package yo.lib.ui.location.properties;

class CheckStationRunnable implements Runnable {
    final StationsLoadListener parent;
    final int listIndex;

    CheckStationRunnable(StationsLoadListener parent, int listIndex) {
        this.parent = parent;
        this.listIndex = listIndex;
    }

    @Override
    public void run() {
        if (listIndex != -1) {
            parent.activity.myListView.setItemChecked(listIndex, true);
        }
    }
}
