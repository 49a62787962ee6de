package com.solrovia.commonlib.ui.justifytext;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Colour values of HTML font tags: the sixteen HTML colour names and "#rrggbb".
 */
public class HtmlColor {

    private static final Map<String, Integer> COLORS = new HashMap<String, Integer>();

    static {
        COLORS.put("aqua", 0x00FFFF);
        COLORS.put("black", 0x000000);
        COLORS.put("blue", 0x0000FF);
        COLORS.put("fuchsia", 0xFF00FF);
        COLORS.put("gray", 0x808080);
        COLORS.put("grey", 0x808080);
        COLORS.put("green", 0x008000);
        COLORS.put("lime", 0x00FF00);
        COLORS.put("maroon", 0x800000);
        COLORS.put("navy", 0x000080);
        COLORS.put("olive", 0x808000);
        COLORS.put("purple", 0x800080);
        COLORS.put("red", 0xFF0000);
        COLORS.put("silver", 0xC0C0C0);
        COLORS.put("teal", 0x008080);
        COLORS.put("white", 0xFFFFFF);
        COLORS.put("yellow", 0xFFFF00);
    }

    /** The 0xRRGGBB value of color (a name or "#rrggbb"), or -1 when it cannot be read. */
    public static int getHtmlColor(String color) {
        String value = color.trim().toLowerCase(Locale.US);
        Integer named = COLORS.get(value);
        if (named != null) {
            return named;
        }
        if (value.length() == 7 && value.charAt(0) == '#') {
            try {
                return Integer.parseInt(value.substring(1), 16);
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        return -1;
    }
}
