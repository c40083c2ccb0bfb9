/*
 * Starts the app on the main song list by hosting ListMainMp3Fragment in the content view, and
 * publishes itself through a static field.
 */
package com.obdara.lagulirikiyethbustami.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.obdara.lagulirikiyethbustami.fragmen.ListMainMp3Fragment;

/**
 * Launcher screen: shows ListMainMp3Fragment. The fragment opens other screens through launcher.
 */
public class MainActivity extends FragmentActivity {

    public static MainActivity launcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Overwritten on every creation, so it points to the latest instance.
        launcher = this;
        // After recreation the fragment manager restores the fragment, and adding it again would
        // stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new ListMainMp3Fragment())
                    .commit();
        }
    }

    public void launch(Intent intent) {
        startActivity(intent);
    }
}
