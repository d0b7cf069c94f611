/*
 * Opens the bar's randomly chosen link, reading the URL from the bar when run rather than when
 * queued.
 */
package yo.lib.ui.copyrightBar;

import rs.lib.util.RsAndroidUtil;

class OpenYoWindowUrlTask implements Runnable
{
    final YoWindowLabelMotionListener owner;
    
    OpenYoWindowUrlTask(YoWindowLabelMotionListener _owner)
    {
        owner = _owner;
    }
   
    public void run()
    {
        RsAndroidUtil.openUrl(owner.bar.myYoWindowUrl);
    }  
}
