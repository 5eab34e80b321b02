package unnamed;

import core.otBook.location.otVerseLocation;

public final class LocationSupplier implements Invoker4, ObjectAction
{
    public final ChapterRecord source;

    public LocationSupplier(ChapterRecord record)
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
     * two must be a Long. The result pairs that id with the source record's dataSource.
     */
    @Override
    public Object invoke_4(Object one, Object two)
    {
        DataContext context = (DataContext)one;

        Long id = (Long)two;

        RecordBase record = source;

        return new LookupResult(id, record.dataSource);
    }
}
