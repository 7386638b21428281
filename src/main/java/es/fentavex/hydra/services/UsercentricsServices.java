/*
 * load() returns one ServiceBridge created when the class is initialised, so every caller shares
 * the same instance and its inherited lifecycle hooks.
 */
package es.fentavex.hydra.services;

import es.fentavex.hydra.services.interfaces.ServiceBridge;

/**
 * Usercentrics consent service. This version holds no extension for it, so its bridge only
 * receives the activity lifecycle and does nothing.
 */
public class UsercentricsServices {

    private static final ServiceBridge mUsercentricsServicesBridge = new ServiceBridge();

    protected static ServiceBridge load() {
        return mUsercentricsServicesBridge;
    }
}
