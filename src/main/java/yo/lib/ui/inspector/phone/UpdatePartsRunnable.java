/*
 * Task that runs the host's updateParts, reaching the host through the listener that queued it.
 */
package yo.lib.ui.inspector.phone;

class UpdatePartsRunnable implements Runnable {
    final UnitSystemChangeListener listener;

    UpdatePartsRunnable(UnitSystemChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.host.updateParts();
    }

}
