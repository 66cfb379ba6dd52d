/*
 * Opening reads the "username" extra and uses it three times against the shared DatabaseHandler:
 * for the title, for the message list handed to ChatAdapter, and to mark those messages checked.
 * The font size reaches the adapter as the saved text, with "16" when nothing was saved.
 */
package com.belnera.dalingo.Activity;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import com.belnera.dalingo.Adapters.ChatAdapter;
import com.belnera.dalingo.Configuration.AppHandler;
import com.belnera.dalingo.Configuration.DatabaseHandler;
import com.belnera.dalingo.Message;
import com.belnera.dalingo.R;

import java.util.ArrayList;

/**
 * One user's thread, oldest first, in the font size saved in Settings. Opening it marks the
 * user's received messages as checked, which clears the inbox badge.
 */
public class ChatBox extends AppCompatActivity {

    DatabaseHandler dbHandler;

    RecyclerView recyclerView;
    ChatAdapter cAdapter;

    ArrayList<Message> messages;
    LinearLayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_box);

        if(getSupportActionBar()!=null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        String strUsername = getIntent().getStringExtra("username");
        dbHandler = AppHandler.getInstance().getDBHandler();
        setTitle(dbHandler.getUser(strUsername).getName());

        String fontSize = PreferenceManager.getDefaultSharedPreferences(this).getString("fontSize", "16");
        // The thread is read before CheckMessages runs, so these Message objects keep the checked
        // flags they had when the chat was opened.
        messages = dbHandler.getMessages(strUsername);
        dbHandler.CheckMessages(strUsername);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        // Stacking from the end opens the list at its bottom, where the newest message sits
        // because the thread is ordered oldest first.
        layoutManager.setStackFromEnd(true);
        cAdapter = new ChatAdapter(this, messages, fontSize);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(cAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes the screen and returns to whichever screen started it.
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
