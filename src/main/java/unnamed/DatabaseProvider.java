package unnamed;

/** Opens a new connection to its database on each call; the caller closes it. */
public interface DatabaseProvider {
    SqliteDataContext openConnection();
}
