package com.galtebex.venue.cabinremote.util;

/**
 * String helpers.
 */
public class StringTool {

    private StringTool() {}

    /**
     * @return true for null or "".
     */
    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /**
     * Joins the parts, as String.valueOf gives them, with nothing between.
     */
    public static String toString(Object[] parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }

    /**
     * "WATER TEMP" and "water temp" give "Water Temp": each word's first letter upper case, the rest lower case.
     */
    public static String convertIntoCamelCase(String s) {
        if (isEmpty(s)) {
            return s;
        }
        StringBuilder sb = new StringBuilder(s.length());
        boolean wordStart = true;
        for (char c : s.toCharArray()) {
            sb.append(wordStart ? Character.toUpperCase(c) : Character.toLowerCase(c));
            wordStart = Character.isWhitespace(c);
        }
        return sb.toString();
    }
}
