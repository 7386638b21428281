/*
 * Wraps a fixed purchases object as a service bridge. Unlike the other services it is not looked
 * up by class name. load always returns the same anonymous bridge, whose onCreate hands the host
 * activity to its NativePurchases instance.
 */
package es.fentavex.hydra.services;

import android.app.Activity;
import android.os.Bundle;

import es.fentavex.hydra.services.interfaces.PurchaseServicesBridge;
import es.fentavex.hydra.services.interfaces.ServiceBridge;
import es.fentavex.iap.google.NativePurchases;

public class PurchaseServices {

    private static PurchaseServicesBridge mPurchaseServices = new PurchaseServicesBridge() {

        // Created once with the bridge, so every getNativePurchases call returns the same
        // instance.
        final NativePurchases mNativePurchases = new NativePurchases();

        @Override
        public Object getNativePurchases() {
            return mNativePurchases;
        }

        @Override
        public void onCreate(Activity activity, Bundle savedInstanceState) {
            mNativePurchases.setActivity(activity);
        }
    };

    protected static ServiceBridge load() {
        return mPurchaseServices;
    }

    /**
     * Returned as Object, so callers must cast it to use it.
     */
    public static Object getNativePurchases() {
        return mPurchaseServices.getNativePurchases();
    }

}
