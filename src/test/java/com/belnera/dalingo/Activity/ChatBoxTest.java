/*
 * Robolectric tests that open ChatBox for the seeded user bob. They check the title, the layout
 * chosen for each message row, the status line and the cleared unread count, plus a font size set
 * through Settings.
 */
package com.belnera.dalingo.Activity;

import android.content.Intent;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.TextView;

import com.belnera.dalingo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.belnera.dalingo.TestData.db;
import static com.belnera.dalingo.TestData.row;
import static com.belnera.dalingo.TestData.rows;
import static com.belnera.dalingo.TestData.seed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ChatBoxTest {

    @Before
    public void setUp() {
        seed();
    }

    private ChatBox openChat(String username) {
        // Uses the same "username" extra key that ChatBox reads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatBox.class).putExtra("username", username);
        return Robolectric.buildActivity(ChatBox.class, intent).setup().get();
    }

    private static float sp(View row) {
        // Dividing the text size in pixels by scaledDensity converts it back to sp, so a result of
        // 16 means the default "16" was applied.
        return ((TextView) row.findViewById(R.id.txtMessage)).getTextSize() / row.getResources().getDisplayMetrics().scaledDensity;
    }

    @Test
    public void threadShowsEachRowInItsLayoutAndClearsTheBadge() {
        ChatBox chat = openChat("bob");
        assertEquals("Bob Brown", chat.getTitle().toString());
        assertEquals(3, rows(chat));

        // In oldest-first order, bob's thread is a received text, a received image and a sent
        // text; only the received rows carry the sender icon.
        View received = row(chat, 0), image = row(chat, 1), sent = row(chat, 2);
        assertNotNull(received.findViewById(R.id.icon));
        assertEquals("Hi", ((TextView) received.findViewById(R.id.txtMessage)).getText().toString());
        assertEquals(16f, sp(received), 0.01);
        assertNotNull(image.findViewById(R.id.imageView));
        assertNotNull(image.findViewById(R.id.icon));
        assertNull(sent.findViewById(R.id.icon));
        assertEquals(View.GONE, received.findViewById(R.id.txtStatus).getVisibility());
        // The sent status joins getTimestamp's "Sent ..." text with ". Seen", while received rows
        // hide the status line.
        assertEquals("Sent Dec 17, 10:45. Seen", ((TextView) sent.findViewById(R.id.txtStatus)).getText().toString());

        // Opening bob's chat checked his messages, so the first inbox row's unread count is 0.
        assertEquals(0, db().getInbox().get(0).getCounts());
    }

    @Test
    public void fontSizeChosenInSettingsShowsInTheChat() {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        // Setting the ListPreference value saves it to shared preferences, so the chat opened next
        // reads "20".
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        ((ListPreference) fragment.findPreference("fontSize")).setValue("20");

        assertEquals(20f, sp(row(openChat("bob"), 0)), 0.01);
    }
}
