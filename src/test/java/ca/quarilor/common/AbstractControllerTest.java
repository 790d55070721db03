package ca.quarilor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ca.quarilor.common.lang.instrumentation.LocalInstrumentationProxyTest;

import java.io.File;
import java.lang.instrument.Instrumentation;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AbstractControllerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    static class Controller extends AbstractJavassistController {
    }

    @Test
    public void initStoresTheAgentStateAndDelegatesFindTheInstrumentation() {
        Instrumentation instrumentation = LocalInstrumentationProxyTest.instrumentation(String.class);
        AbstractController.init(AbstractController.AGENT_TYPE_AGENTMAIN, "-configdir=" + folder.getRoot(), instrumentation);
        Controller controller = new Controller();
        assertSame(instrumentation, AbstractController.getInstrumentation());
        assertEquals(AbstractController.AGENT_TYPE_AGENTMAIN, AbstractController.getAgentType());
        assertEquals(String.class, controller.getAllLoadedClasses()[0]);
        assertEquals(folder.getRoot(), controller.getConfigurationRootDirectory());
    }

    @Test
    public void configurationDirectoryMustBeGivenAndExist() {
        Controller controller = new Controller();
        AbstractController.init(AbstractController.AGENT_TYPE_PREMAIN, "-verbose", null);
        expectRuntimeException(controller);
        AbstractController.init(AbstractController.AGENT_TYPE_PREMAIN, "-configdir=" + new File(folder.getRoot(), "missing"), null);
        expectRuntimeException(controller);
    }

    @Test
    public void javassistFindsAClassAfterItsPathIsAppended() throws Exception {
        Controller controller = new Controller();
        String name = AbstractControllerTest.class.getName();
        assertTrue(controller.getClassPool().getOrNull(name) == null);
        controller.appendPathToClassPool(new File(AbstractControllerTest.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath());
        assertEquals(name, controller.getClassPool().get(name).getName());
    }

    private static void expectRuntimeException(AbstractController controller) {
        try {
            controller.getConfigurationRootDirectory();
            fail("accepted");
        } catch (RuntimeException expected) {
        }
    }
}
