package app.files;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

public class PathRecords {
    /**
     * Reads the file's text in the given charset (a Charset or its name; null for UTF-8) and splits
     * it by the regex pattern with String.split's limit rule; a null pattern splits at line breaks.
     */
    public static List<String> readRecords(Path path, String pattern, int limit, Object charset) throws IOException {
        Charset cs = charset == null ? StandardCharsets.UTF_8
                : charset instanceof Charset ? (Charset) charset : Charset.forName(charset.toString());
        String text = new String(Files.readAllBytes(path), cs);
        return Arrays.asList(text.split(pattern == null ? "\\R" : pattern, limit));
    }
}
