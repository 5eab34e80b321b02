package unnamed;

import java.io.File;

/**
 * A file of the file layer: opened read-only as a stream, mapped in part, copied or moved to a folder.
 */
public interface DatabaseFile extends NamedItem {
    ByteStream2 OpenReadonly();

    File getFile();

    boolean Copy(Directory directory, String name);

    ByteSource3 findByRange(int offset, int length);

    boolean Move(Directory directory, String name, boolean overwrite);

    boolean validate(FileDirectory fileDirectory);
}
