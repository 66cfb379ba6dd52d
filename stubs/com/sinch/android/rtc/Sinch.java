// Stand-in for the Sinch calling SDK (3.x API), which cannot be had here: an in-process
// switchboard with only the members this app calls. Not the real SDK.
package com.sinch.android.rtc;

public class Sinch {

    public static SinchClientBuilder getSinchClientBuilder() {
        return new SinchClientBuilder();
    }
}
