/*
 * Opens a URL with an Android VIEW intent through the system context, after being queued by a tap
 * on the provider label.
 */
package yo.lib.ui.copyrightBar;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import rs.lib.D;
import rs.lib.RsSystemContext;

class OpenForecastUrlTask implements Runnable
{
    final ForecastLabelMotionListener owner;
    final String url;
    
    OpenForecastUrlTask(ForecastLabelMotionListener _owner, String _url) {
        owner = _owner;
        url = _url;
    }
   
    public void run(){
        try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
		    // The flag lets the activity start from a context that is not an Activity.
		    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    intent.setData(Uri.parse(url));
			// Throws ActivityNotFoundException when no installed app handles the URI; it is logged
			// and nothing opens.
			RsSystemContext.geti().getContext().startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// we can not open url --> log it
			D.severe(e);
		}
    }
}
