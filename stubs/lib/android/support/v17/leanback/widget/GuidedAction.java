// Stand-in for android.support.v17.leanback.widget.GuidedAction (leanback-v17, not served by Maven Central).
package android.support.v17.leanback.widget;

/**
 * One choice in a guided step: an id, a title, a description (label 2) and, when it belongs to a
 * check set, a checked state shared with the other actions of the set (one checked at a time).
 */
public class GuidedAction {
	public static final int NO_CHECK_SET = 0;

	private long myId;
	private CharSequence myTitle;
	private CharSequence myDescription;
	private int myCheckSetId = NO_CHECK_SET;
	private boolean myIsChecked;

	public long getId() {
		return myId;
	}

	public CharSequence getTitle() {
		return myTitle;
	}

	public CharSequence getDescription() {
		return myDescription;
	}

	public void setLabel2(CharSequence label) {
		myDescription = label;
	}

	public int getCheckSetId() {
		return myCheckSetId;
	}

	public boolean isChecked() {
		return myIsChecked;
	}

	public void setChecked(boolean checked) {
		myIsChecked = checked;
	}

	/**
	 * Builds a GuidedAction.
	 */
	public static class Builder {
		private final GuidedAction myAction = new GuidedAction();

		public Builder id(long id) {
			myAction.myId = id;
			return this;
		}

		public Builder title(CharSequence title) {
			myAction.myTitle = title;
			return this;
		}

		public Builder description(CharSequence description) {
			myAction.myDescription = description;
			return this;
		}

		public Builder checkSetId(int checkSetId) {
			myAction.myCheckSetId = checkSetId;
			return this;
		}

		public GuidedAction build() {
			GuidedAction action = new GuidedAction();
			action.myId = myAction.myId;
			action.myTitle = myAction.myTitle;
			action.myDescription = myAction.myDescription;
			action.myCheckSetId = myAction.myCheckSetId;
			return action;
		}
	}
}
