package com.belnera.dalingo.Configuration;

import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.preference.PreferenceManager;

import com.belnera.dalingo.CallScreen;
import com.belnera.dalingo.R;
import com.sinch.android.rtc.Sinch;
import com.sinch.android.rtc.SinchClient;
import com.sinch.android.rtc.calling.Call;
import com.sinch.android.rtc.calling.CallClient;
import com.sinch.android.rtc.calling.CallClientListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The application object: one database for all screens, the call client and the short sounds
 * played during calls.
 */
public class AppHandler extends Application {

    private static AppHandler instance;

    DatabaseHandler dbHandler;

    public SinchClient sinchClient;
    public Call call;

    SoundPool soundPool;
    int[] sounds;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        dbHandler = new DatabaseHandler(this);

        // Index 0 is played when a call is answered, 1 while ringing, 2 when a call ends.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        sounds = new int[]{soundPool.load(this, R.raw.call_answered, 1),
                soundPool.load(this, R.raw.ringing, 1),
                soundPool.load(this, R.raw.call_ended, 1)};

        StartSinchClient();
    }

    public static synchronized AppHandler getInstance() {
        return instance;
    }

    public DatabaseHandler getDBHandler() {
        return dbHandler;
    }

    /**
     * Starts the call client under the username saved in Settings. Nothing happens before a
     * username is saved, or once a client runs.
     */
    public void StartSinchClient() {
        String username = PreferenceManager.getDefaultSharedPreferences(this).getString("username", "");
        if (sinchClient != null || username.trim().isEmpty()) return;

        sinchClient = Sinch.getSinchClientBuilder().userId(username.trim()).build();
        sinchClient.setSupportCalling(true);
        sinchClient.getCallClient().addCallClientListener(new SinchCallClientListener());
        sinchClient.start();
    }

    public void playSound(int index) {
        soundPool.play(sounds[index], 1, 1, 1, 0, 1);
    }

    /**
     * "2017-12-17 10:45:00" gives "Received Dec 17, 10:45" or "Sent Dec 17, 10:45". A creation
     * that does not parse is shown as it is.
     */
    public static String getTimestamp(String creation, boolean received) {
        String time = creation;
        try {
            time = new SimpleDateFormat("MMM d, HH:mm", Locale.US)
                    .format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(creation));
        } catch (ParseException e) {
            // shown as stored
        }
        return (received ? "Received " : "Sent ") + time;
    }

    /**
     * An incoming call is kept in call and shown by CallScreen, which answers or ends it.
     */
    private class SinchCallClientListener implements CallClientListener {
        @Override
        public void onIncomingCall(CallClient callClient, Call incomingCall) {
            call = incomingCall;
            Intent intent = new Intent(AppHandler.this, CallScreen.class);
            intent.putExtra("username", incomingCall.getRemoteUserId());
            intent.putExtra("isIncoming", 1);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }
}
