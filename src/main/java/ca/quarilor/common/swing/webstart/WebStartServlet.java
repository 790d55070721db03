/*
 * Servlet that answers each request with a JNLP document whose text comes from a JnlpGenerator
 * class named in an init parameter.
 */
package ca.quarilor.common.swing.webstart;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WebStartServlet extends HttpServlet {
    public static final String JNLP_GENERATOR_CLASS_NAME = "jnlp-generator-class-name";

    JnlpGenerator generator = null;

    @Override
    public void init() throws ServletException {
        // A missing parameter, or a class that cannot be loaded, instantiated or cast, makes init
        // throw an Error instead of leaving the generator null.
        String name = getServletConfig().getInitParameter(JNLP_GENERATOR_CLASS_NAME);
        if(name == null) {
            throw new Error(JNLP_GENERATOR_CLASS_NAME + " init parameter not defined.");
        }
        try {
            generator = (JnlpGenerator) Class.forName(name).newInstance();
        }
        catch(Exception e) {
            throw new Error("Could not initialize JnlpGenerator.", e);
        }
    }

    @Override
    protected void service(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        resp.setContentType("application/x-java-jnlp-file");

        String jnlpText = generator.generate(req);
        OutputStream os = resp.getOutputStream();
        // The text is encoded as UTF-8, while the content type names no charset.
        os.write(jnlpText.getBytes("UTF-8"));
        os.flush();
    }
}
