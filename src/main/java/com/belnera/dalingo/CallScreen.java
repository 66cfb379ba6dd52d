/*
 * Runs one Sinch voice call screen in either direction, chosen by the "isIncoming" extra. A value
 * of 1 takes the call already stored in AppHandler; otherwise, with no call yet, the screen dials
 * the "username" extra through the started SinchClient. Both paths attach a SinchCallListener,
 * whose callbacks drive the status text, ringback, ringtone and the speaker and microphone
 * buttons. On end, that listener clears the call both here and in AppHandler, then finishes.
 * Moving the screen to the background through onPause hangs up any call and closes the activity.
 */
package com.belnera.dalingo;

import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sinch.android.rtc.PushPair;
import com.sinch.android.rtc.SinchClient;
import com.sinch.android.rtc.calling.Call;
import com.sinch.android.rtc.calling.CallClient;
import com.sinch.android.rtc.calling.CallClientListener;
import com.sinch.android.rtc.calling.CallListener;
import com.squareup.picasso.Picasso;
import com.belnera.dalingo.Configuration.AppHandler;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class CallScreen extends AppCompatActivity {

    /**
     * The active call is set in onCreate and set back to null in onCallEnded; onBackPressed and
     * the cancel button test it for null.
     */
    Call call;
    /**
     * 1 means incoming; any other value, including 0 when the extra is absent, is treated as
     * outgoing.
     */
    int isIncoming;
    String strUsername;
    Button btnAnswer, btnCancel;
    TextView txtName, txtEmail, txtStatus;
    ImageButton btnSpeaker, btnMicrophone;
    AudioManager audioManager;
    /**
     * Each toggle flips the AudioManager setting and the button icon together; both start false.
     */
    boolean isOnSpeaker = false, isMicrophoneMuted = false;

    CircleImageView imgIcon;

    MediaPlayer mediaPlayer;
    Ringtone ringtone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_screen);

        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        // INITIALIZE ALL THE OBJECTS

        btnAnswer = (Button) findViewById(R.id.btnAnswer);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        txtName = (TextView) findViewById(R.id.txtName);
        txtEmail = (TextView) findViewById(R.id.txtEmail);
        txtStatus = (TextView) findViewById(R.id.txtStatus);
        btnSpeaker = (ImageButton) findViewById(R.id.btnSpeaker);
        btnMicrophone = (ImageButton) findViewById(R.id.btnMicrophone);
        imgIcon = (CircleImageView) findViewById(R.id.icon);

        // The looping ringback starts only when the remote side rings (onCallProgressing). The
        // device's default ringtone, if it has one, is played only for incoming calls. Both are
        // stopped on establish and on end, where the ringback is released.
        mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.ringing);
        mediaPlayer.setLooping(true);
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        ringtone = RingtoneManager.getRingtone(getApplicationContext(), notification);

        btnSpeaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isOnSpeaker = !isOnSpeaker;
                audioManager.setSpeakerphoneOn(isOnSpeaker);
                btnSpeaker.setImageResource(isOnSpeaker ? R.drawable.ic_volume_off : R.drawable.ic_volume_high);
                Toast.makeText(CallScreen.this, isOnSpeaker ? "You are now on loud speakers" : "Your call is no longer on loud speakers", Toast.LENGTH_SHORT).show();
            }
        });

        btnMicrophone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isMicrophoneMuted = !isMicrophoneMuted;
                audioManager.setMicrophoneMute(isMicrophoneMuted);
                btnMicrophone.setImageResource(isMicrophoneMuted ? R.drawable.ic_mic_white : R.drawable.ic_mic_white_off);
                Toast.makeText(CallScreen.this, isMicrophoneMuted ? "Microphone is muted."  : "Microphone is no longer muted.", Toast.LENGTH_SHORT).show();
            }
        });

        // For incoming calls these stay disabled until the call is established; the outgoing path
        // enables them as soon as it dials.
        btnSpeaker.setEnabled(false);
        btnMicrophone.setEnabled(false);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel does nothing without a call; after hangup the button is disabled so
                // repeat presses do nothing while the end callback is pending.
                if(call!=null) {
                    call.hangup();
                    btnCancel.setEnabled(false);
                }
            }
        });
        btnAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the incoming path leaves this button visible; the outgoing path hides it
                // before it can be pressed.
                call.answer();
                btnAnswer.setVisibility(View.GONE);
                btnCancel.setEnabled(true);
                btnCancel.setText("End Call");
                // answer sound
                AppHandler.getInstance().playSound(0);
            }
        });

        SinchClient sinchClient = AppHandler.getInstance().sinchClient;
        Bundle param = getIntent().getExtras();

        // Without extras or a Sinch client there is no call to show, so the screen closes straight
        // away.
        if(param == null || sinchClient==null){
            finish();
        }else{
            strUsername = param.getString("username");
            isIncoming = param.getInt("isIncoming");
            // If the client has not started, no call is set up and the screen keeps its initial
            // layout.
            if(sinchClient.isStarted()) {
                if (isIncoming == 1) {
                    txtStatus.setText("Incoming");
                    call = AppHandler.getInstance().call;
                    call.addCallListener(new SinchCallListener());
                    btnAnswer.setEnabled(true); btnCancel.setEnabled(true);

                    // The caller's details come from the local database, keyed by the remote user
                    // id the call reports.
                    User user = AppHandler.getInstance().getDBHandler().getUser(call.getRemoteUserId());

                    txtName.setText(user.getName());
                    // Falls back to the username when the stored email is empty; for example,
                    // email "" with username "u1" shows "u1".
                    setEmail(user.getEmail().isEmpty() ? user.getUsername() : user.getEmail());
                    setIcon(user.getIcon(), user.getGender());

                    if (ringtone != null)
                        ringtone.play();
                } else if(call==null){
                    txtStatus.setText("Outgoing");
                    call = sinchClient.getCallClient().callUser(strUsername);
                    call.addCallListener(new SinchCallListener());
                    User user = AppHandler.getInstance().getDBHandler().getUser(strUsername);

                    txtName.setText(user.getName());
                    setEmail(user.getEmail().isEmpty() ? user.getUsername() : user.getEmail());
                    setIcon(user.getIcon(), user.getGender());

                    btnCancel.setEnabled(true); btnCancel.setText("End Call"); btnAnswer.setVisibility(View.GONE);
                    btnMicrophone.setEnabled(true); btnSpeaker.setEnabled(true);
                }else{
                    call.hangup();
                }
            }
        }
    }
    /**
     * Hides the email line for null, for empty text or for the literal text "null".
     */
    private void setEmail(String email) {
        if(email!=null && !email.isEmpty() && !email.equals("null")){
            txtEmail.setVisibility(View.VISIBLE);
            txtEmail.setText(email);
        }else{
            txtEmail.setVisibility(View.GONE);
        }
    }
    /**
     * Loads the icon URL with Picasso only when it is non-null, non-empty and not "null";
     * otherwise the view keeps its layout image. The gender placeholder shows while the image
     * loads and again if loading fails.
     */
    void setIcon(String icon, int gender) {
        if(icon!=null){
            if(!icon.isEmpty()&&!icon.equals("null")) {
                Log.d("Profile", icon);
                Picasso.with(this).load(icon).placeholder(getPlaceHolder(gender)).error(getPlaceHolder(gender)).into(imgIcon);
            }
        }
    }
    /**
     * Gender 0 maps to the male default image; any other value maps to the female one.
     */
    private int getPlaceHolder(int gender){
        return gender == 0 ? R.drawable.default_male : R.drawable.default_female;
    }

    @Override
    public void onBackPressed() {
        // While a call exists, back asks for confirmation; YES only hangs up, and the screen then
        // closes from onCallEnded.
        if(call!=null){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("End this call?");
            builder.setMessage("Do you want to end this call?");
            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    call.hangup();
                }
            });
            builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } else{
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        // The activity closes here whatever the call state, so the call is hung up and the
        // ringtone stopped first; the toast shows even when no call was active.
        if (call != null)
            call.hangup();
        if (ringtone != null) {
            if (ringtone.isPlaying())
                ringtone.stop();
        }
        Toast.makeText(CallScreen.this, "Your call is no longer active.", Toast.LENGTH_SHORT).show();
        finish();
        super.onPause();
    }

    private class SinchCallClientListener implements CallClientListener {
        @Override
        public void onIncomingCall(CallClient callClient, Call call) {
        }
    }
    private class SinchCallListener implements CallListener {
        @Override
        public void onCallProgressing(Call call) {
            // The remote side is ringing, so the looping ringback prepared in onCreate plays until
            // the call is established or ends.
            txtStatus.setText("Ringing");
            mediaPlayer.start();
        }

        @Override
        public void onCallEstablished(Call call) {
            txtStatus.setText("Listening");
            if(ringtone!=null)
            if (ringtone.isPlaying())
                ringtone.stop();

            // During the call the hardware volume keys control the voice-call stream; onCallEnded
            // restores the default.
            CallScreen.this.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
            btnMicrophone.setEnabled(true);
            btnSpeaker.setEnabled(true);

            mediaPlayer.stop();
        }

        @Override
        public void onCallEnded(Call endedCall) {
            // Both sounds are stopped whichever one was playing, and the ringback is released.
            if (ringtone != null)
                ringtone.stop();
            mediaPlayer.stop();
            // The player is released because the activity finishes right after this, so it must
            // not be used again.
            mediaPlayer.release();
            txtStatus.setText("Call Ended");

            // end call sound
            AppHandler.getInstance().playSound(2);

            CallScreen.this.setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
            btnMicrophone.setEnabled(false);
            btnSpeaker.setEnabled(false);

            // Clearing both references lets back work normally again and leaves AppHandler holding
            // no ended call.
            call = null;
            AppHandler.getInstance().call = null;

            finish();
        }

        @Override
        public void onShouldSendPushNotification(Call call, List<PushPair> list) {}
    }
}
