/*
 * Declares the single rate-the-app call a concrete store bridge implements.
 */
package es.fentavex.hydra.services.interfaces;

/**
 * Bridge behind StoreServices. usePreferedStore is boxed and may be null.
 */
public abstract class StoreServicesBridge extends ServiceBridge {

    public abstract void rateApp(String appId, Boolean usePreferedStore);
}
