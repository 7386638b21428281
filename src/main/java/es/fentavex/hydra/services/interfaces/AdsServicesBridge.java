/*
 * Declares the two advertising-id reads a concrete bridge must answer, plus the setter for the
 * AdvertiserInfoRetrievedListener it reports to.
 */
package es.fentavex.hydra.services.interfaces;

import es.fentavex.hydra.services.AdsServices;

/**
 * Bridge behind AdsServices: the device's advertising id and its limit-ad-tracking flag.
 */
public abstract class AdsServicesBridge extends ServiceBridge {

    public abstract String getAdvertisingId();
    public abstract boolean isAIDOptout();
    public abstract void setAdvertiserInfoRetrievedListener(AdsServices.AdvertiserInfoRetrievedListener listener);
}
