/*
 * Tests WebStartServlet in two ways. First it deploys the servlet in an embedded Jetty server,
 * where a request must come back with status 200, the JNLP content type and exactly the text that
 * the configured generator built. Then it initialises the servlet directly with a ServletConfig
 * that has no init parameters, which must throw an Error. The servlet is given the generator only
 * as a class name, through the JNLP_GENERATOR_CLASS_NAME init parameter.
 */
package ca.quarilor.common.swing.webstart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.Test;

public class WebStartServletTest {

    /** A caller's generator: the JNLP text names the requested URL. */
    public static class Generator implements JnlpGenerator {
        public String generate(HttpServletRequest request) {
            // Echoes the request URI, so the body for /app.jnlp shows that this generator ran for
            // that very request.
            return "<jnlp href=\"" + request.getRequestURI() + "\"/>";
        }
    }

    @Test
    public void servesTheGeneratedJnlpInAServletContainer() throws Exception {
        // Port 0 lets Jetty bind any free port; the port actually bound is read back from the
        // first connector once the server has started.
        Server server = new Server(0);
        ServletContextHandler context = new ServletContextHandler();
        ServletHolder holder = context.addServlet(WebStartServlet.class, "/*");
        holder.setInitParameter(WebStartServlet.JNLP_GENERATOR_CLASS_NAME, Generator.class.getName());
        server.setHandler(context);
        server.start();
        try {
            int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
            HttpURLConnection con = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/app.jnlp").openConnection();
            assertEquals(200, con.getResponseCode());
            // startsWith still passes if a parameter such as a charset follows the media type.
            assertTrue(con.getContentType().startsWith("application/x-java-jnlp-file"));
            assertEquals("<jnlp href=\"/app.jnlp\"/>", new String(con.getInputStream().readAllBytes(), "UTF-8"));
        } finally {
            // Stopping in finally shuts Jetty down even when an assertion fails.
            server.stop();
        }
    }

    /**
     * The anonymous config gives null for every init parameter, including the generator class
     * name, and a null servlet context, so init must end in an Error.
     */
    @Test(expected = Error.class)
    public void initFailsWithoutTheGeneratorParameter() throws Exception {
        new WebStartServlet().init(new ServletConfig() {
            public String getServletName() {
                return "jnlp";
            }

            public ServletContext getServletContext() {
                return null;
            }

            public String getInitParameter(String name) {
                return null;
            }

            public Enumeration<String> getInitParameterNames() {
                return Collections.emptyEnumeration();
            }
        });
    }
}
