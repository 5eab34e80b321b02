package quabevio.melvovio.util;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Reads a TrueType/OpenType font file's family name (name table, name id 1). A file that can't be
 * read or has no family name reports "???".
 */
public class ttf {
    private static final int NAME_ID_FAMILY = 1;

    private String mFamily = "???";

    public ttf(String path) {
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            file.seek(4);
            int numTables = file.readUnsignedShort();
            for (int i = 0; i < numTables; i++) {
                file.seek(12 + 16L * i);
                byte[] tag = new byte[4];
                file.readFully(tag);
                file.readInt(); // checksum
                long offset = file.readInt() & 0xFFFFFFFFL;
                if ("name".equals(new String(tag, StandardCharsets.US_ASCII))) {
                    String family = readFamily(file, offset);
                    if (family != null && family.length() > 0) {
                        mFamily = family;
                    }
                    break;
                }
            }
        } catch (IOException e) {
            // unreadable: the family stays "???"
        }
    }

    public String getFamily() {
        return mFamily;
    }

    /**
     * The family name from the name table at offset: a Windows (platform 3) US English entry
     * first, then any Windows or Unicode (platform 0) entry, then a Macintosh (platform 1) one.
     */
    private static String readFamily(RandomAccessFile file, long tableOffset) throws IOException {
        file.seek(tableOffset + 2);
        int count = file.readUnsignedShort();
        int stringOffset = file.readUnsignedShort();
        String best = null;
        int bestRank = Integer.MAX_VALUE;
        for (int i = 0; i < count; i++) {
            file.seek(tableOffset + 6 + 12L * i);
            int platformId = file.readUnsignedShort();
            file.readUnsignedShort(); // encoding id
            int languageId = file.readUnsignedShort();
            int nameId = file.readUnsignedShort();
            int length = file.readUnsignedShort();
            int offset = file.readUnsignedShort();
            if (nameId != NAME_ID_FAMILY) {
                continue;
            }
            int rank;
            Charset charset;
            if (platformId == 3) {
                rank = languageId == 0x409 ? 0 : 1;
                charset = StandardCharsets.UTF_16BE;
            } else if (platformId == 0) {
                rank = 2;
                charset = StandardCharsets.UTF_16BE;
            } else if (platformId == 1) {
                rank = 3;
                charset = StandardCharsets.ISO_8859_1;
            } else {
                continue;
            }
            if (rank >= bestRank) {
                continue;
            }
            byte[] bytes = new byte[length];
            file.seek(tableOffset + stringOffset + offset);
            file.readFully(bytes);
            best = new String(bytes, charset).trim();
            bestRank = rank;
        }
        return best;
    }
}
