/*
 * Gives the agent controller a Javassist ClassPool that starts empty for each controller and can
 * be replaced. Class paths or the system path are appended to it for later class lookups.
 */
package ca.quarilor.common;

import javassist.ClassPool;
import javassist.NotFoundException;

public abstract class AbstractJavassistController extends AbstractController {

    private ClassPool classPool = new ClassPool();

    protected AbstractJavassistController() {
    }

    public ClassPool getClassPool() {
        return classPool;
    }

    public void setClassPool(ClassPool classPool) {
        this.classPool = classPool;
    }

    /**
     * Javassist throws NotFoundException when the path cannot be found.
     */
    public void appendPathToClassPool(String path) throws NotFoundException {
        classPool.appendClassPath(path);
    }

    public void appendSystemPath() {
        classPool.appendSystemPath();
    }
}
