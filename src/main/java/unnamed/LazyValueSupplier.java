package unnamed;

public final class LazyValueSupplier implements CallbackB {
    public final int kind;
    public final VerseLocationStore store;

    /**
     * Kind 0 reads the product id of the store's database; any other kind calls hasRows with a null
     * argument.
     */
    @Override
    public final Object invoke_2() {
        VerseLocationStore verseLocationStore = this.store;
        switch (this.kind) {
            case 0:
                // The product id of the store's database, which the verse readers stamp on their locations.
                return ProductIdReader.readProductId(verseLocationStore.database);
            default:
                return verseLocationStore.hasRows(null);
        }
    }

    public LazyValueSupplier(VerseLocationStore verseLocationStore, int kind) {
        this.kind = kind;
        this.store = verseLocationStore;
    }
}
