/*
 * Groups the city scenery under "city_mc" as child parts: two Tower parts with different symbol
 * names, a Ramp, Downtown, Ozerki and Kupchino.
 */
package yo.lib.landscape.airport.city;

import yo.lib.stage.landscape.LandscapePart;

public class City extends LandscapePart {


    public City() {
        super("city_mc");

        add(new Tower("tvTower_mc"));
        add(new Tower("radioTower_mc"));
        add(new Ramp());
        add(new Downtown());
        add(new Ozerki());
        add(new Kupchino());
    }

    @Override
    protected void doStart() {

    }

}
