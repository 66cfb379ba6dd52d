// Stand-in for the Sinch calling SDK (3.x API), which cannot be had here: an in-process
// switchboard with only the members this app calls. Not the real SDK.
package com.sinch.android.rtc.calling;

import android.os.Handler;
import android.os.Looper;

import com.sinch.android.rtc.SinchClient;

import java.util.ArrayList;
import java.util.List;

public class CallClient {

    private final String userId;
    private final List<CallClientListener> callClientListeners = new ArrayList<>();

    public CallClient(String userId) {
        this.userId = userId;
    }

    public void addCallClientListener(CallClientListener listener) {
        callClientListeners.add(listener);
    }

    /**
     * Rings the callee's started client and tells the caller that it rings. A call to a user
     * with no started client ends.
     */
    public Call callUser(String remoteUserId) {
        final Call call = new Call(remoteUserId);
        SinchClient callee = SinchClient.getStartedClient(remoteUserId);
        if (callee == null) {
            call.hangup();
            return call;
        }
        final CallClient calleeClient = callee.getCallClient();
        final Call incoming = new Call(userId);
        call.peer = incoming;
        incoming.peer = call;
        new Handler(Looper.getMainLooper()).post(() -> {
            for (CallClientListener listener : new ArrayList<>(calleeClient.callClientListeners))
                listener.onIncomingCall(calleeClient, incoming);
        });
        call.tell(Call.PROGRESSING);
        return call;
    }
}
