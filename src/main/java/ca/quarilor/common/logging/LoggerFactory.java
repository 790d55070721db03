/*
 * Hands out Loggers, loading each properties resource from the context class loader at most once.
 * Its LogConfiguration is cached by resource name, so loggers naming the same file share one
 * configuration and one set of writers.
 */
package ca.quarilor.common.logging;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class LoggerFactory {

    static Map configurationCache;
    static {
        configurationCache = new HashMap();
    }

    private LoggerFactory() {
    }

    public static Logger getLogger(Class type, String file) {
        return getLogger(type.getName(), file);
    }

    /**
     * synchronized guards the HashMap and stops two first calls for the same file from both
     * loading it. A failed load throws and caches nothing, so the next call tries again.
     */
    public static synchronized Logger getLogger(String name, String file) {
        LogConfiguration configuration = (LogConfiguration)configurationCache.get(file);
        if (configuration == null) {
            InputStream is = Thread.currentThread().getContextClassLoader().getResourceAsStream(file);
            if (is == null) {
                throw new IllegalArgumentException("Could not find " + file + " on the classpath.");
            }
            configuration = LogConfiguration.loadConfiguration(is);
            configurationCache.put(file, configuration);
        }
        return new Logger(name, configuration);
    }
}
