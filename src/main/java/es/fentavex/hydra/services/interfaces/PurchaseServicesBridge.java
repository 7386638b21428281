/*
 * Declares one call, getNativePurchases, which returns the purchases object untyped as Object.
 */
package es.fentavex.hydra.services.interfaces;

/**
 * Bridge behind PurchaseServices: hands the engine its purchases object.
 */
public abstract class PurchaseServicesBridge extends ServiceBridge {

    public abstract Object getNativePurchases();
}
