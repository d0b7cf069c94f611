package yo.lib.town.street;

/**
 * Where a street meets an avenue. It is given by indices into the street life's streets and
 * avenues lists; StreetLife.init resolves them into street and avenue.
 */
public class Intersection {
    public int streetIndex;
    public int avenueIndex;
    public Street street;
    public Avenue avenue;

    public Intersection(int streetIndex, int avenueIndex){
        this.streetIndex = streetIndex;
        this.avenueIndex = avenueIndex;
    }
}
