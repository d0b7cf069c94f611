/*
 * Drives an animated wind sock clip from a fluctuating wind value. A DynamicWindSpeedGenerator is
 * centred on the set wind speed, and each change it reports reaches reflectWind through
 * WindSpeedChangeListener. reflectWind turns the generated value into a rotation and the absolute
 * speed into the clip's playback rate. The clip player runs only while the generator is playing.
 * dispose detaches the listener and releases both the generator and the player.
 */
package yo.lib.effects.windSock;

import rs.lib.D;
import rs.lib.display.MovieClipPlayer;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.MovieClip;
import rs.lib.util.MathUtil;

import yo.lib.stage.util.DynamicWindSpeedGenerator;

public class WindSock {
	/**
	 * Created in the field initializer, so it exists before the constructor subscribes it to the
	 * generator.
	 */
	private EventListener onWindGeneratorChange = new WindSpeedChangeListener(this);
	private float myWindSpeed = 0;
	private MovieClip mySockMc;
	private MovieClipPlayer myPlayer;
	private DynamicWindSpeedGenerator myWindGenerator;

	public WindSock(DisplayObjectContainer container, MovieClip sockMc) {
		mySockMc = sockMc;
		
		myWindGenerator = new DynamicWindSpeedGenerator();
		myWindGenerator.setFps(25);
		myWindGenerator.onChange.add(this.onWindGeneratorChange);
		
		// replace the sock clip in the container, keeping its position
		DisplayObject old = container.getChildByName("sock_mc");
		if(old != null) {
			int index = container.children.indexOf(old);
			container.removeChild(old);
			container.addChildAt(sockMc, index);
			sockMc.name = "sock_mc";
		}
		
		if(mySockMc != null)mySockMc.stop();

		myPlayer = new MovieClipPlayer(sockMc);
		myPlayer.setInfinitePlay(true);
		myPlayer.setFps((int)(20f / D.slowFactor));
		
		// The generator is configured before the first reflectWind, so the initial rotation
		// already reflects the current wind speed.
		updateWindGenerator();
		reflectWind();
		validateSockPlay();
	}

	public void dispose() {	
		myWindGenerator.onChange.remove(this.onWindGeneratorChange);
		myWindGenerator.dispose();
		myPlayer.dispose();
	}

	public void setPlay(boolean value)
	{
		myWindGenerator.setPlay(value);
		validateSockPlay();
	}
	
	public void setWindSpeed(float value) {
		// A NaN speed is logged and ignored, and an unchanged speed skips the reconfiguration.
		if(Float.isNaN(value))D.severe("Smoke.setWindSpeed(), windSpeed is Float.NaN");
		else if(myWindSpeed != value) {
			myWindSpeed = value;
			updateWindGenerator();
			reflectWind();
		}
	}
	
	final void reflectWind() {
		float value = myWindGenerator.getValue();
		// Example: a generated value of 5 gives 25 * 1.7 = 42.5 degrees of tilt, so the rotation
		// is 47.5 degrees, and -5 gives 132.5. Any magnitude above about 7.27 hits the 90-degree
		// cap, giving 0 or 180.
		float angle1 = value * value * 1.7f;
		angle1 = Math.min(90, angle1);
		if(value < 0)angle1 = -angle1;
		float a1 = 90 - angle1;
		mySockMc.setRotation((float)(a1 * Math.PI / 180));
		
		float speed = Math.abs(myWindSpeed);
		int fps = (int)MathUtil.linearReflection(speed, 2, 12, 0, 100);
		// A zero rate from the mapping leaves the player's previous fps in place.
		if(fps != 0) myPlayer.setFps((int)(fps / D.slowFactor));
		
		validateSockPlay();
	}
	
	private void validateSockPlay() {
		// The sock animation follows the generator's play state, so pausing the generator also
		// freezes the clip.
		boolean play = myWindGenerator.isPlay();
		myPlayer.setPlay(play);
	}

	private void updateWindGenerator() {
		DynamicWindSpeedGenerator g = myWindGenerator;
				
		float sockSpeed = Math.abs(myWindSpeed);
		
		g.setBaseValue(myWindSpeed);
		// Example: a speed of 10 gives radius 2 and offset 1.5, so the functor receives 0.375 and
		// 1.5.
		g.setRadius(sockSpeed / 5);
		
		float offset = Math.abs((sockSpeed + 5) / 10);
		
		DynamicWindSpeedGenerator.SimpleInterpolationFunctor interpolationFunctor = new DynamicWindSpeedGenerator.SimpleInterpolationFunctor(offset / 4, offset);
		g.setInterpolationFunctor(interpolationFunctor);
	}
}
