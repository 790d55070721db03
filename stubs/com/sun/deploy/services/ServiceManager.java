/*
 * Stand-in for the Java deployment runtime (deploy.jar), which no package registry serves.
 * Only the members that ca.quarilor.common.http.ProxyUtil calls are here.
 */
package com.sun.deploy.services;

/**
 * Holds the current service; setService replaces the default with the platform's service.
 */
public class ServiceManager {

    private static Service service = new DefaultService();

    public static Service getService() {
        return service;
    }

    public static void setService(int platform) {
        service = new Service();
    }
}
