// Stand-in for Fyber's logger switch (an offer-wall network these machines lack).
package com.fyber.utils;

public class FyberLogger {
    private static boolean sEnabled;

    public static void enableLogging(boolean enabled) {
        sEnabled = enabled;
    }

    public static boolean isLoggingEnabled() {
        return sEnabled;
    }
}
