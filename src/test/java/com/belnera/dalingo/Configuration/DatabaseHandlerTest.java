/*
 * Checks the database handler against the seeded rows: per-user inbox and archive lists with
 * unread counts, blocking, lookup of an unknown user, and the timestamp text from AppHandler.
 * rows() flattens a list to user:id:count entries, so one string comparison covers both order and
 * counts.
 */
package com.belnera.dalingo.Configuration;

import com.belnera.dalingo.Message;
import com.belnera.dalingo.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static com.belnera.dalingo.TestData.db;
import static com.belnera.dalingo.TestData.seed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {

    @Before
    public void setUp() {
        seed();
    }

    /**
     * Each conversation becomes user:id:count followed by a space; trim drops the last space, and
     * an empty list gives an empty string.
     */
    private static String rows(ArrayList<Message> conversations) {
        StringBuilder s = new StringBuilder();
        for (Message m : conversations) s.append(m.getUser()).append(':').append(m.getId()).append(':').append(m.getCounts()).append(' ');
        return s.toString().trim();
    }

    @Test
    public void inboxAndArchivesHoldEachUsersNewestMessageWithUnreadCount() {
        // bob's newest is message 3, with messages 1 and 2 unread; cara has one unread; dan's only
        // message was sent, so his count is 0.
        assertEquals("bob:3:2 cara:4:1 dan:5:0", rows(db().getInbox()));
        assertEquals("", rows(db().getArchives()));

        db().AddArchive("cara");
        db().CheckMessages("bob");
        // Archiving moves cara's row out of the inbox with its count kept; marking bob's messages
        // read zeroes his count.
        assertEquals("bob:3:0 dan:5:0", rows(db().getInbox()));
        assertEquals("cara:4:1", rows(db().getArchives()));

        db().RemoveArchive("cara");
        assertEquals("bob:3:0 cara:4:1 dan:5:0", rows(db().getInbox()));
        assertEquals("", rows(db().getArchives()));
    }

    @Test
    public void blockAndUnblock() {
        db().AddBlock("cara");
        // Blocking twice still leaves a single blocked entry.
        db().AddBlock("cara");
        assertTrue(db().isBlocked("cara"));
        assertFalse(db().isBlocked("bob"));
        ArrayList<User> blocked = db().RetrieveBlockedUsers();
        assertEquals(1, blocked.size());
        assertEquals("Cara Cole", blocked.get(0).getName());

        db().RemoveBlock("cara");
        assertFalse(db().isBlocked("cara"));
        assertTrue(db().RetrieveBlockedUsers().isEmpty());
    }

    @Test
    public void unknownUserHasOnlyItsUsername() {
        User user = db().getUser("eve");
        assertEquals("eve", user.getUsername());
        // Each missing field is an empty string; a null would be joined as the text null and fail.
        assertEquals("", user.getName() + user.getEmail() + user.getPhone() + user.getIcon());
    }

    @Test
    public void timestampNamesDirectionAndKeepsWhatDoesNotParse() {
        // true gives Received and false gives Sent; the seconds are dropped from the shown time.
        assertEquals("Received Dec 17, 10:45", AppHandler.getTimestamp("2026-12-17 10:45:00", true));
        assertEquals("Sent Jan 5, 08:03", AppHandler.getTimestamp("2026-01-05 08:03:59", false));
        // A string that does not parse is shown unchanged after the prefix.
        assertEquals("Sent yesterday", AppHandler.getTimestamp("yesterday", false));
    }
}
