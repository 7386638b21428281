// Stand-in for the AppLovin SDK's configuration handed to the initialization listener (an ad network
// these machines lack); nothing reads it.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
