/*
 * Pairs a drawable's resource id with the name it was looked up by.
 */
package iconpack;

public class DrawableRef {
    public int resourceId;
    public String drawableName;

    public DrawableRef(int id, String drawableName) {
        this.resourceId = id;
        this.drawableName = drawableName;
    }
}
