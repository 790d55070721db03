/*
 * Describes a method or constructor of a described class by its name and its ordered parameter
 * types. Parameter types are appended one at a time, and the array getter returns a fresh copy on
 * each call.
 */
package ca.quarilor.common;

import ca.quarilor.common.lang.instrumentation.ClassProxy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MethodDescriptor implements Serializable {

	private ClassDescriptor classDescriptor;
	private String methodName;
	private List parameterTypeList;
	private boolean isConstructor = false;

	public MethodDescriptor() {
		parameterTypeList = new ArrayList();
	}

	public void setClassDescriptor(ClassDescriptor classDescriptor) {
		this.classDescriptor = classDescriptor;
	}

	public ClassDescriptor getClassDescriptor() {
		return this.classDescriptor;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public String getMethodName() {
		return this.methodName;
	}

	public void setIsConstructor(boolean isConstructor) {
		this.isConstructor = isConstructor;
	}

	public boolean getIsConstructor() {
		return this.isConstructor;
	}

	/**
	 * The order of calls sets the parameter order, and duplicates are kept.
	 */
	public void addParameterType(ClassProxy parameterType) {
		parameterTypeList.add(parameterType);
	}

	public ClassProxy[] getParameterTypes() {
		return (ClassProxy[])parameterTypeList.toArray(new ClassProxy[parameterTypeList.size()]);
	}

	@Override
	public String toString() {
		// The parameter list prints in ArrayList form, for example "com.acme.*:run([A, B])"; the
		// class descriptor must be set first.
		return this.classDescriptor.toString() + ":" + this.methodName + "(" + parameterTypeList + ")";
	}
}
