// Stand-in for android.support.v17.leanback.widget.GuidanceStylist (leanback-v17, not served by Maven Central).
package android.support.v17.leanback.widget;

import android.graphics.drawable.Drawable;

/**
 * Holds the guidance shown on the left of a guided step.
 */
public class GuidanceStylist {

	/**
	 * The guidance of a step: title, description, breadcrumb and icon (each may be null).
	 */
	public static class Guidance {
		private final String myTitle;
		private final String myDescription;
		private final String myBreadcrumb;
		private final Drawable myIconDrawable;

		public Guidance(String title, String description, String breadcrumb, Drawable icon) {
			myTitle = title;
			myDescription = description;
			myBreadcrumb = breadcrumb;
			myIconDrawable = icon;
		}

		public String getTitle() {
			return myTitle;
		}

		public String getDescription() {
			return myDescription;
		}

		public String getBreadcrumb() {
			return myBreadcrumb;
		}

		public Drawable getIconDrawable() {
			return myIconDrawable;
		}
	}
}
