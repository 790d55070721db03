/*
 * Builds a new ObjectHandler on each call by invoking the given class's public constructor that
 * takes an Instrumentation, passing the same instance every time.
 */
package ca.quarilor.common.net;

import java.lang.instrument.Instrumentation;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class ObjectHandlerFactory {

	Constructor objectHandlerConstructor;
	Instrumentation instrumentation;
	
	public ObjectHandlerFactory(Class objectHandlerClass, Instrumentation inst) throws SecurityException, NoSuchMethodException {
		// Throws here, when the factory is built, if the class has no such public constructor.
		objectHandlerConstructor = objectHandlerClass.getConstructor(Instrumentation.class);
		instrumentation = inst;
	}
	
	public ObjectHandler createInstance() throws IllegalArgumentException, InstantiationException, IllegalAccessException, InvocationTargetException {
		return (ObjectHandler) objectHandlerConstructor.newInstance(instrumentation);
	}
}
