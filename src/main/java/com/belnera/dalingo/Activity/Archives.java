/*
 * Shows archived messages whose user is not blocked. The messages are read from the shared
 * DatabaseHandler into one list that backs the ArchivedAdapter. LoadArchives rebuilds that list
 * when the screen opens and on each swipe-to-refresh, then switches between the list and an
 * empty-state label. Pressing a row's remove button deletes that user's archive in the database
 * and removes the row with an animation, showing the empty label once nothing remains. The options
 * menu opens the blocked-users and settings screens, or closes this one.
 */
package com.belnera.dalingo.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.belnera.dalingo.Adapters.ArchivedAdapter;
import com.belnera.dalingo.Configuration.AppHandler;
import com.belnera.dalingo.Configuration.DatabaseHandler;
import com.belnera.dalingo.Layout.ItemsDivider;
import com.belnera.dalingo.Message;
import com.belnera.dalingo.R;

import java.util.ArrayList;

public class Archives extends AppCompatActivity {

    DatabaseHandler dbHandler;

    TextView txtEmpty;

    RecyclerView recyclerView;
    ArchivedAdapter aAdapter;

    /**
     * The same list object is passed to aAdapter and is only ever cleared and refilled in place,
     * never reassigned.
     */
    ArrayList<Message> archives;
    LinearLayoutManager layoutManager;

    SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_archives);

        if(getSupportActionBar()!=null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        archives = new ArrayList<>();

        // The listener uses dbHandler, txtEmpty and recyclerView, which are assigned further down;
        // it only runs on a button press, after onCreate has set them.
        aAdapter = new ArchivedAdapter(this, archives, new ArchivedAdapter.ClickListener() {
            @Override
            public void onRemoveButtonPress(View view, int position) {
                // The entry is read before it is removed so its user can be passed to
                // RemoveArchive; the database removal is keyed by that user value, not by the
                // message.
                Message msg = archives.get(position);
                dbHandler.RemoveArchive(msg.getUser());
                archives.remove(position);
                // Notifying a single removal plays the 500 ms remove animation set below instead
                // of rebinding every row.
                aAdapter.notifyItemRemoved(position);
                if (archives.isEmpty()) {
                    txtEmpty.setVisibility(View.VISIBLE); recyclerView.setVisibility(View.GONE);
                }
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        layoutManager = new LinearLayoutManager(this);
        dbHandler = AppHandler.getInstance().getDBHandler();

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        txtEmpty = (TextView) findViewById(R.id.txtEmpty);

        RecyclerView.ItemAnimator animator = new DefaultItemAnimator();
        animator.setAddDuration(500);
        animator.setRemoveDuration(500);
        
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new ItemsDivider(this));
        recyclerView.setItemAnimator(animator);
        recyclerView.setAdapter(aAdapter);

        // Starts with no spinner; LoadArchives also turns it off, which ends a pull-to-refresh
        // once reloading is done.
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                LoadArchives();
            }
        });

        LoadArchives();
    }

    /**
     * Re-reads every archive and keeps only those whose user isBlocked reports false; for example,
     * three archives with one from a blocked user leave two rows.
     */
    private void LoadArchives(){

        ArrayList<Message> tmpMessages = dbHandler.getArchives();

        archives.clear();

        for(int i=0; i<tmpMessages.size();i++)
        {
            Message aMsg = tmpMessages.get(i);
            if(!dbHandler.isBlocked(aMsg.getUser()))
                archives.add(aMsg);

        }

        aAdapter.notifyDataSetChanged();
        swipeRefreshLayout.setRefreshing(false);

        // Check if we have archived message

        if(archives.size()!=0){
            txtEmpty.setVisibility(View.GONE); recyclerView.setVisibility(View.VISIBLE);
        }else{
            txtEmpty.setVisibility(View.VISIBLE); recyclerView.setVisibility(View.GONE);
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
        // Every branch still falls through to the superclass so items not handled here keep their
        // default handling.
        return super.onOptionsItemSelected(item);
    }
}
