// Stand-in for the Sinch calling SDK (3.x API), which cannot be had here: an in-process
// switchboard with only the members this app calls. Not the real SDK.
package com.sinch.android.rtc;

public class SinchClientBuilder {

    private String userId;

    public SinchClientBuilder userId(String userId) {
        this.userId = userId;
        return this;
    }

    public SinchClient build() {
        return new SinchClient(userId);
    }
}
