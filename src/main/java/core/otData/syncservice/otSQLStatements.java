package core.otData.syncservice;

/**
 * Names of the sync bookkeeping tables and columns that a managed data store holds next to its
 * records (__0_syncable_items__, __2_mapping_tables__, __3a_sync_log__), as the sync client creates
 * them.
 */
public final class otSQLStatements
{
	public static final char[] SYNCABLE_ITEMS_TABLE_char = "__0_syncable_items__\0".toCharArray();
	public static final char[] SYNC_UNIQUE_ID_COL_char = "id\0".toCharArray();
	public static final char[] SYNC_DELETED_COL_char = "deleted\0".toCharArray();
	/** The column of a record's row that names its row of __0_syncable_items__. */
	public static final char[] ITEM_SYNC_UNIQUE_ID_COL_char = "syncable_item_id\0".toCharArray();
	public static final char[] MAPPING_TABLES_TABLE_char = "__2_mapping_tables__\0".toCharArray();
	public static final char[] MAPPING_TABLES_TABLE_NAME_COL_char = "table_name\0".toCharArray();
	public static final char[] SYNC_LOG_TABLE_char = "__3a_sync_log__\0".toCharArray();
	public static final char[] SYNC_LOG_SYNC_STATE_COL_char = "sync_state\0".toCharArray();

	private otSQLStatements()
	{
	}
}
