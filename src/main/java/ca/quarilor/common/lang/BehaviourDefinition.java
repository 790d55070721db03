/*
 * Holds the parts of a method or constructor signature plus a body string, and toString renders
 * them as Java-like source text: access keyword, modifiers, return type and name (or "<init>"),
 * the comma-joined parameter and throws lists, then the body indented inside braces. Setters only
 * store values, and nothing is checked until toString runs.
 */
package ca.quarilor.common.lang;

/**
 * The BehaviourDefinition class provides an in-memory representation for a 
 * Java method or constructor.
 *  
 *
 */
public class BehaviourDefinition {
    /**
     * ACCESS_PACKAGE, like any value outside these four, adds no access keyword when rendered.
     */
    public static final int ACCESS_PUBLIC = 0;
	public static final int ACCESS_PROTECTED = 1;
	public static final int ACCESS_PACKAGE = 2;
	public static final int ACCESS_PRIVATE = 3;
	
	/**
	 * A new definition renders as public.
	 */
	private int access = ACCESS_PUBLIC;
	private boolean isConstructor = false;
	private boolean isStatic = false;
	private boolean isFinal = false;
	private boolean isSynchronized = false;
	private String returnType = null;
	private String name = null;
	/**
	 * Empty arrays let toString join parameters and exceptions without null checks; a null array
	 * set here would make toString throw NullPointerException.
	 */
	private String[] parameterTypes = new String[0];
	private String[] exceptionTypes = new String[0];
	/**
	 * With the empty default body, indentCode returns just the indent, so the braces enclose one
	 * blank indented line.
	 */
	private String body = "";
	
	public void setConstructor(boolean isConstructor) {this.isConstructor = isConstructor;}
	public void setAccess(int access) {this.access = access;}
	public int getAccess() {return access;}
	public boolean isConstructor() {return isConstructor;}
	public void setStatic(boolean isStatic) {this.isStatic = isStatic;}
	public boolean isStatic() {return isStatic;}
	public void setFinal(boolean isFinal) {this.isFinal = isFinal;}
	public boolean isFinal() {return isFinal;}
	public void setSynchronized(boolean isSynchronized) {this.isSynchronized = isSynchronized;}
	public boolean isSynchronized() {return isSynchronized;}
	public void setReturnType(String returnType) {this.returnType = returnType;}
	public String getReturnType() {return returnType;}
	public void setName(String name) {this.name = name;}
	public String getName() {return name;}
	public void setParameterTypes(String[] parameterTypes) {this.parameterTypes = parameterTypes;}
	public String[] getParameterTypes() {return parameterTypes;}
	public void setExceptionTypes(String[] exceptionTypes) {this.exceptionTypes = exceptionTypes;}
	public String[] getExceptionTypes() {return exceptionTypes;}
	public void setBody(String body) {this.body = body;}
	public String getBody() {return body;}

	/**
	 * Example: public, static, return type "int", name "add", parameters {"int","int"}, body
	 * "return 0;" renders as "public static int add(int, int) {\n    return 0;\n}".
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		
		switch(access) {
		  case(ACCESS_PUBLIC):
			  buffer.append("public");
			  break;		  
		  case(ACCESS_PROTECTED):
			  buffer.append("protected");
			  break;		  
		  case(ACCESS_PRIVATE):
			  buffer.append("private");
			  break;
		}
		// Constructors skip the static, final and synchronized flags and the return type, so those
		// settings have no effect when isConstructor is true.
		if( !isConstructor() ) {
			if( isStatic() ) {
				// The length check adds a space only after earlier text, so package access with
				// static renders "static" with no leading space.
				if( buffer.length() > 0 ) buffer.append(" ");
				buffer.append("static");
		    }
			if( isFinal() ) {
				if( buffer.length() > 0 ) buffer.append(" ");
				buffer.append("final");
		    }
			if( isSynchronized() ) {
				if( buffer.length() > 0 ) buffer.append(" ");
				buffer.append("synchronized");
		    }
		    if( buffer.length() > 0 ) buffer.append(" ");
		    buffer.append(returnType == null ? "void" : returnType);
		    if( buffer.length() > 0 ) buffer.append(" ");    
		    buffer.append(name == null ? "?????" : name);
		} else {
		    if( buffer.length() > 0 ) buffer.append(" ");
		    buffer.append("<init>");
		}
		buffer.append("(");
		buffer.append(arrayToString(parameterTypes));
		buffer.append(")");
		// An empty exception array leaves out the whole throws clause.
		if( exceptionTypes.length > 0 ) {
			buffer.append(" throws ");
			buffer.append(arrayToString(exceptionTypes));
		}
		
		buffer.append(" {\n");
		buffer.append(indentCode(body));
		buffer.append("\n}");
		return buffer.toString();
	}
	
	/**
	 * Puts ", " only between items, so {"int","String"} gives "int, String" and an empty array
	 * gives "".
	 */
	public static String arrayToString(String[] strings) {
		StringBuffer buffer = new StringBuffer();
		for( int i = 0; i < strings.length; i++ ) {
			buffer.append(strings[i]);
			if( i < strings.length -1 ) buffer.append(", ");
		}
		return buffer.toString();
	}
	
	/**
	 * Static and non-final, so changing it alters the indentation for every definition.
	 */
	static String indent = "    ";
	/**
	 * Adds the indent before the first line and after every '\n', so "a\nb" becomes "    a\n
	 * b"; a trailing newline leaves an indented empty last line.
	 */
	public static String indentCode(String code) {
		StringBuffer buffer = new StringBuffer();
		
		buffer.append(indent);
		int length = code.length();
		for( int i = 0; i < length; i++) {
			char ch  = code.charAt(i);
			
			buffer.append(ch);
			if( ch == '\n') {
				buffer.append(indent);
			}
		}		
		return buffer.toString();
	}
}
