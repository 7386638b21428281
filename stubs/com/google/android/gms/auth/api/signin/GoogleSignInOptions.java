// Stand-in for Google Sign-In's options: a server auth code is made for a sign-in that asked for one.
package com.google.android.gms.auth.api.signin;

import java.util.UUID;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions(null);
    private final String serverClientId;

    private GoogleSignInOptions(String serverClientId) {
        this.serverClientId = serverClientId;
    }

    GoogleSignInAccount account(String name) {
        // Google issues the auth code; here a random one is made whenever a server client id was
        // asked for.
        return new GoogleSignInAccount(name, serverClientId == null ? null : "4/" + UUID.randomUUID());
    }

    public static final class Builder {
        private String serverClientId;

        public Builder(GoogleSignInOptions options) {
            serverClientId = options.serverClientId;
        }

        // the account id is always given
        public Builder requestId() {
            return this;
        }

        public Builder requestServerAuthCode(String clientId) {
            serverClientId = clientId;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(serverClientId);
        }
    }
}
