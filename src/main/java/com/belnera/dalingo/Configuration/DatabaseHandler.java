/*
 * Wraps one SQLite file with three tables: users keyed by username, messages keyed by id, and
 * blocked usernames. Reads run parameterized queries and turn each cursor row into a User or
 * Message by column name in toUser and toMessage. The conversation-level writes update every
 * message of one user at once. getUser and RetrieveBlockedUsers never return null users; they fall
 * back to a User carrying only the username.
 */
package com.belnera.dalingo.Configuration;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belnera.dalingo.Message;
import com.belnera.dalingo.User;

import java.util.ArrayList;

/**
 * Local store of users, messages and blocked usernames. Messages reach it from outside the app;
 * the screens read them and change only their checked and archived flags.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    /**
     * Raising this number runs onUpgrade, which drops every table with all its rows before
     * recreating them.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "dalingo.db";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Text columns default to empty strings, so rows stored without them read back as "",
        // matching User's empty starting fields. Gender defaults to 0, which selects the male
        // placeholder.
        db.execSQL("CREATE TABLE users (username TEXT PRIMARY KEY, name TEXT DEFAULT '', email TEXT DEFAULT '', " +
                "phone TEXT DEFAULT '', icon TEXT DEFAULT '', gender INTEGER DEFAULT 0)");
        // creation is plain text, so sorting it gives time order only while values keep the
        // "yyyy-MM-dd HH:mm:ss" layout that getTimestamp parses. received marks incoming messages,
        // and checked is set when the chat is opened.
        db.execSQL("CREATE TABLE messages (id TEXT PRIMARY KEY, user TEXT, type INTEGER DEFAULT 1, message TEXT DEFAULT '', " +
                "creation TEXT, sent INTEGER DEFAULT 0, delivered INTEGER DEFAULT 0, seen INTEGER DEFAULT 0, " +
                "received INTEGER DEFAULT 0, checked INTEGER DEFAULT 0, archived INTEGER DEFAULT 0)");
        // The primary key makes each blocked username unique, which AddBlock's conflict rule
        // relies on.
        db.execSQL("CREATE TABLE blocked (username TEXT PRIMARY KEY)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS users");
        db.execSQL("DROP TABLE IF EXISTS messages");
        db.execSQL("DROP TABLE IF EXISTS blocked");
        onCreate(db);
    }

    /**
     * An unknown username gives a User with that username and every other field empty.
     */
    public User getUser(String username) {
        User user = new User();
        user.setUsername(username);
        Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM users WHERE username = ?", new String[]{username});
        if (cursor.moveToFirst()) user = toUser(cursor);
        cursor.close();
        return user;
    }

    public ArrayList<User> getAllUsers() {
        ArrayList<User> users = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM users ORDER BY name", null);
        while (cursor.moveToNext()) users.add(toUser(cursor));
        cursor.close();
        return users;
    }

    /**
     * Inbox: one row per user that has messages outside the archive. Blocked users are left for
     * the screen to filter, as Archives does.
     */
    public ArrayList<Message> getInbox() { return getConversations(0); }

    public ArrayList<Message> getArchives() { return getConversations(1); }

    /**
     * One row per user: that user's newest message with the given archived flag, newest
     * conversation first. Its count is the user's received messages not yet checked.
     */
    private ArrayList<Message> getConversations(int archived) {
        ArrayList<Message> messages = new ArrayList<>();
        // SQLite fills the plain columns of * from the row holding MAX(creation) in each group, so
        // every row carries the user's newest message. SUM adds 1 for each row where the
        // comparison holds: a user with two unchecked received messages and one sent message gets
        // counts 2. The outer ordering by creation then uses that newest time.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT *, MAX(creation), SUM(received = 1 AND checked = 0) AS counts " +
                "FROM messages WHERE archived = ? GROUP BY user ORDER BY creation DESC", new String[]{String.valueOf(archived)});
        while (cursor.moveToNext()) messages.add(toMessage(cursor));
        cursor.close();
        return messages;
    }

    /**
     * One user's thread, oldest first.
     */
    public ArrayList<Message> getMessages(String user) {
        ArrayList<Message> messages = new ArrayList<>();
        // There is no archived filter, so archived conversations open in full too.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM messages WHERE user = ? ORDER BY creation", new String[]{user});
        while (cursor.moveToNext()) messages.add(toMessage(cursor));
        cursor.close();
        return messages;
    }

    /**
     * Marks the user's messages as checked, which clears the unread count of the conversation.
     */
    public void CheckMessages(String user) { UpdateMessages(user, "checked", 1); }

    public void AddArchive(String user) { UpdateMessages(user, "archived", 1); }

    public void RemoveArchive(String user) { UpdateMessages(user, "archived", 0); }

    /**
     * The update covers only messages stored at the time of the call. A later message gets the
     * column default of 0, so a new message for an archived user shows in the inbox.
     */
    private void UpdateMessages(String user, String column, int value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        getWritableDatabase().update("messages", values, "user = ?", new String[]{user});
    }

    public void AddBlock(String username) {
        ContentValues values = new ContentValues();
        values.put("username", username);
        // Blocking a user twice leaves one row and raises no error.
        getWritableDatabase().insertWithOnConflict("blocked", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void RemoveBlock(String username) {
        getWritableDatabase().delete("blocked", "username = ?", new String[]{username});
    }

    public boolean isBlocked(String username) {
        // Counts the matching rows instead of fetching them; the primary key allows at most one.
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), "blocked", "username = ?", new String[]{username}) > 0;
    }

    public ArrayList<User> RetrieveBlockedUsers() {
        ArrayList<User> users = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT username FROM blocked", null);
        while (cursor.moveToNext()) users.add(getUser(cursor.getString(0)));
        cursor.close();
        return users;
    }

    private User toUser(Cursor cursor) {
        User user = new User();
        user.setUsername(cursor.getString(cursor.getColumnIndexOrThrow("username")));
        user.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
        user.setEmail(cursor.getString(cursor.getColumnIndexOrThrow("email")));
        user.setPhone(cursor.getString(cursor.getColumnIndexOrThrow("phone")));
        user.setIcon(cursor.getString(cursor.getColumnIndexOrThrow("icon")));
        user.setGender(cursor.getInt(cursor.getColumnIndexOrThrow("gender")));
        return user;
    }

    private Message toMessage(Cursor cursor) {
        Message message = new Message();
        message.setId(cursor.getString(cursor.getColumnIndexOrThrow("id")));
        message.setUser(cursor.getString(cursor.getColumnIndexOrThrow("user")));
        message.setType(cursor.getInt(cursor.getColumnIndexOrThrow("type")));
        message.setMessage(cursor.getString(cursor.getColumnIndexOrThrow("message")));
        message.setCreation(cursor.getString(cursor.getColumnIndexOrThrow("creation")));
        message.setSent(cursor.getInt(cursor.getColumnIndexOrThrow("sent")));
        message.setDelievered(cursor.getInt(cursor.getColumnIndexOrThrow("delivered")));
        message.setSeen(cursor.getInt(cursor.getColumnIndexOrThrow("seen")));
        message.setReceived(cursor.getInt(cursor.getColumnIndexOrThrow("received")));
        message.setChecked(cursor.getInt(cursor.getColumnIndexOrThrow("checked")));
        message.setArchived(cursor.getInt(cursor.getColumnIndexOrThrow("archived")));
        // getColumnIndex gives -1 when the query has no counts column, as with getMessages, and
        // the count is then left unset.
        int counts = cursor.getColumnIndex("counts");
        if (counts >= 0) message.setCount(cursor.getInt(counts));
        return message;
    }
}
