/*
 * Settings preference drawn from a custom layout as a single button labelled with the preference
 * title. The title and click listener are kept in fields so either can be set before any view
 * exists; getView applies both each time a view is bound, and setTitle also relabels a button that
 * is already bound.
 */
package rs.lib.ui;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import rs.lib.R;

/** Preference containing a button. */
public class ButtonPreference extends Preference {

	private CharSequence myTitle;
	private Button myButton;
	private View.OnClickListener myClickListener;
	
	public ButtonPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ButtonPreference(Context context, AttributeSet attrs) {
		super(context, attrs);		
	}

	public ButtonPreference(Context context) {
		super(context);
	}
	
	@Override
	public int getLayoutResource() {
		return R.layout.button_preference_layout;
	}

	@Override
	public View getView(View convertView, ViewGroup parent) {
		View v = super.getView(convertView, parent);
		// Looks up the button in the layout; a null title leaves the layout's own button text in
		// place.
		myButton = (Button)v.findViewById(R.id.preference_button);
		if(myTitle != null)
			myButton.setText(myTitle);
		myButton.setOnClickListener(myClickListener);
		return v;		
	}

	/**
	 * super.setTitle is not called, so the title is kept only here and shown on the button.
	 */
	@Override
	public void setTitle(CharSequence title) {		
		myTitle = title;		
		if(myButton != null)
			myButton.setText(title);
	}
	
	/**
	 * Stored only; it reaches the button at the next getView, and a button that is already bound
	 * keeps the listener it had.
	 */
	public void setOnClickListener(View.OnClickListener clickListener) {
		myClickListener = clickListener;
	}
}
