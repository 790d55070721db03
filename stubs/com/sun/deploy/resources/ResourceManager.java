/*
 * Stand-in for the Java deployment runtime (deploy.jar), which no package registry serves.
 * Only the members that ca.quarilor.common.http.ProxyUtil calls are here.
 */
package com.sun.deploy.resources;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Texts from ResourceManager.properties beside this class; an unknown key gives the key itself.
 */
public class ResourceManager {

    private static final Properties messages = new Properties();

    static {
        try (InputStream is = ResourceManager.class.getResourceAsStream("ResourceManager.properties")) {
            messages.load(is);
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public static String getMessage(String key) {
        return messages.getProperty(key, key);
    }
}
