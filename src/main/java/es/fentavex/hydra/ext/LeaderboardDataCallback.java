/*
 * Delivers a LeaderboardData result to the caller through onResult.
 */
package es.fentavex.hydra.ext;

interface LeaderboardDataCallback {
    void onResult(LeaderboardData data);
}
