package unnamed;

public final class LazyValueSupplier implements CallbackB {
    public final int id;
    public final VerseLocationStore store;

    /**
     * Id 0 resolves the store's location; any other id calls hasRows with a null argument.
     */
    @Override
    public final Object invoke_2() {
        int n = this.id;
        VerseLocationStore verseLocationStore = this.store;
        switch (n) {
            case 0:
                // The product id of the store's database, which the verse readers stamp on their locations.
                return ProductIdReader.readProductId(verseLocationStore.database);
            default:
                return verseLocationStore.hasRows(null);
        }
    }

    public LazyValueSupplier(VerseLocationStore verseLocationStore, int n) {
        this.id = n;
        this.store = verseLocationStore;
    }
}
