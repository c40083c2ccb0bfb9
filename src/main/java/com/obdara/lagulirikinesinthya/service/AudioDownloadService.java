/*
 * Receives each request in onStartCommand on the main thread, records it, and hands the same
 * Intent on so onHandleIntent later runs it on the worker, which downloads one song at a time into
 * a randomly named file. Cancel requests carry the song and its queue position under STOP_ID_KEY,
 * and the worker polls the cancelled list between chunks. Each broadcast carries ERROR_DOWNLOAD 0
 * for done, 2 for failure or 3 for cancel, or a progress percentage. A finished song gets its file
 * path and is stored through DatabaseAdapter.
 */
package com.obdara.lagulirikinesinthya.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.obdara.lagulirikinesinthya.Config;
import com.obdara.lagulirikinesinthya.activities.DownloadProgressActivity;
import com.obdara.lagulirikinesinthya.database.DatabaseAdapter;
import com.obdara.lagulirikinesinthya.model.Song;
import com.obdara.lagulirikinesinthya.utils.AppUtils;
import com.obdara.lagulirikiyethbustami.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Downloads songs one at a time on the IntentService worker thread. onStartCommand runs on the
 * main thread and edits queue and cancelledTracks meanwhile; both threads touch the lists only
 * while holding the service's lock. Progress, completion and errors go out as broadcasts whose
 * action is this class's name.
 */
public class AudioDownloadService extends IntentService {
    /**
     * Last song sent with SEND_ID to onStartCommand; a later request for the queue gets this
     * song's progress as its reply.
     */
    Song currentTrack;
    String filePath;
    /**
     * Latest percentage of the running download, written by the worker and read by onStartCommand
     * to answer queue requests.
     */
    int percent = 0;
    /**
     * Streams are fields so the catch block in downloadTrack can close whatever was opened before
     * the failure.
     */
    InputStream inputStream;
    OutputStream outputStream;
    NotificationManager notificationManager;
    NotificationCompat.Builder notificationBuilder;
    Intent intent;
    private ArrayList<Song> cancelledTracks = new ArrayList<>();
    private ArrayList<Song> queue = new ArrayList<>();

    /**
     * The string names the worker thread that IntentService creates.
     */
    public AudioDownloadService() {
        super("");
    }

    /**
     * Compares URLs case-insensitively and returns -1 when none match; synchronized so the worker
     * reads the lists under the same lock that onStartCommand holds while changing them.
     */
    private synchronized int indexOfUrl(ArrayList<Song> list, String url) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getUrl().equalsIgnoreCase(url)) {
                return i;
            }
        }
        return -1;
    }
    /**
     * Sends the whole queue under the lock so it cannot change while being put into the Intent.
     */
    private synchronized void broadcastQueue(){
        Intent intent = new Intent("com.obdara.lagulirikinesinthya.service.AudioDownloadService");
        intent.putExtra("Data_Mp3_Track", queue);
        sendBroadcast(intent);
        Log.i("GET","GETUPDATE");
    }

    /**
     * Without a network connection this returns at once with no broadcast. Otherwise it shows a
     * notification, streams the file in 1024-byte chunks and ends by storing the song (success),
     * deleting the partial file (cancel) or broadcasting code 2 (any exception).
     */
    private void downloadTrack(Song song) {

        if (AppUtils.isNetworkConnected(this)) {

            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationBuilder = new NotificationCompat.Builder(this);
            intent = new Intent(this, DownloadProgressActivity.class);
            // Tapping the notification opens DownloadProgressActivity.
            PendingIntent pi = PendingIntent.getActivity(this, 0, intent, 0);
            notificationBuilder.setContentTitle("Download " + song.getTitle())
                    .setContentText(getResources().getString(R.string.download_in_progress))
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentIntent(pi);
            // Indeterminate bar until the first chunk gives a percentage.
            notificationBuilder.setProgress(0, 0, true);
            // One fixed id means each update replaces the same notification and cancel removes it.
            notificationManager.notify(11556, notificationBuilder.build());
            try {
                // Cleared so a failure before the file exists does not delete the previous song's
                // file; new File(null) then throws and the empty catch swallows it.
                filePath = null;
                URL url = new URL(song.getUrl());
                URLConnection urlConnection = url.openConnection();
                urlConnection.connect();
                // This is -1 when the server sends no length; the percentage then stays 0.
                final int contentFileSize = urlConnection.getContentLength();
                // If the download folder cannot be made, the method ends here with nothing
                // broadcast.
                if (AppUtils.createDirectory(getResources().getString(R.string.download_folder))) {
                    // openStream opens a second connection for the bytes; the one above supplies
                    // only the length.
                    inputStream = new BufferedInputStream(url.openStream(), 8192);
                    // A random UUID name keeps two downloads of the same song from overwriting
                    // each other.
                    filePath = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.download_folder) + "/" + UUID.randomUUID().toString();
                    Log.i("tess",filePath);
                    outputStream = new FileOutputStream(filePath);
                    byte data[] = new byte[1024];
                    long total = 0;
                    int count = 0;
                    while ((count = inputStream.read(data)) != -1) {
                        // Cancel is seen within one chunk of being requested, matched by URL.
                        if (indexOfUrl(cancelledTracks, song.getUrl()) >= 0) {
                            notificationBuilder.setContentText(getResources().getString(R.string.download_cancel));
                            notificationManager.cancel(11556);
                            outputStream.flush();
                            outputStream.close();
                            inputStream.close();
                            synchronized (this) {
                                queue.remove(song);
                            }
                            broadcastQueue();
                            intent = new Intent("com.obdara.lagulirikinesinthya.service.AudioDownloadService");
                            intent.putExtra("ERROR_DOWNLOAD", 3);
                            intent.putExtra("DOWNLOAD_PATH", song.getUrl());
                            intent.putExtra("PERCENT_KEY", 0);
                            sendBroadcast(intent);
                            // drop the partly written file
                            try {
                                new File(filePath).delete();
                            } catch (Exception evt) {
                            }
                            return;
                        }
                        total += count;
                        // total is a long, so total * 100 cannot overflow for large files; 512000
                        // of 1024000 bytes gives 50.
                        percent = contentFileSize > 0 ? (int) (total * 100 / contentFileSize) : 0;
                        outputStream.write(data, 0, count);
                        notificationBuilder.setContentText(percent + " %");
                        notificationBuilder.setProgress(100, percent, false);
                        // The notification and a progress broadcast are sent after every chunk.
                        notificationManager.notify(11556, notificationBuilder.build());
                        intent = new Intent("com.obdara.lagulirikinesinthya.service.AudioDownloadService");
                        intent.putExtra("DOWNLOAD_PATH", song.getUrl());
                        intent.putExtra("PERCENT_KEY", percent);
                        sendBroadcast(intent);
                    }

                    notificationBuilder.setContentText(getResources().getString(R.string.download_ok));
                    notificationManager.cancel(11556);
                    outputStream.flush();
                    outputStream.close();
                    inputStream.close();
                    synchronized (this) {
                        queue.remove(song);
                    }
                    // The saved record points at the downloaded file.
                    song.setPath(filePath);
                    DatabaseAdapter dbAdapter = new DatabaseAdapter(this);
                    dbAdapter.open();
                    dbAdapter.insertTrack(song);
                    dbAdapter.close();
                    intent = new Intent("com.obdara.lagulirikinesinthya.service.AudioDownloadService");
                    // Code 0 with COMPLETE_ID tells listeners which song finished; the queue
                    // broadcast follows.
                    intent.putExtra("ERROR_DOWNLOAD", 0);
                    intent.putExtra("COMPLETE_ID",song.getId());
                    sendBroadcast(intent);
                    broadcastQueue();

                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("DOWNLOAD ERROR", "download error");
                // Reached by any exception, including a null stream or a bad URL.
                notificationManager.cancel(11556);
                intent = new Intent("com.obdara.lagulirikinesinthya.service.AudioDownloadService");
                intent.putExtra("DOWNLOAD_PATH", song.getUrl());
                intent.putExtra("ERROR_DOWNLOAD", 2);
                synchronized (this) {
                    queue.remove(song);
                }
                sendBroadcast(intent);
                // Either stream may still be null here; the exception is swallowed so the file
                // delete below still runs.
                try {
                    inputStream.close();
                    outputStream.close();
                } catch (Exception evt) {
                }
                try {
                    new File(filePath).delete();
                } catch (Exception evt) {
                }
            }
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Intents without SEND_ID, such as cancel-only ones, do nothing on the worker.
        if (intent.hasExtra(Config.SEND_ID)) {
            // a local copy: onStartCommand sets the field meanwhile
            Song currentTrack = (Song) intent.getSerializableExtra(Config.SEND_ID);
            if (indexOfUrl(cancelledTracks, currentTrack.getPath()) < 0) {
                DatabaseAdapter dbAdapter = new DatabaseAdapter(this);
                dbAdapter.open();
                // A song already in the database is not fetched again; it is dropped from the
                // queue and marked cancelled, with no broadcast.
                boolean downloaded = dbAdapter.containsTrack(currentTrack.getId().intValue());
                dbAdapter.close();
                if (!downloaded) {
                    downloadTrack(currentTrack);
                } else {
                    synchronized (this) {
                        cancelledTracks.add(currentTrack);
                        queue.remove(currentTrack);
                    }
                }
            }
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    /**
     * Synchronized on the service, the same lock the worker takes, so list edits here never
     * interleave with its reads.
     */
    @Override
    public synchronized int onStartCommand(Intent intent, int flags, int startid) {
        Bundle bundle = intent.getExtras();
        String stopId = bundle.getString("STOP_ID_KEY");
        if (intent.hasExtra("STOP_ID_KEY") && intent.hasExtra("Data_Mp3_Track")) {
            Log.i("CANCEL", "" + stopId);
            Song song = (Song)intent.getSerializableExtra("Data_Mp3_Track");
            cancelledTracks.add(song);
            Bundle extras = intent.getExtras();
            int position = extras.getInt("STOP_ID_KEY");
            // The int overload removes by position, so the index must match the queue the sender
            // last saw.
            queue.remove(position);
            broadcastQueue();
        }
        if (intent.hasExtra(Config.SEND_ID)) {
            currentTrack = (Song) intent.getSerializableExtra(Config.SEND_ID);
            // Duplicate URLs are not queued twice, though the Intent still reaches the worker
            // through super below.
            if (indexOfUrl(queue, currentTrack.getUrl()) < 0) {
                queue.add(currentTrack);
            }
            // queuing a song again lifts an earlier cancel of it
            int cancelled;
            while ((cancelled = indexOfUrl(cancelledTracks, currentTrack.getUrl())) >= 0) {
                cancelledTracks.remove(cancelled);
            }
            Log.i("ADDED",""+currentTrack.getTitle());
        }
        // Replies with the progress of the last requested song, if any, and the queue.
        if (intent.hasExtra("Data_Mp3_Track")) {
            if (currentTrack != null) {
                Intent progress = new Intent("com.obdara.lagulirikinesinthya.service.AudioDownloadService");
                progress.putExtra("DOWNLOAD_PATH", currentTrack.getUrl());
                progress.putExtra("PERCENT_KEY", percent);
                sendBroadcast(progress);
            }
            broadcastQueue();

        }
        // Passing every Intent to super puts it on the worker queue.
        return super.onStartCommand(intent, flags, startid);
    }




}
