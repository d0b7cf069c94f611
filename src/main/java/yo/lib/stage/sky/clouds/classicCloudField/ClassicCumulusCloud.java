/*
 * Wraps one cloud sprite in a container whose uniform scale comes from its pseudo-depth through
 * the host field, so its width, height and drift speed all shrink as z grows.
 */
package yo.lib.stage.sky.clouds.classicCloudField;

import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Sprite;
import rs.lib.pixi.Texture;

public class ClassicCumulusCloud extends DisplayObjectContainer {
	private float myZ;
	private ClassicCloudField myHost;

	private AmelieCloud myAmelieCloud;

	public Sprite image;

	public ClassicCumulusCloud(ClassicCloudField host, Texture texture) {
		image = new Sprite(texture);
		image.name = "cloud_body";
		addChild(image);

		myHost = host;
	}

	@Override
	public void doDispose() {
		if (myAmelieCloud != null) {
			myAmelieCloud.dispose();
			myAmelieCloud = null;
		}
	}

	public void setPseudoZ(float value) {
		float scale = myHost.getScaleForZ(value);
		setScaleX(scale);
		setScaleY(scale);
		myZ = value;
	}

	public float getPseudoZ() {
		return myZ;
	}

	public float getSpeed() {
		// Drift per second is the host speed times this cloud's depth scale, the same factor that
		// tickCloud applies.
		return myHost.getScaleForZ(myZ) * myHost.getSpeed();
	}

	public void setAmelieCloud(AmelieCloud value) {
		myAmelieCloud = value;
	}

	public AmelieCloud getAmelieCloud() {
		return myAmelieCloud;
	}

	public float getWidth() {
		return image.getWidth() * getScaleX();
	}

	public float getHeight() {
		return image.getHeight() * getScaleX();
	}

	public ClassicCloudField getHost() {
		return myHost;
	}
}
