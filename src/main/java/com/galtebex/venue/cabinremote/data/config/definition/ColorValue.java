/*
 * Turns colour strings from the configuration and cabin messages into Android ARGB ints, throwing
 * ConfigException on input it cannot read, and rewrites the alpha of an existing colour.
 */
package com.galtebex.venue.cabinremote.data.config.definition;

import android.graphics.Color;

import com.galtebex.venue.cabinremote.core.exception.ConfigException;

/**
 * Colours as written in the configuration: "#RRGGBB", "#AARRGGBB" or the same digits after
 * "0x" or without a prefix.
 */
public final class ColorValue {

    private ColorValue() {
    }

    public static int parseValue(String value) throws ConfigException {
        if (value == null)
            throw new ConfigException("Invalid color value: null");
        String v = value.trim();
        if (v.startsWith("#"))
            v = v.substring(1);
        else if (v.startsWith("0x") || v.startsWith("0X"))
            v = v.substring(2);
        // Only the digit count is checked here: "#FFF" fails, while non-hex digits fail at parsing
        // below.
        if (v.length() != 6 && v.length() != 8)
            throw new ConfigException("Invalid color value: " + value);
        try {
            // Parsed as long because eight hex digits such as FF336699 exceed Integer.MAX_VALUE
            // and would make Integer.parseInt throw.
            long c = Long.parseLong(v, 16);
            // Six digits get full opacity: "#336699" gives 0x336699 | 0xFF000000, and the int cast
            // keeps the low 32 bits, 0xFF336699.
            if (v.length() == 6)
                c |= 0xFF000000L;
            return (int) c;
        } catch (NumberFormatException e) {
            throw new ConfigException("Invalid color value: " + value);
        }
    }

    /**
     * Colours sent by the cabin as "R,G,B" (0..255 each); other forms go to parseValue.
     */
    public static int parseValue2(String value) throws ConfigException {
        // A comma picks the R,G,B form, e.g. "255, 128, 0"; anything else, null included, goes to
        // parseValue.
        if (value != null && value.indexOf(',') >= 0) {
            String[] parts = value.split(",");
            if (parts.length != 3)
                throw new ConfigException("Invalid color value: " + value);
            try {
                return Color.rgb(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
                        Integer.parseInt(parts[2].trim()));
            } catch (NumberFormatException e) {
                throw new ConfigException("Invalid color value: " + value);
            }
        }
        return parseValue(value);
    }

    public static int changeAlpha(int color, int alpha) {
        // Keeps the RGB channels and replaces alpha, e.g. alpha 128 on 0xFF336699 gives
        // 0x80336699.
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }
}
