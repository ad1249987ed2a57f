// Stand-in for the AppLovin SDK's postback service (an ad service that is not rebuilt here): sends
// one HTTP GET to the given URL off the main thread and reports the outcome.
package com.applovin.sdk;

import java.net.HttpURLConnection;
import java.net.URL;

public class AppLovinPostbackService {
    public void dispatchPostbackAsync(final String url, final AppLovinPostbackListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    code = connection.getResponseCode();
                    connection.disconnect();
                } catch (Exception e) {
                    code = -1;
                }
                if (code >= 200 && code < 300) {
                    listener.onPostbackSuccess(url);
                } else {
                    listener.onPostbackFailure(url, code);
                }
            }
        }).start();
    }
}
