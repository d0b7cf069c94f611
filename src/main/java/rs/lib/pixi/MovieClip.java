/*
 * Sprite that cycles through a fixed texture array and advances its frame counter once per
 * transform update while playing.
 */
package rs.lib.pixi;

public class MovieClip extends Sprite {
	
	private boolean myPlaying;
	private final int myAnimationSpeed;

	private final boolean myLoop;

	private final Texture[] myTextures;
	private int myCurrentFrame;

	public MovieClip( Texture[] textures ) {
		super( textures[0] );
		myUpdateIsEnable = true;
		myTextures = textures;
		myCurrentFrame = 0;
		myAnimationSpeed = 1;
		myLoop = true;
		myPlaying = false;
	}

	public void play() {
		myPlaying = true;
	}

	public void stop() {
		myPlaying = false;
	}

	/**
	 * The counter is not bounded; the texture is picked modulo the frame count, so frame 7 with 3
	 * textures shows texture 1.
	 */
	public void gotoAndStop( int frameNumber ) {
		myPlaying = false;
		myCurrentFrame = frameNumber;
		setTexture( myTextures[myCurrentFrame % myTextures.length] );
	}

	/**
	 * The texture is not changed here; it updates on the next transform pass, which first advances
	 * the counter.
	 */
	public void gotoAndPlay( int frameNumber ) {
		myPlaying = true;
		myCurrentFrame = frameNumber;
	}
	
	@Override
	protected void doUpdateTransform() {
		if( myPlaying ) {
			myCurrentFrame += myAnimationSpeed;
			// Without looping, running past the last frame stops on that frame.
			if( !myLoop && myCurrentFrame >= myTextures.length ) {
				if( myCurrentFrame > myTextures.length-1 ) gotoAndStop( myTextures.length-1 );
			} else {
				setTexture( myTextures[myCurrentFrame % myTextures.length] );
			}
		}
	}
	
	public int getCurrentFrame() {
		return myCurrentFrame;
	}

	public Texture[] getTextures() {
		return myTextures;
	}
	
	public int getNumFrames() {
		return myTextures == null ? 0 : myTextures.length;
	}

}
