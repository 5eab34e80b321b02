package quabevio.melvovio.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream copies for the database file set-up (AndroidSQLDatabase's templates).
 */
public final class FileUtils {

    private FileUtils() {
    }

    /** Copies everything the input gives into the output; neither stream is closed. */
    public static long copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
            total += read;
        }
        out.flush();
        return total;
    }

    /** Copies the input into the output and closes both. */
    public static void copyFile(InputStream in, OutputStream out) throws IOException {
        try {
            copy(in, out);
        } finally {
            try {
                in.close();
            } finally {
                out.close();
            }
        }
    }
}
