/*
 * Shows each Song's title with a Download button; a click starts AudioDownloadService with the
 * song as a Serializable extra under Config.SEND_ID.
 */
package com.obdara.lagulirikinesinthya.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.obdara.lagulirikinesinthya.Config;
import com.obdara.lagulirikinesinthya.model.Song;
import com.obdara.lagulirikinesinthya.service.AudioDownloadService;
import com.obdara.lagulirikiyethbustami.R;

import java.util.ArrayList;

/** Song rows with a "Download" button that hands the song to AudioDownloadService. */
public class SongAdapter extends ArrayAdapter<Song> {
    /**
     * Layout inflated for new rows; kept because getView inflates it itself.
     */
    private int resource;

    /** The last argument is unused; every caller passes null. */
    public SongAdapter(Context context, int resource, ArrayList<Song> songs, Object unused) {
        super(context, resource, songs);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // A recycled row is reused; the layout is inflated only when none is given.
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        final Song song = getItem(position);
        ((TextView) row.findViewById(R.id.title)).setText(song.getTitle());
        Button action = (Button) row.findViewById(R.id.action);
        action.setText("Download");
        // The listener is set anew on every bind, so a recycled row's button always sends the song
        // now shown in it, not the one it held before.
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), AudioDownloadService.class);
                intent.putExtra(Config.SEND_ID, song);
                getContext().startService(intent);
            }
        });
        return row;
    }
}
