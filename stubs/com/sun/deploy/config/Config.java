/*
 * Stand-in for the Java deployment runtime (deploy.jar), which no package registry serves.
 * Only the members that ca.quarilor.common.http.ProxyUtil calls are here.
 */
package com.sun.deploy.config;

public class Config {

    public static String getOSName() {
        return System.getProperty("os.name");
    }

    public static boolean isJavaVersionAtLeast15() {
        return Runtime.version().feature() >= 5;
    }
}
