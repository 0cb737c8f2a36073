package com.priterex.essentialkit.utilities;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class StringUtil {

    public static final Charset CHAR_SET = StandardCharsets.UTF_8;

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /** "icons/My Icon.png" gives "My Icon": the last path segment without its extension. */
    public static String getFileNameWithoutExtension(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
