// Stand-in for the Sinch calling SDK (3.x API), which cannot be had here: an in-process
// switchboard with only the members this app calls. Not the real SDK.
package com.sinch.android.rtc.calling;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * One side of a call; peer is the other side's Call. Listeners are told on the main looper,
 * after the call that caused it returns.
 */
public class Call {

    static final int PROGRESSING = 0, ESTABLISHED = 1, ENDED = 2;

    private final String remoteUserId;
    private final List<CallListener> callListeners = new ArrayList<>();
    Call peer;
    private boolean established, ended;

    Call(String remoteUserId) {
        this.remoteUserId = remoteUserId;
    }

    public String getRemoteUserId() {
        return remoteUserId;
    }

    public void addCallListener(CallListener listener) {
        callListeners.add(listener);
    }

    public void answer() {
        if (ended || established || peer == null) return;
        established = peer.established = true;
        tell(ESTABLISHED);
        peer.tell(ESTABLISHED);
    }

    public void hangup() {
        if (ended) return;
        ended = true;
        tell(ENDED);
        if (peer != null && !peer.ended) {
            peer.ended = true;
            peer.tell(ENDED);
        }
    }

    void tell(final int event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (CallListener listener : new ArrayList<>(callListeners)) {
                if (event == PROGRESSING) listener.onCallProgressing(this);
                else if (event == ESTABLISHED) listener.onCallEstablished(this);
                else listener.onCallEnded(this);
            }
        });
    }
}
