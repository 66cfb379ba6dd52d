/*
 * Lists blocked users from the shared DatabaseHandler in a RecyclerView and lets each one be
 * unblocked. onCreate wires the adapter to the users list, loads the list once from
 * RetrieveBlockedUsers, and chooses between the list and an empty-state label. Unblocking removes
 * the block in the database and shows a toast. It then removes the row with a one-second
 * animation, switching to the label when the last user goes.
 */
package com.belnera.dalingo.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belnera.dalingo.Adapters.BlockedUsersAdapter;
import com.belnera.dalingo.Configuration.AppHandler;
import com.belnera.dalingo.Configuration.DatabaseHandler;
import com.belnera.dalingo.Layout.ItemsDivider;
import com.belnera.dalingo.R;
import com.belnera.dalingo.User;

import java.util.ArrayList;

public class BlockedUsers extends AppCompatActivity {

    ArrayList<User> users;
    RecyclerView recyclerView;
    BlockedUsersAdapter bAdapter;
    LinearLayoutManager layoutManager;

    DatabaseHandler dbHandler;

    TextView txtEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blocked_users);

        if(getSupportActionBar()!=null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        users = new ArrayList<>();

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        dbHandler = AppHandler.getInstance().getDBHandler();
        layoutManager = new LinearLayoutManager(this);
        txtEmpty = (TextView) findViewById(R.id.txtEmpty);

        RecyclerView.ItemAnimator mAnim = new DefaultItemAnimator();
        mAnim.setAddDuration(1000);
        mAnim.setRemoveDuration(1000);

        bAdapter = new BlockedUsersAdapter(this, users, new BlockedUsersAdapter.ClickListener() {
            @Override
            public void onRemoveBlockButtonClicked(View view, int position) {
                // The username is read before the entry is removed, and the toast reads it again,
                // so users.remove must stay after both lines.
                dbHandler.RemoveBlock(users.get(position).getUsername());
                Toast.makeText(BlockedUsers.this, users.get(position).getUsername() + " is not blocked anymore.", Toast.LENGTH_SHORT).show();
                users.remove(position);
                bAdapter.notifyItemRemoved(position);
                if (users.isEmpty()) {
                    recyclerView.setVisibility(View.GONE); txtEmpty.setVisibility(View.VISIBLE);
                }
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new ItemsDivider(this));
        recyclerView.setItemAnimator(mAnim);
        recyclerView.setAdapter(bAdapter);

        // Retrieve BlockedUser

        if(!users.isEmpty()){ users.clear(); }
        // The list is filled in place after the adapter is attached, so the notifyDataSetChanged
        // below makes the rows appear.
        users.addAll(dbHandler.RetrieveBlockedUsers());

        if(users.size()>0){
            recyclerView.setVisibility(View.VISIBLE);
            txtEmpty.setVisibility(View.GONE);
            bAdapter.notifyDataSetChanged();
        }else{
            recyclerView.setVisibility(View.GONE);
            txtEmpty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow closes this screen and returns to the previous one.
        if(id == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
