package ca.quarilor.common.swing.webstart;

import javax.servlet.http.HttpServletRequest;

/**
 * Generates JNLP content for an incoming request.
 */
public interface JnlpGenerator {

	/**
	 * The request is the only input, so anything that varies per client must be read from it.
	 */
	public String generate(HttpServletRequest request);

}
