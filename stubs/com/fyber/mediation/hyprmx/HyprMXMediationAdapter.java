// Stand-in for Fyber's HyprMX mediation adapter (an ad network these machines lack): an empty class.
package com.fyber.mediation.hyprmx;

public class HyprMXMediationAdapter {
}
