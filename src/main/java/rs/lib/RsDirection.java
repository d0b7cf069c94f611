/*
 * Integer direction constants with helpers that map a direction to its opposite and to a sign.
 * UNDEFINED (0) and any unknown value fall through to the defaults.
 */
package rs.lib;

public class RsDirection {
    static public final int LEFT = 1;
    static public final int RIGHT = 2;
    static public final int UP = 3;
    static public final int DOWN = 4;

    static public final int UNDEFINED = 0;


    /**
     * Any value other than the four directions returns UNDEFINED.
     */
    static public int getOpposite(int direction){
        int res = UNDEFINED;
        if(direction == LEFT){
            res = RIGHT;
        }
        else if(direction == RIGHT){
            res = LEFT;
        }
        else if(direction == UP){
            res = DOWN;
        }
        else if(direction == DOWN){
            res = UP;
        }
        return res;
    }

    /**
     * Returns -1 for LEFT and UP, and +1 for everything else, including UNDEFINED.
     */
    static public int getSign(int dir){
        int res = 1;
        if(dir == LEFT || dir == UP){
            res = -1;
        }
        return res;
    }
}
