/*
 * Parses a UTF-8 text resource line by line into a Hashtable. Any failure, including a missing
 * resource, is caught and printed, and the strings read up to that point are kept.
 */
package unnamed;

import java.util.Hashtable;

/**
 * UI strings, read from /res/strings.txt (or /res/strings_<locale>.txt) as "key=value" lines.
 */
public final class Resources {
    private Hashtable strings = new Hashtable();

    /**
     * A null locale gives the default strings.
     */
    public static Resources load(String locale) {
        Resources resources = new Resources();
        try {
            String text = new String(DataLoader.readAll(Resources.class.getResourceAsStream(locale == null ? "/res/strings.txt" : "/res/strings_" + locale + ".txt")), "UTF-8");
            for (int start = 0; start < text.length();) {
                int end = text.indexOf('\n', start);
                if (end < 0) {
                    end = text.length();
                }
                // Trimming drops the carriage return of CRLF lines. The value is everything after
                // the first '=', so "a=b=c" gives key "a" with value "b=c".
                String line = text.substring(start, end).trim();
                int separator = line.indexOf('=');
                // Lines without '=' or with an empty key are skipped. For a repeated key, the
                // later line wins.
                if (separator > 0) {
                    resources.strings.put(line.substring(0, separator), line.substring(separator + 1));
                }
                start = end + 1;
            }
        } catch (Exception e) {
            System.out.println("Exception loading strings " + e);
        }
        return resources;
    }

    public final String getString(String key) {
        // Unknown keys give null.
        return (String) strings.get(key);
    }
}
