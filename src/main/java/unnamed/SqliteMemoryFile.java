package unnamed;

import core.otFoundation.logging.otLogger;

import java.io.File;

/**
 * An in-memory SQLite database file; file operations on it are not supported.
 */
public class SqliteMemoryFile extends OTBaseObject implements DatabaseFile {
    /**
     * The shared-cache in-memory database URI.
     */
    public final String dbName;

    /**
     * The constructor.
     */
    public SqliteMemoryFile() {
        super();
        // Each instance gets a distinct URI from TimestampId.generateId(), so separate instances
        // open separate in-memory databases. With cache=shared, connections in this process opened
        // with the same URI see one database. For example, an id of 42 gives
        // "file:memdb42?mode=memory&cache=shared". The %1$d format needs an integral id.
        dbName = String.format("file:memdb%1$d?mode=memory&cache=shared", TimestampId.generateId());
    }

    /**
     * The name of the file.
     */
    @Override
    public final String GetName() {
        // Name and description both return the URI, so anything opening the file by name opens
        // this in-memory database.
        return dbName;
    }

    /**
     * The description of the file.
     */
    @Override
    public final String getPath() {
        return dbName;
    }

    /**
     * Deleting is not supported; logs an error.
     *
     * @return always false.
     */
    @Override
    public final boolean delete() {
        // Unsupported operations log and return false or null rather than throwing, so callers
        // have to check the result.
        otLogger.Instance().LogError("SqliteMemoryFile::Delete not implemented");
        return false;
    }

    /**
     * Copying is not supported; logs an error.
     *
     * @param parent the target directory.
     * @param name   the target name.
     * @return always false.
     */
    @Override
    public final boolean Copy(Directory parent, String name) {
        otLogger.Instance().LogError("SqliteMemoryFile::Copy not implemented");
        return false;
    }

    /**
     * Moving is not supported; logs an error.
     *
     * @param dir the target.
     * @return always false.
     */
    @Override
    public final boolean validate(FileDirectory dir) {
        otLogger.Instance().LogError("SqliteMemoryFile::Move not implemented");
        return false;
    }

    /**
     * Moving is not supported; logs an error.
     *
     * @param newParent     the new parent directory.
     * @param newName       the new name.
     * @param createMissing unused.
     * @return always false.
     */
    @Override
    public final boolean Move(Directory newParent, String newName, boolean createMissing) {
        otLogger.Instance().LogError("SqliteMemoryFile::Move not implemented");
        return false;
    }

    /**
     * The parent folder is not supported; logs an error.
     *
     * @return always null.
     */
    @Override
    public final Directory getParent() {
        otLogger.Instance().LogError("SqliteMemoryFile::GetParent not implemented");
        return null;
    }

    /**
     * Read-only streaming is not supported; logs an error.
     *
     * @return always null.
     */
    @Override
    public final ByteStream2 OpenReadonly() {
        otLogger.Instance().LogError("SqliteMemoryFile::OpenReadonly not implemented");
        return null;
    }

    /**
     * Mapped file views are not supported; logs an error.
     *
     * @param offset the mapped view start offset.
     * @param length the maximum mapped view length.
     * @return always null.
     */
    @Override
    public final ByteSource3 findByRange(int offset, int length) {
        otLogger.Instance().LogError("SqliteMemoryFile::CreateMappedFileView not implemented");
        return null;
    }

    /**
     * The file object.
     *
     * @return always null, as the database has no backing file.
     */
    @Override
    public final File getFile() {
        // Unlike the other unsupported operations, this logs nothing.
        return null;
    }
}
