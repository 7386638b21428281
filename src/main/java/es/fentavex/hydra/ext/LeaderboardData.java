/*
 * Read-only holder that pairs a leaderboard result, a two-dimensional string table, with a success
 * flag and the ApiException, if any, that came with it.
 */
package es.fentavex.hydra.ext;

import com.google.android.gms.common.api.ApiException;

class LeaderboardData {
    private String[][] mData;
    private ApiException mException;
    private boolean mSuccess;

    LeaderboardData(String[][] data, boolean success, ApiException e) {
        mData = data;
        mSuccess = success;
        mException = e;
    }

    public String[][] getData() {
        return mData;
    }

    public ApiException getException() {
        return mException;
    }

    public boolean getSuccess() {
        return mSuccess;
    }
}
