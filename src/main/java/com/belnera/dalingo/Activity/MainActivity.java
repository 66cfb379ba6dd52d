/*
 * The inbox is one ArrayList created in onCreate and refilled in place by LoadInbox on every
 * resume, so InboxAdapter keeps showing the current rows. A tap opens ChatBox for the row's user.
 * A long press sets isSelectionMode, after which InboxAdapter reports checkbox changes through
 * prepareSelection into selection. The options menu is rebuilt whenever the mode changes. The
 * archive action writes the selected users to the database, leaves the mode and reloads, and Back
 * leaves selection mode before it leaves the screen.
 */
package com.belnera.dalingo.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.belnera.dalingo.Adapters.InboxAdapter;
import com.belnera.dalingo.Configuration.AppHandler;
import com.belnera.dalingo.Configuration.DatabaseHandler;
import com.belnera.dalingo.Layout.ItemsDivider;
import com.belnera.dalingo.Message;
import com.belnera.dalingo.R;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The inbox: one row per conversation, leaving out users who are currently blocked. A long press
 * enters selection mode, in which the checked conversations can be archived.
 */
public class MainActivity extends AppCompatActivity {

    DatabaseHandler dbHandler;

    TextView txtEmpty;

    RecyclerView recyclerView;
    InboxAdapter iAdapter;

    ArrayList<Message> messages;
    LinearLayoutManager layoutManager;

    /**
     * Public so InboxAdapter can read it; every change is followed by notifyDataSetChanged and
     * invalidateOptionsMenu, so the rows and the menu match it.
     */
    public boolean isSelectionMode = false;

    // Users of the checked conversations. InboxAdapter binds each row's checkbox from it, so a
    // recycled row shows its own conversation's state.
    public HashSet<String> selection = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // LoadInbox clears and refills this same list instead of assigning a new one, since it is
        // the list handed to InboxAdapter.
        messages = new ArrayList<>();
        dbHandler = AppHandler.getInstance().getDBHandler();

        iAdapter = new InboxAdapter(this, messages, new InboxAdapter.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                Intent chatIntent = new Intent(MainActivity.this, ChatBox.class);
                // The position indexes the filtered list, so it matches the row the adapter drew
                // even when blocked users were left out.
                chatIntent.putExtra("username", messages.get(position).getUser());
                startActivity(chatIntent);
            }

            @Override
            public boolean onLongClick(View view, int position) {
                if (!isSelectionMode) {
                    isSelectionMode = true;
                    iAdapter.notifyDataSetChanged();
                    invalidateOptionsMenu();
                }
                return true;
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        txtEmpty = (TextView) findViewById(R.id.txtEmpty);
        layoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new ItemsDivider(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(iAdapter);
    }

    /**
     * Reloads each time the inbox shows, so chats read and archives removed elsewhere show here.
     * A username saved in Settings meanwhile starts the call client.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // StartSinchClient returns at once when a client already runs, so calling it on every
        // resume starts it at most once.
        AppHandler.getInstance().StartSinchClient();
        LoadInbox();
    }

    private void LoadInbox() {

        // getInbox still contains blocked users; each one is dropped here, at the cost of one
        // isBlocked query per conversation.
        ArrayList<Message> tmpMessages = dbHandler.getInbox();

        messages.clear();

        for (Message aMsg : tmpMessages) {
            if (!dbHandler.isBlocked(aMsg.getUser()))
                messages.add(aMsg);
        }

        iAdapter.notifyDataSetChanged();

        // An empty inbox swaps the list for the txtEmpty placeholder.
        if (messages.size() != 0) {
            txtEmpty.setVisibility(View.GONE); recyclerView.setVisibility(View.VISIBLE);
        } else {
            txtEmpty.setVisibility(View.VISIBLE); recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Called by InboxAdapter on every check change of a row.
     */
    public void prepareSelection(View view, boolean isChecked, int position) {
        // Keyed by username rather than position, so a check survives rows being recycled; adding
        // the same name twice leaves one entry.
        String user = messages.get(position).getUser();
        if (isChecked) selection.add(user);
        else selection.remove(user);
    }

    private void LeaveSelectionMode() {
        // The set is emptied before the rebind, so every row draws unchecked when selection mode
        // ends.
        selection.clear();
        isSelectionMode = false;
        iAdapter.notifyDataSetChanged();
        invalidateOptionsMenu();
    }

    @Override
    public void onBackPressed() {
        if (isSelectionMode) LeaveSelectionMode();
        else super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Selection mode shows only the archive action.
        if (isSelectionMode) {
            getMenuInflater().inflate(R.menu.menu_selection, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_main, menu);
            getMenuInflater().inflate(R.menu.menu_options, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_archive) {
            // Archiving marks every message of each checked user. Selection mode is left first,
            // then LoadInbox drops those conversations, because getInbox reads only unarchived
            // messages.
            for (String user : selection)
                dbHandler.AddArchive(user);
            LeaveSelectionMode();
            LoadInbox();
        } else if (id == R.id.action_new_chat) {
            Intent newChat = new Intent(getApplicationContext(), FriendList.class);
            // New chat and contacts both open FriendList; only new chat passes isSingle as true.
            newChat.putExtra("isSingle", true);
            startActivity(newChat);
        } else if (id == R.id.action_contacts) {
            startActivity(new Intent(getApplicationContext(), FriendList.class));
        } else if (id == R.id.action_archives) {
            startActivity(new Intent(getApplicationContext(), Archives.class));
        } else if (id == R.id.action_blocked) {
            startActivity(new Intent(getApplicationContext(), BlockedUsers.class));
        } else if (id == R.id.action_settings) {
            startActivity(new Intent(getApplicationContext(), Settings.class));
        }
        return super.onOptionsItemSelected(item);
    }
}
