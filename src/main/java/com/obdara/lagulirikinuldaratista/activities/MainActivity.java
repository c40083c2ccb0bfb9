/*
 * Hosts ListMainMp3Fragment and stores itself in a static field so the fragment can start screens
 * via openActivity.
 */
package com.obdara.lagulirikinuldaratista.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.obdara.lagulirikinuldaratista.fragmen.ListMainMp3Fragment;

/** Shows the song list; the fragment opens other screens through instance.openActivity. */
public class MainActivity extends FragmentActivity {

    public static MainActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // Adds the fragment only on first creation; after recreation the fragment manager restores
        // the one already added.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new ListMainMp3Fragment()).commit();
    }

    public void openActivity(Intent intent) {
        startActivity(intent);
    }
}
