/*
 * Stand-in for the Java deployment runtime (deploy.jar), which no package registry serves.
 * Only the members that ca.quarilor.common.http.ProxyUtil calls are here.
 */
package com.sun.deploy.services;

import com.sun.deploy.net.proxy.BrowserProxyConfig;

/**
 * The platform service; every platform reads the proxy settings the same way here.
 */
public class Service {

    public BrowserProxyConfig getProxyConfig() {
        return new BrowserProxyConfig();
    }
}
