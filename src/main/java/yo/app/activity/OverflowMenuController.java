/*
 * Builds the app's overflow menu as a PopupWindow near the top-right corner of the main content,
 * and runs the action for the chosen entry. open() rebuilds the item list each time through
 * updateItems, which adds the wallpaper and daydream entries only when the device can handle them.
 * It then binds MyListAdapter, which reads myItems, sizes the list to the widest row, and shows
 * the popup. onListItemClick maps the item id to an action, sends analytics hits, then closes the
 * popup. myPopupWindow is non-null only while the menu is shown, and open() must run on the main
 * thread. The constructor subscribes to the activity's configuration events, so dispose() must be
 * called to unsubscribe.
 */
package yo.app.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import rs.lib.D;
import rs.lib.DeviceProfile;
import rs.lib.RsSystemContext;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.locale.RsLocale;
import rs.lib.ui.RsUiUtil;
import rs.lib.util.RsAndroidUtil;

import yo.app.App;
import yo.app.lib.R;
import yo.host.Host;
import yo.host.model.HostModel;
import yo.host.model.Version;
import yo.host.ui.alarm.AlarmListActivity;

@SuppressLint("RtlHardcoded") public class OverflowMenuController {
	/**
	 * Action ids stored in Item.id and returned by the adapter's getItemId; the click listener
	 * dispatches on these values.
	 */
	public static final int ID_SETTINGS = 1;
	public static final int ID_SHARE = 2;
	public static final int ID_ADD_LOCATION = 3;
	public static final int ID_UPDATE_WEATHER = 4;
	public static final int ID_WALLPAPER_PICKER = 5;
	public static final int ID_DREAM_PICKER = 6;
	public static final int ID_IOS = 7;
	public static final int ID_WINDOWS = 8;
	public static final int ID_MAC = 9;
	public static final int ID_RATE = 10;
	public static final int ID_ALARM = 101;
	public static final int ID_TEST = 102;

	
	/**
	 * One menu row: id selects the action, iconId -1 means no icon is set, and type picks the
	 * label or separator layout (label by default).
	 */
	static class Item {

	public Item(int id, int iconResourceId, String title) {

		this.id = id;
		iconId = iconResourceId;
		this.title = title;
		
		
	}
	public int type = TYPE_LABEL;
	public int id;
	public String title;
	public int iconId = -1;
	
	
	}
	
	
/**
 * These values double as adapter view types, so they must stay within 0 to getViewTypeCount()-1.
 */
public static final int TYPE_LABEL = 0;
public static final int TYPE_SEPARATOR = 1;

AppActivity myAppActivity;
ArrayList<Item> myItems;

/**
 * Null while the menu is closed; dismissPopup resets it after dismissing.
 */
PopupWindow myPopupWindow;




private ListView myList;

/**
 * Every click first sends a screen-view hit, even on a separator. Separators then return early and
 * leave the popup open. Each other click runs its action and always ends in dismissPopup.
 */
private AdapterView.OnItemClickListener onListItemClick = new AdapterView.OnItemClickListener() {

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
	
		App app = myAppActivity.getApp();
		Tracker tracker = Host.geti().getTracker();
    	tracker.setScreenName("App");
		tracker.send(new HitBuilders.AppViewBuilder().build());
		
		// position indexes myItems directly, because the adapter shows the rows in list order.
		Item item = myItems.get(position);
		if (item.type == TYPE_SEPARATOR) return;
		
		int idClicked = item.id;

		if (idClicked == ID_SETTINGS) {
			myAppActivity.openOptionsActivity();
		}



		if (idClicked == ID_SHARE) {
			tracker.send(new HitBuilders.EventBuilder()
			    .setCategory("Action")
			    .setAction("share")
			    .build());
			myAppActivity.share();
		}
		else if (idClicked == ID_ADD_LOCATION) {
			myAppActivity.openLocationOrganizer();
		}
		else if (idClicked == ID_UPDATE_WEATHER) {
			tracker.send(new HitBuilders.EventBuilder()
			    .setCategory("Action")
			    .setAction("updateWeather")
			    .build());
			app.updateWeather();
		}
		else if (idClicked == ID_RATE) {
			tracker.send(new HitBuilders.EventBuilder()
			    .setCategory("Action")
			    .setAction("rateOverflow")
			    .build());
			rate();
		}
		else if (idClicked == ID_WALLPAPER_PICKER) {
			tracker.send(new HitBuilders.EventBuilder()
			    .setCategory("Action")
			    .setAction("openWallpaper")
			    .build());
			openWallpaperPickerJellyBean();
		}
		else if (idClicked == ID_DREAM_PICKER) {
			tracker.send(new HitBuilders.EventBuilder()
			    .setCategory("Action")
			    .setAction("openDaydream")
			    .build());
			openDaydreamPicker();
		}

		else if (idClicked == ID_IOS) {
			visitUrl("https://itunes.apple.com/app/id799653744");
		}
		else if (idClicked == ID_WINDOWS) {
			visitUrl("http://vendor.example/download?os=win&ref=android_about");
		}
		else if (idClicked == ID_MAC) {
			visitUrl("http://vendor.example/download?os=mac&ref=android_about");
		}

		

		

		// The alarm and test ids are checked by separate if statements, outside the else-if chain
		// above.
		if (idClicked == ID_ALARM) {
			Intent intent = new Intent(myAppActivity, AlarmListActivity.class);
			intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_CLEAR_TOP);

			myAppActivity.startActivity(intent);
		}
		
		if (idClicked == ID_TEST) {
			myAppActivity.test();
		}
		dismissPopup();
	}

};

/**
 * Only a change of orientation closes the popup. For example, the first event reporting portrait
 * differs from the initial 0, so it is stored and any open popup is dismissed, while later events
 * with the same orientation return early.
 */
private EventListener onConfigurationChanged = new EventListener() {
	
	@Override
	public void onEvent(Event e) {
		ConfigurationChangeEvent ev = (ConfigurationChangeEvent)e;
		if (myLastOrientation == ev.newConfig.orientation)
			return;
		myLastOrientation = ev.newConfig.orientation;
		if (myPopupWindow != null)
		dismissPopup();
		
	}
};

int myLastOrientation = 0;

/**
 * Registers for configuration changes on construction; dispose() removes the same listener.
 */
public OverflowMenuController(AppActivity appActivity) {
	myAppActivity = appActivity;
	myAppActivity.onConfigurationChanged.add(onConfigurationChanged);
}



public void dispose() {
	myAppActivity.onConfigurationChanged.remove(onConfigurationChanged);
}



public void open() {

	updateItems();

	// Refuses to stack a second popup while one is still referenced, and logs a stack trace
	// instead of opening another.
	if (myPopupWindow != null) {
		D.severeStackTrace("Popup menu is already open");
		return;
	}
	// Throws when called off the main thread, since views may only be built there.
	if (Thread.currentThread() != RsSystemContext.geti().mainThreadController.getThread()) throw new RuntimeException("Not main thread");

	LayoutInflater layoutInflater = (LayoutInflater) myAppActivity.getBaseContext().getSystemService(AppActivity.LAYOUT_INFLATER_SERVICE);  

	View popupView = layoutInflater.inflate(R.layout.overflow_menu_layout, null); 

	myList = (ListView)popupView.findViewById(R.id.overflow_menu_list);

	MyListAdapter adapter = new MyListAdapter(this);
	myList.setAdapter(adapter);
	myList.setOnItemClickListener(onListItemClick);

	// The list width is the widest measured row plus 5%; for example, a widest row of 200 px gives
	// 210 px.
	int width = getWidestView(myAppActivity, adapter);
	myList.getLayoutParams().width = (int)(width * 1.05f);

	myPopupWindow = new PopupWindow(myAppActivity);
	myPopupWindow.setContentView(popupView);
	myPopupWindow.setWidth(500);
	myPopupWindow.setHeight(500);
	myPopupWindow.setFocusable(true);
	myPopupWindow.setBackgroundDrawable(myAppActivity.getResources().getDrawable(R.drawable.overflow_rect));
	myPopupWindow.setOutsideTouchable(true);
	RsUiUtil.setElevation(myPopupWindow, 8);
	myPopupWindow.setWindowLayoutMode(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	// Closing by an outside touch or the back key also goes through dismissPopup, so myPopupWindow
	// is cleared and open() can show the menu again.
	myPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

		@Override
		public void onDismiss() {
			dismissPopup();

		}

	});

	View source = (View)myAppActivity.findViewById(R.id.main_content);
	float dpiScale = myAppActivity.getApp().getView().getStage().getUiManager().dpiScale;
	// The offset is 8 dp from the top-right corner; with dpiScale 2 that is 16 px each way, and y
	// also gains the status bar height when system UI is visible.
	int x= (int)(8 * dpiScale);
	int y= (int)(8 * dpiScale);
	// Keep the popup below a visible status bar
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
		if (myAppActivity.getAppContext().isSystemUiVisible()) 
			y += myAppActivity.getAppContext().getStatusBarHeight();
	}
	


	myPopupWindow.setAnimationStyle(R.style.PopupAnimation);

	myPopupWindow.showAtLocation(source, Gravity.RIGHT | Gravity.TOP, x, y);

}

/**
 * Item order: update weather, settings, share, optional wallpaper, optional daydream, rate, and
 * test in debug builds only.
 */
private void updateItems() {
	myItems = new ArrayList<Item>();
	myItems.add(new Item(ID_UPDATE_WEATHER, R.drawable.ic_refresh_grey600_24dp, RsLocale.get("Update Weather")));
	// When the localized "Options" text equals the English key, the row reads "Settings" instead;
	// other languages keep their translation.
	String optionsLabel =RsLocale.get("Options");
	if (optionsLabel.equals("Options")) 
		optionsLabel = "Settings";
	

	myItems.add(new Item(ID_SETTINGS, R.drawable.ic_settings_grey600_24dp, optionsLabel));
	myItems.add(new Item(ID_SHARE, R.drawable.ic_share_grey600_24dp, RsLocale.get("Share")));

	// The wallpaper entry is skipped below Jelly Bean and for the store build selected by
	// Version.STORE.
	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN || Version.STORE == HostModel.Store.AMAZON) {
		// no wallpaper
    }
    else {
        // The entry is added only when the app's own wallpaper service is not the current live
        // wallpaper and some activity can handle the change-live-wallpaper intent for it.
        boolean found = false;
        WallpaperManager wpManager = WallpaperManager.getInstance(myAppActivity);
        if (wpManager != null) {
        	
        	
            WallpaperInfo wpInfo = wpManager.getWallpaperInfo();
            if (wpInfo != null) {
                String servicePackageName = wpInfo.getServiceName();
                if ("yo.wallpaper.Wallpaper".equals(servicePackageName)) {
                    found = true;
                }
            }
            
            ComponentName componentName = new ComponentName(
                    myAppActivity.getPackageName(), "yo.wallpaper.Wallpaper");
            Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                    componentName);
            boolean res = RsAndroidUtil.isCallable(myAppActivity, intent);
            if (!found && res) {
            	
            	myItems.add(new Item(ID_WALLPAPER_PICKER, R.drawable.ic_now_wallpaper_grey600_24dp,  RsLocale.get("Set As Wallpaper")));
            }
        }
    }
	
	// The daydream entry needs API 18 and an activity that resolves the dream settings intent.
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
		Intent intent = new Intent(Settings.ACTION_DREAM_SETTINGS);
		boolean res = RsAndroidUtil.isCallable(myAppActivity, intent);
		if (res) {
			myItems.add(new Item(ID_DREAM_PICKER, R.drawable.ic_settings_system_daydream_grey600_24dp,  RsLocale.get("Set As Daydream")));
		}
	}
	
	
	

	myItems.add(new Item(ID_RATE, R.drawable.ic_favorite_outline_grey600_24dp, RsLocale.get("Vote!")));
	
	
	// The debug-only test entry uses -1 as iconId, so getView sets no icon for it.
	if (D.debug) {
		Item item = new Item(ID_TEST, -1, "Test");
	
		myItems.add(item);
		
	}
	
}

/**
 * Reads the controller's current myItems on every call rather than keeping its own copy.
 */
class MyListAdapter extends BaseAdapter {
	final OverflowMenuController controller;
	private LayoutInflater myInflater;

	public MyListAdapter(OverflowMenuController controller) {
		this.controller = controller;
		myInflater = (LayoutInflater) controller.myAppActivity.getSystemService(AppActivity.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return controller.myItems.size();
	}

	@Override
	public Object getItem(int position) {
		return controller.myItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return controller.myItems.get(position).id;
	}
	
	@Override
	public int getItemViewType(int position) {
		return controller.myItems.get(position).type;
	}

	/**
	 * Two view types, one for labels and one for separators, so the list never hands a recycled
	 * view of the wrong layout to getView.
	 */
	@Override
	public int getViewTypeCount() {
	
		return 2;
	}
	/**
	 * A layout is inflated only when no recycled view is given; the title and icon are set on
	 * every call. Rows for ID_IOS, ID_WINDOWS and ID_MAC use 14 dp text on phones and 20 dp
	 * otherwise.
	 */
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		Item item = controller.myItems.get(position);
		if (view == null) {
			if (item.type == TYPE_LABEL) {
				view = myInflater.inflate(R.layout.overflow_menu_list_item, parent, false);
				
			}
			else
			if (item.type == TYPE_SEPARATOR) {
				view = myInflater.inflate(R.layout.overflow_menu_list_separator, parent, false);
				
			}
		}
		if (item.type == TYPE_LABEL) {
			TextView tv = (TextView) view.findViewById(R.id.title);
			ImageView imageView = (ImageView)view.findViewById(R.id.icon);
			tv.setText(item.title);
			if (item.id == ID_IOS || item.id == ID_WINDOWS || item.id == ID_MAC)
				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DeviceProfile.isPhone ? 14 : 20);
			
			if (item.iconId != -1)
				imageView.setImageDrawable(controller.myAppActivity.getResources().getDrawable(item.iconId));
		}
		
		
		return view;
	}

}


/**
 * Opens the system live-wallpaper preview for this app's own wallpaper service, with request code
 * 7.
 */
@TargetApi(16)
final void openWallpaperPickerJellyBean() {
	ComponentName componentName = new ComponentName(
			myAppActivity.getPackageName(), "yo.wallpaper.Wallpaper");
	Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
	intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
			componentName);
	
		myAppActivity.startActivityForResult(intent, 7);
	
}

/**
 * Opens the system daydream settings screen.
 */
@TargetApi(18)
final void openDaydreamPicker() {
	Intent intent = new Intent(Settings.ACTION_DREAM_SETTINGS);
	RsAndroidUtil.isCallable(myAppActivity, intent);
	myAppActivity.startActivity(intent);
}

/**
 * Opens the rating page URL from HostModel; if no activity can view it, it falls back to a web
 * store page for the app package.
 */
final void rate() {
	String uri = HostModel.getProductRatePageUrl();
	Intent i = new Intent(Intent.ACTION_VIEW);
	i.setData(Uri.parse(uri));
	 try {
         myAppActivity.startActivity(i);
     } catch (ActivityNotFoundException e) {
         i = new Intent(Intent.ACTION_VIEW);
         i.setData(Uri.parse("https://play.google.com/store/apps/details?id=yo.app"));
         myAppActivity.startActivity(i);
     }
}

/**
 * Opens a link in any app that can view it, and shows a localized "Error" toast when none can.
 */
final void visitUrl(String uri) {
    Intent i = new Intent(Intent.ACTION_VIEW);
    i.setData(Uri.parse(uri));
    try {
        myAppActivity.startActivity(i);
    } catch (ActivityNotFoundException e) {
        Toast.makeText(myAppActivity, RsLocale.get("Error"), Toast.LENGTH_SHORT).show();
    }
}

/**
 * Safe to call repeatedly; once the field is null, later calls do nothing.
 */
final void dismissPopup() {
	if (myPopupWindow != null) {
		myPopupWindow.dismiss();
		myPopupWindow = null;
	}
}


/**
 * Measures each row with unspecified size (measure(0, 0)) and reuses the previous view as
 * convertView. For example, widths 180, 240 and 210 give 240; an empty adapter gives 0.
 */
public static int getWidestView(Context context, Adapter adapter){
    FrameLayout tmpLayout = new FrameLayout(context);
    View tmp = null;
    int maxMeasuredWidth = 0;

    int size = adapter.getCount();
    for (int i=0; i<size; ++i){
        tmp = adapter.getView(i, tmp, tmpLayout);
        tmp.measure(0, 0);
        int x = tmp.getMeasuredWidth();
        if (x > maxMeasuredWidth)
            maxMeasuredWidth = x;
        
    }

    return maxMeasuredWidth;
}





}
