/*
 * Stand-in for the Java deployment runtime (deploy.jar), which no package registry serves.
 * Only the members that ca.quarilor.common.http.ProxyUtil calls are here.
 */
package com.sun.deploy.services;

/**
 * The service held before a platform service is set.
 */
public class DefaultService extends Service {
}
