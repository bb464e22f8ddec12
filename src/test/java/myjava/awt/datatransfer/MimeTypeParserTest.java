/*
 * Checks MimeTypeParser: type and subtype come back lower-cased and trimmed, parameter names are
 * lower-cased while values keep their case, and quoted values lose their quotes and backslash
 * escapes. Null gives an empty type, and each malformed string throws IllegalArgumentException.
 */
package myjava.awt.datatransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;

public class MimeTypeParserTest {

    @Test
    public void parsesTypeSubtypeAndParameters() {
        MimeType type = MimeTypeParser.parse(" Text/HTML ; Charset=UTF-8; q=\"a\\\"b\"");
        assertEquals("text", type.getPrimaryType());
        assertEquals("html", type.getSubType());
        assertEquals("UTF-8", type.getParameter("charset"));
        assertEquals("a\"b", type.getParameter("q"));
        // Parameters are looked up by lower-cased name, so the original spelling finds nothing.
        assertNull(type.getParameter("Charset"));
    }

    @Test
    public void nullGivesEmptyType() {
        assertNull(MimeTypeParser.parse(null).getPrimaryType());
    }

    @Test
    public void rejectsMalformedInput() {
        String[] bad = {"text", "text/", "/plain", "text/plain;", "text/plain; a", "text/plain; a=",
                "text/plain; a=\"open", "text/plain x"};
        for (String s : bad) {
            try {
                MimeTypeParser.parse(s);
                fail(s);
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
