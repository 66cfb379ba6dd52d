/*
 * Shows the preference screen from R.xml.preferences in a PreferenceFragment. Its values are saved
 * to the default shared preferences, which ChatBox reads for "fontSize" and AppHandler reads for
 * "username".
 */
package com.belnera.dalingo.Activity;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.belnera.dalingo.R;

/**
 * The chat font size and the user's own username, under which calls are placed and received.
 */
public class Settings extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getSupportActionBar()!=null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The fragment replaces the activity's root content, so no layout is set here.
        getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
    }

    public static class SettingsFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Each preference declared in that resource is stored as soon as it changes, so no
            // save step is needed.
            addPreferencesFromResource(R.xml.preferences);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
