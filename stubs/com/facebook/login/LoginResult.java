// Stand-in for the Facebook SDK's login result: what a successful login answers (the app reads
// nothing from it; the token is the current AccessToken).
package com.facebook.login;

public class LoginResult {
}
