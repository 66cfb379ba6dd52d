/*
 * The "username" extra picks the user from the shared database; an unknown name still shows, with
 * only its username filled in. The icon loads through Picasso with a gender placeholder, and the
 * block button adds the username to the blocked table.
 */
package com.belnera.dalingo.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belnera.dalingo.Configuration.AppHandler;
import com.belnera.dalingo.Configuration.DatabaseHandler;
import com.belnera.dalingo.R;
import com.belnera.dalingo.User;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * One user's details, with a button that blocks the user.
 */
public class Profile extends AppCompatActivity {

    DatabaseHandler dbHandler;
    User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        if(getSupportActionBar()!=null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        dbHandler = AppHandler.getInstance().getDBHandler();
        user = dbHandler.getUser(getIntent().getStringExtra("username"));

        CircleImageView icon = (CircleImageView) findViewById(R.id.icon);
        // Gender 0 gets the male drawable, and any other value gets the female one.
        int placeHolder = user.getGender() == 0 ? R.drawable.default_male : R.drawable.default_female;
        // An icon that is blank or the literal text "null" counts as absent and skips loading
        // altogether.
        if ((user.getIcon().trim().isEmpty()) || (user.getIcon().equals("null"))) {
            icon.setImageResource(placeHolder);
        } else {
            // The placeholder shows while the image loads and stays if loading fails.
            Picasso.with(this).load(user.getIcon()).error(placeHolder).placeholder(placeHolder).into(icon);
        }

        ((TextView) findViewById(R.id.txtName)).setText(user.getName());
        ((TextView) findViewById(R.id.txtUsername)).setText(user.getUsername());
        ((TextView) findViewById(R.id.txtEmail)).setText(user.getEmail());
        ((TextView) findViewById(R.id.txtPhone)).setText(user.getPhone());

        findViewById(R.id.btnBlock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AddBlock ignores a repeat, so tapping again keeps one blocked row but shows the
                // toast again; the inbox leaves this user out on its next load.
                dbHandler.AddBlock(user.getUsername());
                Toast.makeText(Profile.this, user.getUsername() + " is blocked.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
