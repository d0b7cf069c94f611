package yo.lib.stage.sky.clouds;

/**
 * Cumulus field settings for one clouds type: how dense the clouds are and how high up the sky
 * they reach (a ratio of the box height).
 */
public class CumulusCloudTemplate {
	public float density;
	public float heightRatio;

	public CumulusCloudTemplate(float density, float heightRatio) {
		this.density = density;
		this.heightRatio = heightRatio;
	}
}
