// Stand-in for the Helpshift SDK's exception (a support service these machines lack): install refused on this OS.
package com.helpshift;

public class UnsupportedOSVersionException extends Exception {
    public UnsupportedOSVersionException(String message) {
        super(message);
    }
}
