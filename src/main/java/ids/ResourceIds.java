/*
 * Holds three fixed integer resource id constants as static fields.
 */
package ids;

public abstract class ResourceIds {
    public static final int firstId = 2130968627;
    public static final int secondId = 2130969223;
    public static final int thirdId = 2130969492;
}
