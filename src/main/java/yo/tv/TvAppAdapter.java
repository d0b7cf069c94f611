package yo.tv;

import yo.app.AppAdapter;

/**
 * Glue between App (common app code) and the host TvActivity
 */
public class TvAppAdapter extends AppAdapter {

    private TvActivity myActivity;

    public TvAppAdapter(TvActivity activity) {
        super(activity);
        myActivity = activity;
    }

    @Override
    public boolean isPaused() {
		return myActivity.isPaused();
	}
	
	@Override
	public TvActivity getTvActivity() {
		return myActivity;
	}

    @Override
    protected void doDispose() {
    }
}
