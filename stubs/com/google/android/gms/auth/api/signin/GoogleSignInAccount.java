// Stand-in for Google Sign-In's account: its id follows from the account name.
package com.google.android.gms.auth.api.signin;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class GoogleSignInAccount {
    private final String name;
    private final String serverAuthCode;

    GoogleSignInAccount(String name, String serverAuthCode) {
        this.name = name;
        this.serverAuthCode = serverAuthCode;
    }

    /**
     * Unlike Google's id, this is worked out from the name, so one name always gives one id.
     */
    public String getId() {
        return Long.toUnsignedString(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)).getMostSignificantBits());
    }

    public String getDisplayName() {
        return name;
    }

    public String getServerAuthCode() {
        return serverAuthCode;
    }
}
