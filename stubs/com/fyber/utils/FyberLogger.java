// Stand-in for Fyber's logger switch (an offer-wall network these machines lack); there is no log to switch.
package com.fyber.utils;

public class FyberLogger {
    public static void enableLogging(boolean enabled) {
    }
}
