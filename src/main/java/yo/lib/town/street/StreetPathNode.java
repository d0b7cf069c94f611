/*
 * Builds a tree of road positions with distances. Constructing a node with a parent appends it to
 * that parent's children.
 */
package yo.lib.town.street;

import java.util.ArrayList;

public class StreetPathNode {
    public Road road;
    public float position = 0f;
    public float distance = 0f;
    public ArrayList children = new ArrayList();
    public StreetPathNode parent;

    public StreetPathNode(StreetPathNode parent){
        this.parent = parent;
        if( parent != null ){
            this.parent.children.add(this);
        }
    }
}
