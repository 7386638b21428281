/*
 * load always hands out the same plain ServiceBridge. No platform class is looked up, and there
 * are no public calls to forward.
 */
package es.fentavex.hydra.services;

import es.fentavex.hydra.services.interfaces.ServiceBridge;

/**
 * App event service. This version holds no extension for it, so its bridge only receives the
 * activity lifecycle and does nothing.
 */
public class AppEventServices {

    private static final ServiceBridge mAppEventServicesBridge = new ServiceBridge();

    protected static ServiceBridge load() {
        return mAppEventServicesBridge;
    }
}
