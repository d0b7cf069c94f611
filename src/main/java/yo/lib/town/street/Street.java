/*
 * A road lying across the scene at about one depth, with its extent along x.
 */
package yo.lib.town.street;

public class Street extends Road {
    public Street(float x1, float x2, float z){
        this(x1, x2, z, Float.NaN );
    }

    public Street(float x1, float x2, float z1, float z2){
        super(x1, x2, z1, z2);
    }

    /**
     * Draws a uniform random z between z2 and z1; on a flat street this is always z1.
     */
    public float randomizeZ(){
        return (float)(z2 + (z1 - z2) * Math.random());
    }

}
