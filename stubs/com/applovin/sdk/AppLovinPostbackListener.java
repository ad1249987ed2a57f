// Stand-in for the AppLovin SDK's postback callback (an ad service that is not rebuilt here).
package com.applovin.sdk;

public interface AppLovinPostbackListener {
    void onPostbackSuccess(String url);

    void onPostbackFailure(String url, int errorCode);
}
