/*
 * Parses JSON array texts with a JsonArray built over a JsonTokenizer and compares the compact
 * text that toString writes back, covering escapes, numbers, nested arrays, left-out elements,
 * separators and malformed input.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * JsonArray parses a JSON array text and writes it back.
 */
public class JsonArrayTest {

    private static String parse(String text) throws GameException {
        return new JsonArray(new JsonTokenizer(text)).toString();
    }

    @Test
    public void parsesAnArrayAndWritesItBackCompact() throws GameException {
        assertEquals("[\"a\",1,[true,null],\"q\\\"uote\"]", parse("[\"a\", 1, [true, null], \"q\\\"uote\"]"));
        assertEquals("[\"tab\\tline\\n\",-2.5,false]", parse(" [ \"tab\\tline\\n\" ,-2.5 , false ] "));
    }

    @Test
    public void emptyLeftOutAndSemicolonSeparatedElements() throws GameException {
        assertEquals("[]", parse("[]"));
        // A left-out element reads as null and a semicolon separates like a comma, but a separator
        // just before the closing bracket adds nothing.
        assertEquals("[1,null,2]", parse("[1,,2]"));
        assertEquals("[null,1]", parse("[,1]"));
        assertEquals("[1,2]", parse("[1;2]"));
        assertEquals("a trailing separator ends the array", "[1]", parse("[1,]"));
    }

    @Test
    public void malformedTextThrows() {
        String[] texts = {"[\"a\"", "[\"a\" \"b\"]", "[\"abc]", "[1,", "[nope]", "[[1]"};
        for (int i = 0; i < texts.length; i++) {
            try {
                // fail throws AssertionError, which the GameException catch does not take, so any
                // text that parses ends the test and names what it gave.
                fail(texts[i] + " gave " + parse(texts[i]));
            } catch (GameException expected) {
            }
        }
    }
}
