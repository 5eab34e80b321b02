package unnamed;

/**
 * A managed-data context's access to its tables: the BaseDatabase store under the name the
 * context gives it.
 */
public class TableDataAccess extends BaseDatabase {
}
