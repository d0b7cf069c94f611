/*
 * Models a road segment whose x shifts linearly with depth z, from x1 at z1 to x2 at z2, with a
 * width at each end used to offset two side paths from the centre line.
 */
package yo.lib.town.street;

import java.util.List;

public class Avenue extends Road {
    public float width1 = 0f;
    public float width2 = 0f;
    public List pois;

    public Avenue(float x1, float x2, float w1, float w2, float z1, float z2){
        super(x1, x2, z1, z2);
        width1 = w1;
        width2 = w2;
    }

    public float getXForZ(float z){
        return getXForZ(z, -1);
    }

    public float getXForZ(float z, int direction){
        float x1;
        float x2;
        // Direction 4 shifts both ends left by a quarter of the local width, and 3 shifts them
        // right; any other value, such as the default -1, uses the centre line.
        if( direction == 4 ){
            x1 = this.x1 - width1 / 4f;
            x2 = this.x2 - width2 / 4f;
        }
        else if( direction == 3 ){
            x1 = this.x1 + width1 / 4f;
            x2 = this.x2 + width2 / 4f;
        }
        else{
            x1 = this.x1;
            x2 = this.x2;
        }
        // Linear interpolation: with x1=0, x2=10, z1=0, z2=20 and z=5 the result is 2.5.
        return x1 + (x2 - x1) * (z - z1) / (z2 - z1);
    }
}
