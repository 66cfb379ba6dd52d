/*
 * Puts fixed users and messages into the app's database through raw inserts and gives the tests
 * two readers of the screen's list. seed() inserts three users and five messages, and user() and
 * message() can also be called alone to build other data sets. row() and rows() idle the main
 * looper first, so pending layout and adapter updates are applied before the list is read.
 */
package com.belnera.dalingo;

import android.content.ContentValues;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belnera.dalingo.Configuration.AppHandler;
import com.belnera.dalingo.Configuration.DatabaseHandler;

import static org.robolectric.Shadows.shadowOf;

/**
 * Three contacts and their messages, as they reach the database from outside the app.
 * Inbox order: bob (2 unread), cara (1 unread), dan (an image he was sent, none unread).
 */
public class TestData {

    /**
     * Every helper writes through the handler held by the AppHandler singleton, the same one the
     * screens read.
     */
    public static DatabaseHandler db() {
        return AppHandler.getInstance().getDBHandler();
    }

    public static void seed() {
        user("bob", "Bob Brown", "bob@example.com", "555-0101", 0);
        user("cara", "Cara Cole", "cara@example.com", "", 1);
        user("dan", "Dan Dale", "", "555-0103", 0);
        // received 1 marks an incoming message; bob's two incoming messages, cara's one and dan's
        // outgoing image give unread counts of 2, 1 and 0.
        message("1", "bob", 1, "Hi", "2026-12-17 10:00:00", 1);
        message("2", "bob", 2, "file:///nonexistent/photo.png", "2026-12-17 10:15:00", 1);
        message("3", "bob", 1, "Hello Bob", "2026-12-17 10:45:00", 0);
        message("4", "cara", 1, "Lunch?", "2026-12-16 09:00:00", 1);
        message("5", "dan", 2, "file:///nonexistent/map.png", "2026-12-15 08:00:00", 0);
    }

    public static void user(String username, String name, String email, String phone, int gender) {
        ContentValues values = new ContentValues();
        values.put("username", username);
        values.put("name", name);
        values.put("email", email);
        values.put("phone", phone);
        values.put("gender", gender);
        // SQLiteDatabase.insert reports a rejected row by returning -1 rather than throwing.
        db().getWritableDatabase().insert("users", null, values);
    }

    /** A sent message (received 0) was delivered and seen. */
    public static void message(String id, String user, int type, String text, String creation, int received) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("user", user);
        values.put("type", type);
        values.put("message", text);
        values.put("creation", creation);
        values.put("received", received);
        // The flags are the complement of received: received 1 gives sent, delivered and seen all
        // 0, and received 0 gives all three 1.
        values.put("sent", 1 - received);
        values.put("delivered", 1 - received);
        values.put("seen", 1 - received);
        // insertOrThrow turns a rejected message row into an exception that fails the test.
        db().getWritableDatabase().insertOrThrow("messages", null, values);
    }

    /** The row at position of the screen's list, once the main looper has run. */
    public static View row(android.app.Activity activity, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // asking for an off-screen row ends in a NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static int rows(android.app.Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        // Counts the adapter's items rather than the rows on screen, so it includes conversations
        // scrolled out of view.
        return ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }
}
