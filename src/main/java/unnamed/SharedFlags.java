/*
 * Holds two process-wide static boolean flags, both false until assigned.
 */
package unnamed;

public class SharedFlags extends OTBaseObject {
    public static boolean flagOne;
    public static boolean flagTwo;
}
