package unnamed;

import core.otBook.location.otVerseLocation;

public final class LocationSupplier implements Invoker4, ObjectAction
{
    public final ChapterEntity source;

    public LocationSupplier(ChapterEntity record)
    {
        this.source = record;
    }

    /**
     * Called when the supplier needs to run.
     *
     * @return The result value of the supplier.
     */
    @Override
    public Object invoke_2()
    {
        BookLocation tloc = OTBaseObject.asType(source.GetLocation(), BookLocation.class);

        otVerseLocation vloc = tloc == null ? null : tloc.getVerseLocation2();

        if (vloc == null)
            return null;

        return vloc.toDisplayString(true).value;
    }

    /**
     * two must be a Long: the vc_verses row of that id, read through the source chapter's data
     * source.
     */
    @Override
    public Object invoke_4(Object one, Object two)
    {
        Long id = (Long)two;

        return new VerseItem(id, source.source);
    }
}
