/*
 * Exposes a static record-reading entry point that forwards its arguments unchanged to
 * PathRecords.
 */
package app.files;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

public final class PathLines extends PathRecords {
    public static List readRecords(Path path, String pattern, int limit, Object charset) throws IOException {
        // The PathRecords qualifier selects the superclass method instead of recursing into this
        // one.
        return PathRecords.readRecords(path, pattern, limit, charset);
    }
}
