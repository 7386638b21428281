// Stand-in for Play Games: the player's stats.
package com.google.android.gms.games.stats;

public interface PlayerStats {
    float getAverageSessionLength();
    int getDaysSinceLastPlayed();
    int getNumberOfPurchases();
    int getNumberOfSessions();
    float getSessionPercentile();
    float getSpendPercentile();
}
