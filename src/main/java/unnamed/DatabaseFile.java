package unnamed;

import java.io.File;

/**
 * Named file with read-only opening, range lookup and per-directory field updates.
 */
public interface DatabaseFile extends NamedItem {
    ReadableStream OpenReadonly();

    File getFile();

    boolean isReferenced(Directory directory, String name);

    ByteRangeSource findByRange(int start, int end);

    boolean updateField(Directory directory, String name, boolean value);

    boolean validate(FileDirectory fileDirectory);
}
