/*
 * Pins the exact text produced by two tag builders, ca.quarilor.common.markup.Tag and
 * ca.quarilor.common.xml.Tag. The checks cover attribute quoting, children indented four spaces
 * per depth, self-closing empty tags, and the layout of single-line, multi-line and CDATA content.
 */
package ca.quarilor.common.markup;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TagTest {

    @Test
    public void rendersAttributesChildrenAndIndentedContent() {
        Tag animals = new Tag("animals");
        animals.addAttribute("category", "reptile");
        Tag turtle = new Tag("turtle");
        turtle.addAttribute("age", 7);
        // Multi-line content is indented one level past its tag, one line per source line, and the
        // trailing space after the first "blah" is kept.
        turtle.setContent("blah \nblah blah");
        animals.addChildTag(turtle);
        animals.addChildTag("egg");
        // The child with no content self-closes as <egg/>, and an empty line before </animals> is
        // part of the expected text.
        assertEquals("<animals category=\"reptile\">\n"
                + "    <turtle age=\"7\">\n        blah \n        blah blah\n    </turtle>\n"
                + "    <egg/>\n\n</animals>", animals.toString());
    }

    @Test
    public void singleLineContentAndUnindentedMultiLineContent() {
        assertEquals("<a>text</a>", new Tag("a", "text").toString());
        Tag tag = new Tag("b", "x\ny");
        // With indenting off, multi-line content stays inline between the opening and closing
        // tags.
        tag.setIndentMultiLineContent(false);
        assertEquals("<b>x\ny</b>", tag.toString());
        Tag status = new Tag("status");
        status.addChildTag(new Tag("summary", "2 agents attached"));
        assertEquals("<status>\n    <summary>2 agents attached</summary>\n</status>", status.toString());
    }

    /**
     * A tag that already has content refuses a child.
     */
    @Test(expected = RuntimeException.class)
    public void contentAndChildrenExcludeEachOther() {
        new Tag("a", "text").addChildTag("b");
    }

    @Test
    public void xmlTagRendersAttributesCdataAndDepthIndent() {
        // NEW_LINE is read from the class itself, so the expected text uses whatever separator the
        // xml Tag writes.
        String nl = ca.quarilor.common.xml.Tag.NEW_LINE;
        ca.quarilor.common.xml.Tag root = new ca.quarilor.common.xml.Tag("hello");
        root.addAttribute("name", "value");
        // The third argument, true, wraps the content in CDATA, written unindented on its own
        // line; the leaf at depth two gets eight spaces.
        ca.quarilor.common.xml.Tag child = root.addSubTag("goodbye", "a<b", true);
        child.addSubTag("leaf");
        assertEquals("<hello name=\"value\">" + nl
                + "    <goodbye>" + nl + "<![CDATA[a<b]]>" + nl + "        <leaf/>" + nl + "    </goodbye>" + nl
                + "</hello>", root.toString());
        // Explicitly setting empty content gives an open and close pair instead of a self-closing
        // tag.
        assertEquals("<x></x>", withContent("x", "").toString());
    }

    private static ca.quarilor.common.xml.Tag withContent(String name, String content) {
        ca.quarilor.common.xml.Tag tag = new ca.quarilor.common.xml.Tag(name);
        tag.setContent(content, false);
        return tag;
    }
}
