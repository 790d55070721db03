package ca.quarilor.common.vm;

import ca.quarilor.common.AbstractController;
import ca.quarilor.common.net.ObjectHandler;

import java.lang.instrument.Instrumentation;

/**
 * The ObjectHandler the attach tests configure: answers with the object and the agent's state.
 */
public class EchoHandler implements ObjectHandler {

    private final Instrumentation instrumentation;

    public EchoHandler(Instrumentation instrumentation) {
        this.instrumentation = instrumentation;
    }

    public Object handleObject(Object o) {
        return "echo:" + o + ":" + AbstractController.getAgentArgs() + ":" + (instrumentation == AbstractController.getInstrumentation());
    }
}
