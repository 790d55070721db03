/*
 * Builds an in-memory XML element tree and renders it as indented text. Each Tag holds a name,
 * attributes, child tags and optional text content, and the addSubTag variants attach children and
 * set their parent link. toString renders recursively, indenting each element by its depth, found
 * by walking parent links, times the indentSize shared by all tags.
 */
package ca.quarilor.common.xml;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class Tag {

   public static final int DEFAULT_INDENT_SIZE = 4;
	
	public static final String OPEN_CDATA = "<![CDATA[";
	public static final String CLOSE_CDATA = "]]>";
	
	
	public static final String NEW_LINE = System.getProperty("line.separator");
	
	public static final char OPEN_TAG = '<';
	public static final char CLOSE_TAG = '>';
	public static final char SLASH = '/';
	
	public final String name;
	
	/**
	 * Null for a root and set only by the addSubTag methods; it drives getDepth and so the indent.
	 */
	Tag parent = null;
	
	
	List subTagList;
	List attributeList;
	String content = null;
	
	
	boolean isCData = false;
	boolean openCloseOnSameLine = true;
	
	/**
	 * Static, so changing it through setIndentSize alters indentation for every tag rendered
	 * afterwards.
	 */
	public static int indentSize = Tag.DEFAULT_INDENT_SIZE;
	

	
	public Tag(String name) {
		this.name = name;
		attributeList = new ArrayList();
		subTagList = new ArrayList();
	}
	
	public Tag addSubTag(String tagName, String content, boolean isCData) {
	   Tag tag = addSubTag(tagName);
	   tag.setContent(content, isCData);
	   
	   return tag;
	}
	
	public Tag addSubTag(String tagName) {
	   Tag tag = new Tag(tagName);
	   subTagList.add(tag);
	   tag.parent = this;
	   
	   return tag;
	}
	
	/**
	 * The tag is appended and its parent reassigned; nothing removes it from a list it was already
	 * in.
	 */
	public void addSubTag(Tag tag) {
	   subTagList.add(tag);
	   tag.parent = this;
	}
	
	/**
	 * The value is stored as its toString text, so a null value throws NullPointerException here.
	 */
	public void addAttribute(String name, Object value) {
		addAttribute(new Attribute(name, value.toString()));
	}
		
	public void addAttribute(Attribute attribute) {
		attributeList.add(attribute);
	}
	
	public void setContent(String content, boolean isCData) {
	   this.content = content;
	   this.isCData = isCData;
	}
	
	public void setOpenCloseOnSameLine(boolean openCloseOnSameLine) {
	   this.openCloseOnSameLine = openCloseOnSameLine;
	}
	
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		
	   buffer.append(getIndent());
		buffer.append(OPEN_TAG);
		buffer.append(name);
		
		Iterator it = attributeList.listIterator();
		while (it.hasNext()) {
			Attribute attribute = (Attribute) it.next();
			buffer.append(" ");
			buffer.append(attribute.toString());
		}

		
		// Empty-string content is not null, so it yields an open and close pair such as <a></a>
		// rather than <a/>.
		if (subTagList.size() <= 0 && content == null) {
		   buffer.append(SLASH);
		   buffer.append(CLOSE_TAG);
		   
		} else {		
   		buffer.append(CLOSE_TAG);
   		
   		// With children, content goes on its own unindented line after the start tag, each child
   		// renders itself at its own depth, and the end tag is indented to match the start tag.
   		if (subTagList.size() > 0) {
   		   buffer.append(NEW_LINE);
   		   if (content != null) {
   		      if (isCData) {
   		         buffer.append(OPEN_CDATA);
   		      }
   		      buffer.append(content);
   		      if (isCData) {
   		         buffer.append(CLOSE_CDATA);
   		      }
   		      buffer.append(NEW_LINE);
   		   }
   		   
   		   it = subTagList.listIterator();
   		   while (it.hasNext()) {
   		      Tag tag = (Tag) it.next();
   		      buffer.append(tag.toString());
   		      buffer.append(NEW_LINE);
   		   }
   		   
   		   buffer.append(getIndent());
   		   buffer.append(OPEN_TAG);
   		   buffer.append(SLASH);
   		   buffer.append(name);
         buffer.append(CLOSE_TAG);
   		} else {
   		   // Content-only elements keep start tag, content and end tag on one line, so the end tag
   		   // gets no indent.
   		   if (isCData) {
               buffer.append(OPEN_CDATA);
            }
   		   
   		   buffer.append(content);
   		   
   		   if (isCData) {
              buffer.append(CLOSE_CDATA);
           }
   		   
   		  buffer.append(OPEN_TAG);
         buffer.append(SLASH);
         buffer.append(name);
         buffer.append(CLOSE_TAG);
   		   
   		}
		}
		   
		return buffer.toString();
	}
	
	
	public int getDepth() {
	   return parent == null ? 0 : parent.getDepth()+1;
	}
	
	public static int getIndentSize() {
	   return indentSize;
	}
	
	public static void setIndentSize(int indentSize) {
	   Tag.indentSize = indentSize;
	}
	
	/**
	 * For example, a grandchild of the root has depth 2, so with the default size of 4 it gets 8
	 * spaces.
	 */
	public String getIndent() {
      int size = getDepth() * indentSize;
      
      char[] array = new char[size];
      Arrays.fill(array, ' ');
      
      return new String(array);
   }
	
	
	public static void main(String[] args) {
		Tag tag = new Tag("hello");
		tag.addAttribute(new Attribute("name", "value"));
		
		Tag subtag = new Tag("goodbye");
		tag.addSubTag(subtag);
		
		System.out.println(tag);
	}
	
}
