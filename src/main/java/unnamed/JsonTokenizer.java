/*
 * Holds one JSON text and a shared cursor that JsonArray also moves, since it is built on this
 * same tokenizer. next skips blanks and returns one character, back undoes one step, and readValue
 * reads one value by its first character: a quoted string, an array, or a bare token mapped to
 * Boolean, null, Double or Long. error tags a message with the cursor as it stands.
 */
package unnamed;

/**
 * Reads JSON text one character at a time for JsonArray.
 */
public final class JsonTokenizer {
    private String text;
    private int position;

    public JsonTokenizer(String text) {
        this.text = text;
        this.position = 0;
    }

    /**
     * Returns the next character that is not blank and moves past it; 0 at the end.
     */
    public final char next() {
        // Any character at or below a space counts as blank, so tabs, line breaks and other
        // control characters are skipped as well.
        while (position < text.length() && text.charAt(position) <= ' ') {
            position++;
        }
        char c = position < text.length() ? text.charAt(position) : 0;
        // Past the end the cursor still moves, so a back() right after a 0 returns it to the
        // text's length.
        position++;
        return c;
    }

    /**
     * Steps back one character, so that the next read sees it again.
     */
    public final void back() {
        position--;
    }

    /**
     * Reads a quoted string, a nested array, true, false, null or a number.
     */
    public final Object readValue() throws GameException {
        char c = next();
        if (c == 0) {
            throw error("Unexpected end of text");
        }
        if (c == '"') {
            return readString();
        }
        if (c == '[') {
            // Steps back so the JsonArray constructor reads the '[' itself.
            back();
            return new JsonArray(this);
        }
        // next() has already moved past the first character, so the token starts one before the
        // cursor.
        int start = position - 1;
        // The token runs up to a delimiter, a blank or the end; for "12]" it is "12", and the
        // cursor stays on ']'.
        while (position < text.length() && ",;:]}\"[{ \t\r\n".indexOf(text.charAt(position)) < 0) {
            position++;
        }
        String token = text.substring(start, position);
        if (token.equals("true")) {
            return Boolean.TRUE;
        }
        if (token.equals("false")) {
            return Boolean.FALSE;
        }
        if (token.equals("null")) {
            return null;
        }
        try {
            // A dot or exponent gives a Double ("1e3" gives 1000.0); otherwise a Long ("-7" gives
            // -7). A number beyond the long range ends in the error below.
            if (token.indexOf('.') >= 0 || token.indexOf('e') >= 0 || token.indexOf('E') >= 0) {
                return Double.valueOf(token);
            }
            return new Long(Long.parseLong(token));
        } catch (NumberFormatException e) {
            throw error("Unexpected value '" + token + "'");
        }
    }

    private String readString() throws GameException {
        StringBuffer sb = new StringBuffer();
        while (position < text.length()) {
            char c = text.charAt(position++);
            if (c == '"') {
                return sb.toString();
            }
            // A backslash as the last character is kept and the loop ends, giving "Unterminated
            // string".
            if (c == '\\' && position < text.length()) {
                c = text.charAt(position++);
                if (c == 'n') {
                    c = '\n';
                } else if (c == 'r') {
                    c = '\r';
                } else if (c == 't') {
                    c = '\t';
                } else if (c == 'b') {
                    c = '\b';
                } else if (c == 'f') {
                    c = '\f';
                } else if (c == 'u' && position + 4 <= text.length()) {
                    try {
                        // The four hex digits give the character, so "0041" gives 'A'.
                        c = (char) Integer.parseInt(text.substring(position, position + 4), 16);
                    } catch (NumberFormatException e) {
                        throw error("Bad unicode escape");
                    }
                    position += 4;
                }
            }
            sb.append(c);
        }
        throw error("Unterminated string");
    }

    public final GameException error(String message) {
        // The position is the cursor after the failure, for example the end of a bad token, not
        // where the token started.
        return new GameException(message + " at character " + position);
    }
}
