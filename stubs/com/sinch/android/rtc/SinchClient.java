// Stand-in for the Sinch calling SDK (3.x API), which cannot be had here: an in-process
// switchboard with only the members this app calls. Not the real SDK.
package com.sinch.android.rtc;

import com.sinch.android.rtc.calling.CallClient;

import java.util.HashMap;
import java.util.Map;

/**
 * A started client is reachable by its user id from every other client in this process.
 */
public class SinchClient {

    private static final Map<String, SinchClient> started = new HashMap<>();

    private final String userId;
    private final CallClient callClient;
    private boolean supportCalling, isStarted;

    SinchClient(String userId) {
        this.userId = userId;
        this.callClient = new CallClient(userId);
    }

    public static synchronized SinchClient getStartedClient(String userId) {
        return started.get(userId);
    }

    public void setSupportCalling(boolean supportCalling) {
        this.supportCalling = supportCalling;
    }

    public void start() {
        synchronized (SinchClient.class) {
            started.put(userId, this);
        }
        isStarted = true;
    }

    public boolean isStarted() {
        return isStarted;
    }

    public CallClient getCallClient() {
        if (!supportCalling) throw new IllegalStateException("Calling is not supported by this client");
        return callClient;
    }
}
