/*
 * Shows every user stored in the shared DatabaseHandler and offers per-row actions. A row can open
 * a Profile, start a voice call in CallScreen or open a ChatBox, each passing the row's username
 * as the "username" extra. An optional "isSingle" boolean extra sets isSelect, in which case
 * opening a chat also closes this list. LoadContacts fills the list once from onCreate and shows
 * an empty-state label when there are no users. The swipe-to-refresh layout is only switched off,
 * and no refresh listener is set.
 */
package com.belnera.dalingo.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.belnera.dalingo.Adapters.FriendsAdapter;
import com.belnera.dalingo.CallScreen;
import com.belnera.dalingo.Configuration.AppHandler;
import com.belnera.dalingo.Configuration.DatabaseHandler;
import com.belnera.dalingo.Layout.ItemsDivider;
import com.belnera.dalingo.R;
import com.belnera.dalingo.User;

import java.util.ArrayList;

public class FriendList extends AppCompatActivity {

    ArrayList<User> users;

    DatabaseHandler dbHandler;
    LinearLayoutManager layoutManager;
    RecyclerView recyclerView;
    FriendsAdapter fAdapter;

    TextView txtEmpty;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * True only when the screen was launched with "isSingle" set to true; a missing bundle or key
     * leaves it false.
     */
    boolean isSelect = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_list);

        if(getSupportActionBar()!=null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Bundle param = getIntent().getExtras();
        if(param!=null){
            // getBoolean returns false for an absent key, so only an explicit true turns select
            // mode on.
            if(param.getBoolean("isSingle"))
                    isSelect = true;
        }
        dbHandler = AppHandler.getInstance().getDBHandler();
        layoutManager = new LinearLayoutManager(this);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        txtEmpty = (TextView) findViewById(R.id.txtEmpty);

        users = new ArrayList<>();
        fAdapter = new FriendsAdapter(FriendList.this, users, new FriendsAdapter.ClickListener() {
            @Override
            public void onProfileButtonPress(View view, int position) {
                Intent profileIntent = new Intent(FriendList.this, Profile.class);
                profileIntent.putExtra("username", users.get(position).getUsername());
                startActivity(profileIntent);
            }

            @Override
            public void onVoiceButtonPress(View view, int position) {
                Intent i = new Intent(FriendList.this, CallScreen.class);
                i.putExtra("username", users.get(position).getUsername());
                // An isIncoming of 0 sends CallScreen down its outgoing path, which dials this
                // username rather than taking a pending incoming call.
                i.putExtra("isIncoming", 0);
                startActivity(i);
            }

            @Override
            public void onMessageButtonPress(View view, int position) {
                Intent messageIntent = new Intent(FriendList.this, ChatBox.class);
                messageIntent.putExtra("username", users.get(position).getUsername());
                startActivity(messageIntent);
                // Finishing after starting the chat means that, in select mode, going back from
                // the chat skips this list.
                if(isSelect){
                    finish();
                }
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new ItemsDivider(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(fAdapter);

        LoadContacts();
    }

    /**
     * Refills the shared list in place from getAllUsers. Both branches stop the spinner and
     * disable the swipe gesture, so the list cannot be pulled to reload; they differ only in the
     * adapter notify and the empty label.
     */
    private void LoadContacts(){
        users.clear();
        users.addAll(dbHandler.getAllUsers());

        Log.d("FriendList", "Contacts loaded successfully.");

        if(users.size()>0){
            fAdapter.notifyDataSetChanged();
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setEnabled(false);
            txtEmpty.setVisibility(View.GONE);
        }else{
            txtEmpty.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setEnabled(false);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_options, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if(id == android.R.id.home){
            finish();
        } else if (id == R.id.action_blocked) {
            startActivity(new Intent(getApplicationContext(), BlockedUsers.class));
        } else if (id == R.id.action_settings) {
            startActivity(new Intent(getApplicationContext(), Settings.class));
        }
        // Unhandled items still reach the superclass for their default handling.
        return super.onOptionsItemSelected(item);
    }
}
