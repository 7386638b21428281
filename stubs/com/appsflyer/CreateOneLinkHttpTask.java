// Stand-in for the AppsFlyer SDK (an attribution service these machines lack): the invite link's answer.
package com.appsflyer;

public class CreateOneLinkHttpTask {
    public interface ResponseListener {
        void onResponse(String url);

        void onResponseError(String errorMessage);
    }
}
