/*
 * Stand-in for the Java deployment runtime (deploy.jar), which no package registry serves.
 * Only the members that ca.quarilor.common.http.ProxyUtil calls are here.
 */
package com.sun.deploy.net.proxy;

/**
 * Proxy settings: type 0 is none, 1 manual, 2 automatic (from a URL), 3 the browser's.
 */
public class BrowserProxyInfo {

    private final int type;
    private final String httpHost;
    private final int httpPort;
    private final String[] overrides;
    private final String autoConfigURL;

    public BrowserProxyInfo(int type, String httpHost, int httpPort, String[] overrides, String autoConfigURL) {
        this.type = type;
        this.httpHost = httpHost;
        this.httpPort = httpPort;
        this.overrides = overrides;
        this.autoConfigURL = autoConfigURL;
    }

    public int getType() {
        return type;
    }

    public String getHttpHost() {
        return httpHost;
    }

    public int getHttpPort() {
        return httpPort;
    }

    public String[] getOverrides() {
        return overrides;
    }

    public String getAutoConfigURL() {
        return autoConfigURL;
    }
}
