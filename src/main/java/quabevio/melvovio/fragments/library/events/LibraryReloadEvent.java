/*
 * An event object that carries a product id, which is 0 when built with no arguments, and a static
 * type string that names the event.
 */
package quabevio.melvovio.fragments.library.events;

public class LibraryReloadEvent
{
    private long productid;

    public static String type = "LibraryReloadEvent";

    public LibraryReloadEvent()
    {
        productid = 0;
    }

    public long
    getProductId()
    {
        return productid;
    }

    public
    LibraryReloadEvent( long oProductId )
    {
        productid = oProductId;
    }
}
