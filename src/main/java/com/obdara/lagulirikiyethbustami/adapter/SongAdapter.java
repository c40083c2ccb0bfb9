/*
 * Binds songs to list rows whose button asks AudioDownloadService to enqueue that row's song.
 * ArrayAdapter holds the list, while getView only inflates and fills the rows.
 */
package com.obdara.lagulirikiyethbustami.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.obdara.lagulirikiyethbustami.AppConstants;
import com.obdara.lagulirikiyethbustami.R;
import com.obdara.lagulirikiyethbustami.model.Song;
import com.obdara.lagulirikiyethbustami.service.AudioDownloadService;

import java.util.ArrayList;

/**
 * Song rows: the title and a "Download" button that hands the song to AudioDownloadService.
 * The last constructor argument is passed as null by every caller and is not used.
 */
public class SongAdapter extends ArrayAdapter<Song> {

    /**
     * Kept because ArrayAdapter gives no access to the layout id it was given.
     */
    private final int resource;

    public SongAdapter(Context context, int resource, ArrayList<Song> songs, Object unused) {
        super(context, resource, songs);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when ListView has none to recycle; attachToRoot false applies
            // the parent's layout params without attaching the row.
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        final Song song = getItem(position);
        ((TextView) convertView.findViewById(R.id.title)).setText(song.getTitle());
        Button action = (Button) convertView.findViewById(R.id.action);
        action.setText("Download");
        // Set again on each bind because a recycled row may have shown another song; the captured
        // song is always this position's.
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), AudioDownloadService.class);
                // The Song goes as a Serializable extra under the enqueue key, not under the key
                // of the queue and cancel requests.
                intent.putExtra(AppConstants.DATA_MP3_TRACK, song);
                getContext().startService(intent);
            }
        });
        return convertView;
    }
}
