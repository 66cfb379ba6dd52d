/*
 * Plays calls between the app's own user and a second calling client started in the test, through
 * the contacts list, the call screen and the app handler. The calling client posts every call
 * event to the main looper, so each check first idles it, through status() or directly; without
 * that the screen would still show its previous state. The tests cover an outgoing call from
 * ringing to hang-up, a call to a user with no started client, and an incoming call that the
 * caller ends.
 */
package com.belnera.dalingo;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belnera.dalingo.Activity.FriendList;
import com.belnera.dalingo.Activity.MainActivity;
import com.belnera.dalingo.Configuration.AppHandler;
import com.sinch.android.rtc.Sinch;
import com.sinch.android.rtc.SinchClient;
import com.sinch.android.rtc.calling.Call;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import static com.belnera.dalingo.TestData.row;
import static com.belnera.dalingo.TestData.seed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Alice is the app's own user; bob's client, started here, plays the other person.
 */
@RunWith(RobolectricTestRunner.class)
public class CallScreenTest {

    /**
     * The test application, used for preferences and to read intents started outside an activity.
     */
    Application app = RuntimeEnvironment.getApplication();
    /**
     * The other party's client, started in setUp so that calls to bob find it.
     */
    SinchClient bob;
    /**
     * Bob's side of a call, set when his client's listener runs on the main looper; null until a
     * call to bob has been delivered.
     */
    Call bobsCall;

    @Before
    public void setUp() {
        // A real device decodes the sounds; Robolectric needs to be told they exist.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        seed();
        // The app's own username is stored before MainActivity is built, and the incoming-call
        // test expects a call to alice to reach the app.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("username", "alice").commit();
        Robolectric.buildActivity(MainActivity.class).setup();

        bob = Sinch.getSinchClientBuilder().userId("bob").build();
        // getCallClient throws IllegalStateException unless calling is supported, so this has to
        // come before the listener is added.
        bob.setSupportCalling(true);
        bob.getCallClient().addCallClientListener((client, call) -> bobsCall = call);
        // start registers the client under bob, which is what lets callUser("bob") reach it;
        // before that, a call to bob ends at once.
        bob.start();
    }

    private static String status(CallScreen screen) {
        // Runs the posted call events first, so the text reflects every event sent so far.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) screen.findViewById(R.id.txtStatus)).getText().toString();
    }

    private static CallScreen open(Intent intent) {
        return Robolectric.buildActivity(CallScreen.class, intent).setup().get();
    }

    @Test
    public void outgoingCallRingsIsAnsweredTogglesAndEnds() {
        FriendList contacts = Robolectric.buildActivity(FriendList.class).setup().get();
        row(contacts, 0).findViewById(R.id.btnVoice).performClick();
        // Only create runs here, so the screen's first state can be read before start and resume
        // place the call.
        ActivityController<CallScreen> controller = Robolectric.buildActivity(CallScreen.class, shadowOf(contacts).getNextStartedActivity()).create();
        CallScreen screen = controller.get();
        assertEquals("Bob Brown", ((TextView) screen.findViewById(R.id.txtName)).getText().toString());
        assertEquals("Outgoing", ((TextView) screen.findViewById(R.id.txtStatus)).getText().toString());
        controller.start().resume().visible();
        // Idling delivers the progressing event and bob's incoming call, so bobsCall is set from
        // here on.
        assertEquals("Ringing", status(screen));
        assertEquals("alice", bobsCall.getRemoteUserId());

        // Answering marks both sides established and posts the event to each side; status() then
        // runs it.
        bobsCall.answer();
        assertEquals("Listening", status(screen));
        ImageButton speaker = (ImageButton) screen.findViewById(R.id.btnSpeaker);
        speaker.performClick();
        assertEquals("You are now on loud speakers", ShadowToast.getTextOfLatestToast());
        // Turning the speaker on swaps the button to the volume-off icon; the mute click below
        // likewise swaps the mic icon.
        assertEquals(R.drawable.ic_volume_off, shadowOf(speaker.getDrawable()).getCreatedFromResId());
        ImageButton mic = (ImageButton) screen.findViewById(R.id.btnMicrophone);
        mic.performClick();
        assertEquals("Microphone is muted.", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_mic_white, shadowOf(mic.getDrawable()).getCreatedFromResId());

        screen.findViewById(R.id.btnCancel).performClick();
        // Cancel ends both sides, and the screen shows the end and finishes.
        assertEquals("Call Ended", status(screen));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void callToUserWithoutClientEndsOnADeviceWithoutRingtone() {
        CallScreen screen = Robolectric.buildActivity(CallScreen.class, new Intent(app, CallScreen.class)
                .putExtra("username", "dan").putExtra("isIncoming", 0)).create().get();
        // dan has no started client, so callUser hangs up at once and only posts the end; the
        // ringtone is cleared before the looper runs, so that end is handled with no ringtone set.
        screen.ringtone = null;
        assertEquals("Call Ended", status(screen));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void incomingCallOpensTheScreenIsAnsweredAndEndsWhenCallerHangsUp() {
        Call call = bob.getCallClient().callUser("alice");
        // Delivers bob's call to the app's listener, which keeps it in AppHandler and starts the
        // call screen from the application context.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(AppHandler.getInstance().call);
        Intent incoming = shadowOf(app).getNextStartedActivity();
        assertEquals("bob", incoming.getStringExtra("username"));
        // 1 marks an incoming call; the 0 default fails the check if the extra is missing.
        assertEquals(1, incoming.getIntExtra("isIncoming", 0));

        CallScreen screen = open(incoming);
        assertEquals("Incoming", status(screen));
        assertEquals("Bob Brown", ((TextView) screen.findViewById(R.id.txtName)).getText().toString());
        screen.findViewById(R.id.btnAnswer).performClick();
        assertEquals("Listening", status(screen));
        assertFalse(screen.isFinishing());

        // Call.hangup posts the end to both sides, and after idling the app's screen finishes.
        call.hangup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }
}
