/*
 * Stand-in for the Java deployment runtime (deploy.jar), which no package registry serves.
 * Only the members that ca.quarilor.common.http.ProxyUtil calls are here.
 */
package com.sun.deploy.net.proxy;

/**
 * Reads the proxy settings from this JVM's networking properties: http.proxyHost,
 * http.proxyPort and http.nonProxyHosts (split on '|').
 */
public class BrowserProxyConfig {

    public BrowserProxyInfo getBrowserProxyInfo() {
        String host = System.getProperty("http.proxyHost");
        if (host == null || host.isEmpty()) {
            return new BrowserProxyInfo(0, null, -1, null, null);
        }
        String port = System.getProperty("http.proxyPort");
        String nonProxyHosts = System.getProperty("http.nonProxyHosts");
        return new BrowserProxyInfo(1, host, port == null ? -1 : Integer.parseInt(port),
                nonProxyHosts == null ? null : nonProxyHosts.split("\\|"), null);
    }
}
