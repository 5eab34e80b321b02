/*
 * Answers one query against a product database on each invoke_2 call; the kind fixed at
 * construction chooses the query. Kind 0 reads the Title metadata value and kind 1 the ProductId.
 * Kinds 2 and 3 sum the Length and FileSize columns of Tracks. Kind 4 returns a
 * VerseChooserDataSource, and any other kind returns a TocSource holding the database.
 */
package unnamed;

public final class AudioTrackQuery implements ObjectAction {
	public final int kind;
	public final ProductModel database;

	public AudioTrackQuery(ProductModel productModel, int kind) {
		this.kind = kind;
		this.database = productModel;
	}

	@Override
	public final Object invoke_2() {
		int kind = this.kind;
		DatabaseAccess database = this.database;
		switch (kind) {
			case 0: {
				DataObject dataObject = MetadataEntity.findByKey(database, "Title");
				// Yields null when no Title entry is found.
				return dataObject == null ? null : dataObject.GetString("Value");
			}
			case 1: {
				return MetadataEntity.getLongValue(database, "ProductId");
			}
			case 2: {
				String query = String.format("SUM(%1$s)", "Length");
				long total = (Long)database.Query(query, "Tracks", SqliteDataContext.ScalarInt64);
				return (Object)total;
			}
			case 3: {
				String query = String.format("SUM(%1$s)", "FileSize");
				long total = (Long)database.Query(query, "Tracks", SqliteDataContext.ScalarInt64);
				return (Object)total;
			}
			case 4: {
				return new VerseChooserDataSource(database);
			}
			default: {
				TocSource source = new TocSource(0);
				source.item = database;
				return source;
			}
		}
	}
}
