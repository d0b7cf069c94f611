/*
 * Shows a labeled volume slider whose value runs from 0 to 100. While the user drags it, a looping
 * sample plays with a volume that follows the slider, so the level can be heard. The sound objects
 * are created on the first touch and kept until clean disposes them. Clean is called by the host
 * screen when it saves and also runs when the preference is removed.
 */
package yo.host.ui.options;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import rs.lib.sound.RsGaplessLoop;
import rs.lib.sound.RsSoundManager;

import yo.app.lib.R;

public class SoundPreference extends Preference {

	public SoundPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SoundPreference(Context context) {
		super(context);
	}

    @Override
    protected void onPrepareForRemoval() {
    	super.onPrepareForRemoval();
    	clean();
    }
   
    /**
     * Disposes the preview loop and its sound manager and clears both fields, so the next drag
     * creates new ones. A second call does nothing.
     */
    public void clean() {
    	
        if (mySoundLoop != null) {
        	mySoundLoop.dispose();
            mySoundLoop = null;
        }
        if (mySoundManager != null) {
            mySoundManager.dispose();
            mySoundManager = null;
        }
    }
    
	@Override
    public void onBindView(View view) {
        super.onBindView(view);
        
        if(mySeekBar != null) {
	        myInitialValue = mySeekBar.getProgress();
	        mySeekBar.setOnSeekBarChangeListener(null);
        }
        
        mySeekBar = (SeekBar) view.findViewById(R.id.seekBar);
        
        mySeekBar.setProgress(myInitialValue);

        mySeekBar.setOnSeekBarChangeListener(OnSeekBarChange);

        myNameView = (TextView)view.findViewById(R.id.soundName);
        myNameView.setText(getTitle());

    }

	public void setValue(int value) {
		myInitialValue = value;
	}

	/**
	 * Before the first bind there is no slider, so the value given to setValue is returned.
	 */
	public int getValue() {
		return mySeekBar == null ? myInitialValue : mySeekBar.getProgress();
	}
	

    private SeekBar.OnSeekBarChangeListener OnSeekBarChange = new SeekBar.OnSeekBarChangeListener() {
    	
    	
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        	updateVolume();

        }

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// The first touch creates the manager and the loop. The loop keeps a fixed 0.6 gain
			// while the slider sets the manager's volume, so progress 50 sets 0.5.
			if (mySoundManager == null) {
        		mySoundManager = new RsSoundManager(getContext(), "sound");
				updateVolume();
        	}
			if(mySoundLoop == null) {
			    mySoundLoop = new RsGaplessLoop(mySoundManager, "yolib/rain_universal1.ogg");
			    mySoundLoop.setVolume(0.6f);
			}

			mySoundLoop.run(true);
		}

        private void updateVolume() {
            if(mySoundLoop != null) {
                float priorityChannelVolume = mySeekBar.getProgress() / 100.0f ;
                mySoundManager.setVolume(priorityChannelVolume);
            }
        }

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Playback stops as soon as the finger lifts, but the objects stay until clean.
			if(mySoundLoop != null) mySoundLoop.run(false);
		}
    };
	
	
	private int myInitialValue = 0;
        SeekBar mySeekBar;
	private TextView myNameView;
	    RsGaplessLoop mySoundLoop;
    RsSoundManager mySoundManager;
}
