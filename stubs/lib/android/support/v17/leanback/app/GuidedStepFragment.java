// Stand-in for android.support.v17.leanback.app.GuidedStepFragment (leanback-v17, not served by Maven Central).
package android.support.v17.leanback.app;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v17.leanback.widget.GuidanceStylist;
import android.support.v17.leanback.widget.GuidedAction;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * One step of a guided flow: the guidance (icon, breadcrumb, title, description) on the left and
 * the list of actions on the right. A click on an action checks it within its check set and calls
 * onGuidedActionClicked(). Subclasses give the guidance and the actions.
 */
public class GuidedStepFragment extends Fragment {
	private static final String TAG_GUIDED_STEP = "leanBackGuidedStepFragment";

	private final List<GuidedAction> myActions = new ArrayList<>();
	private ActionAdapter myAdapter;

	/**
	 * Shows the step in the activity's content view. A step added over another one goes on the
	 * back stack, so Back returns to the previous step.
	 */
	public static int add(FragmentManager fragmentManager, GuidedStepFragment fragment) {
		// The library's add also sets the step's UI style and its entry and exit transitions; this
		// stub only replaces the content view and adds a back stack entry when a step is already
		// shown.
		android.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (fragmentManager.findFragmentByTag(TAG_GUIDED_STEP) != null) {
			transaction.addToBackStack(null);
		}
		return transaction.replace(android.R.id.content, fragment, TAG_GUIDED_STEP).commit();
	}

	public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
		return new GuidanceStylist.Guidance("", "", "", null);
	}

	public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
	}

	public void onGuidedActionClicked(GuidedAction action) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myActions.clear();
		onCreateActions(myActions, savedInstanceState);
	}

	/**
	 * The library builds this view from themed layouts through GuidanceStylist and
	 * GuidedActionsStylist, with a VerticalGridView for the actions; this stub builds plain
	 * LinearLayout, TextView and ListView views in code, with no theme, focus handling or
	 * transitions.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = inflater.getContext();
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.HORIZONTAL);

		GuidanceStylist.Guidance guidance = onCreateGuidance(savedInstanceState);
		LinearLayout guidanceView = new LinearLayout(context);
		guidanceView.setOrientation(LinearLayout.VERTICAL);
		if (guidance.getIconDrawable() != null) {
			ImageView icon = new ImageView(context);
			icon.setImageDrawable(guidance.getIconDrawable());
			guidanceView.addView(icon);
		}
		addText(guidanceView, guidance.getBreadcrumb(), 14);
		addText(guidanceView, guidance.getTitle(), 28);
		addText(guidanceView, guidance.getDescription(), 14);
		root.addView(guidanceView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

		ListView list = new ListView(context);
		myAdapter = new ActionAdapter();
		list.setAdapter(myAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onActionClick(myActions.get(position));
			}
		});
		root.addView(list, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		return root;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		myAdapter = null;
	}

	private void onActionClick(GuidedAction action) {
		int checkSetId = action.getCheckSetId();
		if (checkSetId != GuidedAction.NO_CHECK_SET) {
			for (GuidedAction a : myActions) {
				if (a.getCheckSetId() == checkSetId) {
					a.setChecked(a == action);
				}
			}
		}
		onGuidedActionClicked(action);
		if (myAdapter != null) {
			myAdapter.notifyDataSetChanged();
		}
	}

	private static void addText(LinearLayout parent, CharSequence text, int sizeSp) {
		TextView view = new TextView(parent.getContext());
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
		view.setText(text);
		view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
		parent.addView(view);
	}

	/**
	 * A row per action: the title (with a check mark in a check set) and the description.
	 */
	private class ActionAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return myActions.size();
		}

		@Override
		public Object getItem(int position) {
			return myActions.get(position);
		}

		@Override
		public long getItemId(int position) {
			return myActions.get(position).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GuidedAction action = myActions.get(position);
			LinearLayout row = new LinearLayout(parent.getContext());
			row.setOrientation(LinearLayout.VERTICAL);
			CheckedTextView title = new CheckedTextView(parent.getContext());
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			title.setText(action.getTitle());
			if (action.getCheckSetId() != GuidedAction.NO_CHECK_SET) {
				title.setCheckMarkDrawable(android.R.drawable.btn_radio);
				title.setChecked(action.isChecked());
			}
			row.addView(title);
			addText(row, action.getDescription(), 14);
			return row;
		}
	}
}
