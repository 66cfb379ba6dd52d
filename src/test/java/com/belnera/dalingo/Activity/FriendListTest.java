/*
 * Drives the contacts list and the profile screen against the seeded users. It checks what each
 * row shows, which screen and extras each button or menu item starts, and that blocking from a
 * profile reaches both the database and the blocked list. Each test starts from seed(). The
 * helpers read a row's text and take the next started activity, asserting its class.
 */
package com.belnera.dalingo.Activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belnera.dalingo.CallScreen;
import com.belnera.dalingo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static com.belnera.dalingo.TestData.db;
import static com.belnera.dalingo.TestData.row;
import static com.belnera.dalingo.TestData.rows;
import static com.belnera.dalingo.TestData.seed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FriendListTest {

    /**
     * Runs before each test, so every test sees the same three users and five messages.
     */
    @Before
    public void setUp() {
        seed();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Takes the next intent the activity started and fails unless it targets screen;
     * getNextStartedActivity consumes it, so successive calls check successive starts in order.
     */
    private static Intent next(ShadowActivity activity, Class<?> screen) {
        Intent intent = activity.getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void contactsOpenProfileCallAndChat() {
        // isSingle true is the extra the main screen's new-chat item sends; with it the list is
        // expected to finish once a chat is opened.
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), FriendList.class).putExtra("isSingle", true);
        FriendList list = Robolectric.buildActivity(FriendList.class, pick).setup().get();
        ShadowActivity shadow = shadowOf(list);

        assertEquals(3, rows(list));
        // The first row pairs name and phone; the second contact has an empty phone, and the test
        // expects its email in the number field instead.
        assertEquals("Bob Brown 555-0101", text(row(list, 0), R.id.txtName) + " " + text(row(list, 0), R.id.txtNumber));
        assertEquals("cara@example.com", text(row(list, 1), R.id.txtNumber));

        row(list, 0).findViewById(R.id.btnProfile).performClick();
        assertEquals("bob", next(shadow, Profile.class).getStringExtra("username"));
        row(list, 0).findViewById(R.id.btnVoice).performClick();
        Intent call = next(shadow, CallScreen.class);
        assertEquals("bob", call.getStringExtra("username"));
        // 0 marks an outgoing call; the -1 default makes a missing extra fail rather than pass.
        assertEquals(0, call.getIntExtra("isIncoming", -1));

        shadow.clickMenuItem(R.id.action_blocked);
        next(shadow, BlockedUsers.class);
        shadow.clickMenuItem(R.id.action_settings);
        next(shadow, Settings.class);

        row(list, 1).findViewById(R.id.btnMessage).performClick();
        assertEquals("cara", next(shadow, ChatBox.class).getStringExtra("username"));
        // Opening a chat from a list started with isSingle closes the list.
        assertTrue(list.isFinishing());
    }

    @Test
    public void profileShowsTheUserAndBlocks() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Profile.class).putExtra("username", "cara");
        Profile profile = Robolectric.buildActivity(Profile.class, intent).setup().get();
        View root = profile.getWindow().getDecorView();
        // The phone is empty, so the joined text ends in a single trailing space after the email.
        assertEquals("Cara Cole cara cara@example.com ", text(root, R.id.txtName) + " " + text(root, R.id.txtUsername)
                + " " + text(root, R.id.txtEmail) + " " + text(root, R.id.txtPhone));

        profile.findViewById(R.id.btnBlock).performClick();
        assertEquals("cara is blocked.", ShadowToast.getTextOfLatestToast());
        assertTrue(db().isBlocked("cara"));
        // A newly built blocked-users screen reads the database, so its one row confirms the block
        // was stored.
        assertEquals(1, rows(Robolectric.buildActivity(BlockedUsers.class).setup().get()));
    }
}
