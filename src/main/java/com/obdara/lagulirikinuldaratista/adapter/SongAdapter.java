/*
 * Lists SongItem titles; each row and its Play button open PlayerActivity. The adapter keeps its
 * own reference to the list so the click can pass the whole list as a Serializable extra.
 */
package com.obdara.lagulirikinuldaratista.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.obdara.lagulirikinuldaratista.activities.PlayerActivity;
import com.obdara.lagulirikinuldaratista.model.SongItem;
import com.obdara.lagulirikiyethbustami.R;

import java.util.ArrayList;

/**
 * Rows of song titles with a "Play" button. The button or a tap on the row opens PlayerActivity
 * with the whole list ("songs") and the row's position ("position").
 */
public class SongAdapter extends ArrayAdapter<SongItem> {

    private final Context context;
    private final int resource;
    /**
     * The same list given to the superclass, so songs.get(position) matches getItem(position).
     */
    private final ArrayList<SongItem> songs;

    public SongAdapter(Context context, int resource, ArrayList<SongItem> songs, Object unused) {
        super(context, resource, songs);
        this.context = context;
        this.resource = resource;
        this.songs = songs;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is given.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(resource, parent, false);
        ((TextView) row.findViewById(R.id.title)).setText(songs.get(position).getTitle());
        Button action = (Button) row.findViewById(R.id.action);
        action.setText("Play");
        // One listener per bind, capturing this row's position, is shared by the row and its
        // button, so both start the same list at the same index; tapping row 2 sends position 2.
        View.OnClickListener play = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, PlayerActivity.class);
                intent.putExtra("songs", songs);
                intent.putExtra("position", position);
                context.startActivity(intent);
            }
        };
        row.setOnClickListener(play);
        action.setOnClickListener(play);
        return row;
    }
}
