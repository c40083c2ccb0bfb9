/*
 * Hosts ListMainMp3Fragment in the content view and exposes itself through a static field so the
 * fragment can start activities via openIntent.
 */
package com.obdara.lagulirikinesinthya.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.obdara.lagulirikinesinthya.fragmen.ListMainMp3Fragment;

/** Launcher screen holding the song list; the fragment opens other screens through instance. */
public class MainActivity extends FragmentActivity {
    public static MainActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // On recreation the fragment manager restores the existing fragment, so a new one is
        // placed only on first creation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new ListMainMp3Fragment())
                    .commit();
        }
    }

    public void openIntent(Intent intent) {
        startActivity(intent);
    }
}
