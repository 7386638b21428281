// Stand-in for Play Games: the local player of the signed-in account; each load starts a session.
package com.google.android.gms.games;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlayersClient {
    private final Games.Data data;
    private final GoogleSignInAccount account;

    PlayersClient(Games.Data data, GoogleSignInAccount account) {
        this.data = data;
        this.account = account;
    }

    public Task<Player> getCurrentPlayer() {
        // Each call here records a session, which the real client does not.
        data.sessions.add(System.currentTimeMillis());
        String id = "g" + account.getId();
        String name = account.getDisplayName();
        return Tasks.forResult(new Player() {
            public String getPlayerId() { return id; }
            public String getDisplayName() { return name; }
        });
    }
}
