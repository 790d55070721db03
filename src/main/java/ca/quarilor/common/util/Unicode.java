package ca.quarilor.common.util;

import java.util.Formatter;

public class Unicode {
    public static String toHexUnicode(char ch) {
        return toHexUnicode(new char[] { ch } );
    }

    public static String toHexUnicode(char[] chars) {
        StringBuffer buffer = new StringBuffer();
        Formatter formatter = new Formatter(buffer);
        for (int i = 0; i < chars.length; i++)
            formatter.format("\\u%04x", (int) chars[i]);
        formatter.close();
        return buffer.toString();
    }

    public static String toHexUnicode(String str) {
        return toHexUnicode(str.toCharArray());
    }
}
