package com.priterex.essentialkit.utilities;

/** Converts the values that a snapshot holds (numbers, booleans or their text) to one type. */
public class ConvertUtil {

    public static boolean ToBoolean(Object value) {
        return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(value.toString());
    }

    public static double ToDouble(Object value) {
        return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(value.toString());
    }

    public static long ToLong(Object value) {
        return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString());
    }
}
