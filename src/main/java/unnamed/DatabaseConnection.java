package unnamed;

/**
 * The open SQL connection of a managed-data store: the plain SQL calls of Database under the name
 * the managed-data code gives it.
 */
public class DatabaseConnection extends Database {
}
