// Stand-in for Tapjoy's placement listener (an offerwall network these machines lack): the app sets
// none, so no callback is declared.
package com.tapjoy;

public interface TJPlacementListener {
}
