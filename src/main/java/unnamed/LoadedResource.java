package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * The body of a page a ResourceLoader fetched, read whole.
 */
public final class LoadedResource {
    private final byte[] data;

    public LoadedResource(byte[] data) {
        this.data = data;
    }

    public InputStream getStream() {
        return new ByteArrayInputStream(data);
    }
}
