/*
 * Robolectric tests for the Archives and BlockedUsers screens and for the empty placeholder of
 * every list screen. Each test builds a fresh activity over data written through db() after
 * seed().
 */
package com.belnera.dalingo.Activity;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.belnera.dalingo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static com.belnera.dalingo.TestData.db;
import static com.belnera.dalingo.TestData.row;
import static com.belnera.dalingo.TestData.rows;
import static com.belnera.dalingo.TestData.seed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class ArchivesTest {

    private static String name(Activity activity, int position) {
        return ((TextView) row(activity, position).findViewById(R.id.txtName)).getText().toString();
    }

    @Test
    public void archivesLeaveOutBlockedUsersRemoveAndRefresh() {
        seed();
        // Three archived users with cara blocked should leave two rows, since Archives filters out
        // blocked users the way the inbox does.
        for (String user : new String[]{"bob", "cara", "dan"}) db().AddArchive(user);
        db().AddBlock("cara");
        Archives archives = Robolectric.buildActivity(Archives.class).setup().get();
        assertEquals(2, rows(archives));
        assertEquals("Bob Brown", name(archives, 0));

        // A second tap while the row is leaving is ignored.
        View remove = row(archives, 0).findViewById(R.id.btnRemove);
        remove.performClick();
        remove.performClick();
        assertEquals(1, rows(archives));
        // Removing bob from the archives clears his archived flag, so he is back in the inbox.
        assertEquals("bob", db().getInbox().get(0).getUser());

        SwipeRefreshLayout swipe = (SwipeRefreshLayout) archives.findViewById(R.id.swipeLayout);
        swipe.setRefreshing(true);
        // The listener is read from the layout's field and called directly, and the screen has to
        // end the spinner itself.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void unblockRemovesTheRowAndBringsTheArchiveBack() {
        seed();
        db().AddArchive("bob");
        // bob is both archived and blocked, and dan only blocked, so the blocked list has two rows
        // and Archives hides bob until he is unblocked.
        db().AddBlock("bob");
        db().AddBlock("dan");
        BlockedUsers blocked = Robolectric.buildActivity(BlockedUsers.class).setup().get();
        assertEquals(2, rows(blocked));
        assertEquals("Bob Brown", name(blocked, 0));

        View unblock = row(blocked, 0).findViewById(R.id.btnUnblock);
        unblock.performClick();
        // The second tap lands on a row already removed and should cause no second change.
        unblock.performClick();
        assertEquals("bob is not blocked anymore.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows(blocked));
        assertEquals("Bob Brown", name(Robolectric.buildActivity(Archives.class).setup().get(), 0));
    }

    @Test
    public void listScreensShowTheirPlaceholderWhenEmpty() {
        // There is no seed() call here, so each screen opens with nothing to list. The check
        // expects 0, which is View.VISIBLE, and the class name labels a failing screen.
        Class<?>[] screens = {MainActivity.class, FriendList.class, Archives.class, BlockedUsers.class};
        for (Class<?> screen : screens) {
            Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get();
            assertEquals(screen.getSimpleName(), 0, activity.findViewById(R.id.txtEmpty).getVisibility());
        }
    }
}
