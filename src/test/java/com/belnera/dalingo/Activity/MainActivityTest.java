/*
 * Exercises the inbox: the row shown for each conversation, opening a chat, the long-press
 * selection mode that archives conversations, and the menu items that start other screens. A
 * second test scrolls twenty conversations to check that recycled rows do not keep another row's
 * check mark. Rows are read through TestData's row and rows, which idle the main looper first so
 * the list is bound.
 */
package com.belnera.dalingo.Activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belnera.dalingo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.belnera.dalingo.TestData.db;
import static com.belnera.dalingo.TestData.message;
import static com.belnera.dalingo.TestData.row;
import static com.belnera.dalingo.TestData.rows;
import static com.belnera.dalingo.TestData.seed;
import static com.belnera.dalingo.TestData.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Returns an empty string for a hidden view, so a hidden unread count compares equal to ""
     * instead of to its stale text.
     */
    private static String text(View row, int id) {
        TextView view = (TextView) row.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    @Test
    public void inboxShowsConversationsOpensChatsAndArchivesSelection() {
        seed();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(3, rows(activity));
        View bob = row(activity, 0);
        // Bob's newest message is one he sent (received 0), hence the Sent prefix, while his two
        // earlier received messages make the count 2.
        assertEquals("Bob Brown|Hello Bob|Sent Dec 17, 10:45|2", text(bob, R.id.txtName) + "|" + text(bob, R.id.txtMessage)
                + "|" + text(bob, R.id.txtTimestamp) + "|" + text(bob, R.id.txtCount));
        // The third conversation's newest message has type 2 and a file URI, and the row is
        // expected to show Image in its place; with no unread messages its count is hidden.
        assertEquals("Image", text(row(activity, 2), R.id.txtMessage));
        assertEquals("", text(row(activity, 2), R.id.txtCount));

        // Outside selection mode a tap opens the chat for that conversation's username.
        bob.performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatBox.class.getName(), chat.getComponent().getClassName());
        assertEquals("bob", chat.getStringExtra("username"));

        // Long-press bob, tap cara, archive both.
        bob.performLongClick();
        assertTrue(activity.isSelectionMode);
        // In selection mode a tap adds the row to the selection instead of opening a chat.
        row(activity, 1).performClick();
        shadowOf(activity).clickMenuItem(R.id.action_archive);
        assertFalse(activity.isSelectionMode);
        // Archiving both leaves only the third conversation, now at position 0, and both archived
        // ones appear in the archives.
        assertEquals(1, rows(activity));
        assertEquals("Dan Dale", text(row(activity, 0), R.id.txtName));
        assertEquals(2, db().getArchives().size());

        // A later long-press selects again; back leaves selection mode without archiving.
        row(activity, 0).performLongClick();
        assertTrue(activity.isSelectionMode);
        activity.onBackPressed();
        assertFalse(activity.isSelectionMode);
        row(activity, 0).performLongClick();
        shadowOf(activity).clickMenuItem(R.id.action_archive);
        assertEquals(0, rows(activity));
        // With no conversations left the list shows the empty-state text.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtEmpty).getVisibility());
    }

    @Test
    public void recycledRowsShowTheirOwnConversationsSelection() {
        // Twenty users, u10 to u29, each with one received message; the day stays two digits, so
        // each creation string keeps the seeded format. No seed() here, so only these
        // conversations exist and the newest, u29, is row 0.
        for (int day = 10; day < 30; day++) {
            user("u" + day, "User " + day, "", "", 0);
            message("" + day, "u" + day, 1, "Hi", "2026-12-" + day + " 10:00:00", 1);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        row(activity, 0).performLongClick();

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // Position 19 is the last conversation; scrolling there rebinds recycled row views to
        // other conversations, and rows() idles the looper so that happens before the checks.
        list.scrollToPosition(19);
        rows(activity);
        // Only u29 was selected and it is scrolled off, so every visible check box must be clear.
        for (int i = 0; i < list.getChildCount(); i++)
            assertFalse(((CheckBox) list.getChildAt(i).findViewById(R.id.checkBox)).isChecked());
        shadowOf(activity).clickMenuItem(R.id.action_archive);
        assertEquals(1, db().getArchives().size());
        // Archive acts on the selection, not on whatever rows are on screen.
        assertEquals("u29", db().getArchives().get(0).getUser());
    }

    @Test
    public void menuOpensNewChatContactsArchivesBlockedAndSettings() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.action_new_chat);
        Intent newChat = shadowOf(activity).getNextStartedActivity();
        assertEquals(FriendList.class.getName(), newChat.getComponent().getClassName());
        // The new-chat entry opens the contacts list with isSingle set, unlike the plain contacts
        // item.
        assertTrue(newChat.getBooleanExtra("isSingle", false));

        int[] items = {R.id.action_contacts, R.id.action_archives, R.id.action_blocked, R.id.action_settings};
        Class<?>[] screens = {FriendList.class, Archives.class, BlockedUsers.class, Settings.class};
        // items and screens are paired by index, and each click's intent is taken before the next
        // click.
        for (int i = 0; i < items.length; i++) {
            shadowOf(activity).clickMenuItem(items[i]);
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
