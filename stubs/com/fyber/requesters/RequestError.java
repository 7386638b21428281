// Stand-in for Fyber's request errors (an offer-wall network these machines lack).
package com.fyber.requesters;

public enum RequestError {
    /**
     * Only one of Fyber's request errors is here; the SDK has more.
     */
    SDK_NOT_STARTED("The SDK was not started");

    private final String description;

    RequestError(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
