/*
 * Builds a tree of markup elements, each holding attributes plus either text content or child
 * elements but never both, and turns it into indented text. addChildTag and setContent each throw
 * once the other kind is present. toString recurses through the children, adding one INDENT per
 * level.
 */
package ca.quarilor.common.markup;

import ca.quarilor.common.xml.Attribute;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class Tag implements Serializable {

	public static final String INDENT = "    ";
	public static final char OPEN_TAG = '<';
	public static final char CLOSE_TAG = '>';
	public static final char SLASH = '/';
	public static final char NEW_LINE = '\n';

	public final String name;

	/**
	 * Null means no content; an empty string still prints separate opening and closing tags rather
	 * than a self-closing one.
	 */
	private String content;
	private boolean indentMultiLineContent = true;
	private List attributeList, childTagList;

	public Tag(String name) {
		this(name, null);
	}

	public Tag(String name, String content) {
		this.name = name;
		attributeList = new ArrayList();
		childTagList = new ArrayList();
		setContent(content);
	}

	public void addAttribute(String name, Object value) {
		// value.toString() is called directly, so a null value throws NullPointerException.
		addAttribute(new Attribute(name, value.toString()));
	}

	public void addAttribute(String name, String value) {
		addAttribute(new Attribute(name, value));
	}

	public void addAttribute(Attribute attribute) {
		attributeList.add(attribute);
	}

	public Attribute[] getAttributes() {
		return (Attribute[]) attributeList.toArray(new Attribute[0]);
	}

	public Tag addChildTag(String name) {
		return addChildTag(new Tag(name));
	}

	public Tag addChildTag(Tag tag) {
		if (content != null) {
			throw new RuntimeException("Content exist. Can't have both child tags and content.");
		}
		childTagList.add(tag);
		return tag;
	}

	public Tag[] getChildTags() {
		return (Tag[]) childTagList.toArray(new Tag[0]);
	}

	public void setContent(String content) {
		if (childTagList.size() > 0) {
			throw new RuntimeException("Child tags exist. Can't have both child tags and content.");
		}
		this.content = content;
	}

	public void setIndentMultiLineContent(boolean b) {
		indentMultiLineContent = b;
	}

	public String toString() {
		return toString("");
	}

	/**
	 * Tracing main: the animals opening tag starts at column 0, the turtle opening tag is indented
	 * four spaces, its two content lines eight, the turtle closing tag four, and the animals
	 * closing tag is back at column 0.
	 */
	public String toString(String indent) {
		StringBuffer retval = new StringBuffer();
		retval.append(indent + OPEN_TAG);
		retval.append(name);
		Attribute[] attrs = getAttributes();
		Tag[] childTags = getChildTags();
		for (int i = 0; i < attrs.length; i++) {
			retval.append(' ' + attrs[i].toString());
		}
		if (content == null && childTags.length == 0) {
			retval.append(SLASH);
			retval.append(CLOSE_TAG);
			retval.append(NEW_LINE);
		} else {
			retval.append(CLOSE_TAG);
			if (content == null) {
				for (int i = 0; i < childTags.length; i++) {
					// Each child starts on its own line one level deeper; a childless child
					// already ends with its own newline, so the newline added here leaves a blank
					// line after it.
					retval.append(NEW_LINE + childTags[i].toString(indent + INDENT));
				}
				retval.append(NEW_LINE);
			} else {
				boolean multiLine = content.contains("" + NEW_LINE);
				if (multiLine && indentMultiLineContent) {
					// StringTokenizer skips empty tokens, so blank lines and leading or trailing
					// newlines in the content are dropped: "a\n\nb" prints as two lines.
					StringTokenizer st = new StringTokenizer(content, "" + NEW_LINE);
					while (st.hasMoreTokens()) {
						retval.append(NEW_LINE + indent + INDENT + st.nextToken());
					}
					retval.append(NEW_LINE);
				} else {
					retval.append(content);
				}
			}
			// The closing tag is indented only when the output so far ends with a newline,
			// aligning it with the opening tag; single-line content keeps it on the same line.
			if (retval.charAt(retval.length() - 1) == NEW_LINE)
				retval.append(indent);
			retval.append(OPEN_TAG);
			retval.append(SLASH);
			retval.append(name);
			retval.append(CLOSE_TAG);
		}
		return retval.toString();
	}

	public static void main(String[] args) {
		Tag t = new Tag("animals");
		t.addAttribute("category", "reptile");
		Tag t2 = new Tag("turtle");
		t2.addAttribute("name", "earl");
		t2.setContent("blah \nblah blah");
		t.addChildTag(t2);
		System.out.println(t);
	}

}
