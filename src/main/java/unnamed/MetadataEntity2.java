/*
 * Maps rows of the metadata table and reads a long value stored under a key.
 */
package unnamed;

public final class MetadataEntity2 extends DataObject {
	public static final LazyValue FACTORY = new LazyValue(new ModelFactory(21));

	@Override
	public final String GetTableName() {
		return "metadata";
	}

	public MetadataEntity2(long id, DatabaseAccess access) {
		super(id, access);
	}

	/**
	 * Returns 0 when no row has the key, so a stored 0 and a missing key look the same.
	 */
	public static long getLongValue(DatabaseAccess access, String key) {
		DataObject entity = (MetadataEntity2) access.GetEntity("metadata", "key = ?",
				new TypedArrayArgs(Object.class, new Object[]{key}), new ModelFactory(20));
		if (entity == null) {
			return 0;
		}
		return entity.GetInt64("value");
	}
}
