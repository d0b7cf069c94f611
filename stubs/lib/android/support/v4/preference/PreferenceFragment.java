// Stand-in for android.support.v4.preference.PreferenceFragment (a third-party backport of the
// framework PreferenceFragment onto the support Fragment, not served by any registry).
package android.support.v4.preference;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A support Fragment that shows a hierarchy of android.preference preferences in a ListView. The
 * framework's PreferenceManager does the inflating, storing and clicking; its members that the
 * SDK hides (constructor, inflateFromResource, setPreferences, the activity dispatches, bind) are
 * reached by reflection.
 */
public abstract class PreferenceFragment extends Fragment {
	private static final int FIRST_REQUEST_CODE = 100;

	private PreferenceManager myPreferenceManager;
	private ListView myList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The framework PreferenceFragment, which the backport follows, also hands itself to the
		// manager, sets itself as the tree-click listener and saves and restores the hierarchy
		// state; this stub does none of these, so the fragment and click dispatch of preferences
		// doesn't reach this class.
		try {
			Constructor<PreferenceManager> constructor = PreferenceManager.class.getDeclaredConstructor(Activity.class, int.class);
			constructor.setAccessible(true);
			myPreferenceManager = constructor.newInstance(getActivity(), FIRST_REQUEST_CODE);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("PreferenceManager can't be made", e);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		myList = new ListView(inflater.getContext());
		myList.setId(android.R.id.list);
		return myList;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		bindPreferences();
	}

	@Override
	public void onStop() {
		super.onStop();
		call("dispatchActivityStop", new Class<?>[0]);
	}

	@Override
	public void onDestroyView() {
		myList = null;
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		call("dispatchActivityDestroy", new Class<?>[0]);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		call("dispatchActivityResult", new Class<?>[] {int.class, int.class, Intent.class}, requestCode, resultCode, data);
	}

	public PreferenceManager getPreferenceManager() {
		return myPreferenceManager;
	}

	public PreferenceScreen getPreferenceScreen() {
		return (PreferenceScreen) call("getPreferenceScreen", new Class<?>[0]);
	}

	public void setPreferenceScreen(PreferenceScreen screen) {
		Boolean changed = (Boolean) call("setPreferences", new Class<?>[] {PreferenceScreen.class}, screen);
		if (Boolean.TRUE.equals(changed) && screen != null) {
			bindPreferences();
		}
	}

	/**
	 * Inflates the XML resource and adds its preferences to the current hierarchy.
	 */
	public void addPreferencesFromResource(int preferencesResId) {
		PreferenceScreen screen = (PreferenceScreen) call("inflateFromResource",
				new Class<?>[] {android.content.Context.class, int.class, PreferenceScreen.class},
				getActivity(), preferencesResId, getPreferenceScreen());
		setPreferenceScreen(screen);
	}

	public Preference findPreference(CharSequence key) {
		return myPreferenceManager == null ? null : myPreferenceManager.findPreference(key);
	}

	private void bindPreferences() {
		PreferenceScreen screen = getPreferenceScreen();
		if (screen != null && myList != null) {
			try {
				PreferenceScreen.class.getMethod("bind", ListView.class).invoke(screen, myList);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("PreferenceScreen.bind failed", e);
			}
		}
	}

	private Object call(String name, Class<?>[] types, Object... args) {
		try {
			Method method = PreferenceManager.class.getDeclaredMethod(name, types);
			method.setAccessible(true);
			return method.invoke(myPreferenceManager, args);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			throw new IllegalStateException(name + " failed", cause);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("PreferenceManager." + name + " can't be called", e);
		}
	}
}
