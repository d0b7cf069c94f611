/*
 * Bundles what building a man needs: landscape, weather, street life and armature factories. Only
 * the factory collection is set by the constructor; the other public fields stay null until
 * assigned.
 */
package yo.lib.town.man;

import rs.lib.dragonBones.ArmatureFactoryCollection;

import yo.lib.model.weather.model.Weather;
import yo.lib.stage.landscape.Landscape;
import yo.lib.town.street.StreetLife;

public class ManContext {

	public Landscape landscape;
	public Weather weather;
	public StreetLife streetLife;
	public ArmatureFactoryCollection armatureFactoryCollection;
	
	public ManContext(ArmatureFactoryCollection collection)
	{
		this.armatureFactoryCollection = collection; 
	}
}
