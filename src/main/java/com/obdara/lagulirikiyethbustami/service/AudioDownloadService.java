package com.obdara.lagulirikiyethbustami.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.obdara.lagulirikiyethbustami.AppConstants;
import com.obdara.lagulirikiyethbustami.R;
import com.obdara.lagulirikiyethbustami.activities.DownloadProgressActivity;
import com.obdara.lagulirikiyethbustami.database.TrackDatabase;
import com.obdara.lagulirikiyethbustami.model.Song;
import com.obdara.lagulirikiyethbustami.utils.AppUtils;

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
 * onStartCommand records enqueue and cancel requests on the main thread, while onHandleIntent
 * downloads one intent at a time on the worker thread; both threads touch the lists only while
 * holding the service's lock. The download loop polls cancelledTracks each chunk, which is how a
 * cancel reaches a running download.
 */
public class AudioDownloadService extends IntentService {

	private ArrayList<Song> cancelledTracks = new ArrayList<Song>();
	private ArrayList<Song> downloadQueue = new ArrayList<Song>();
	// notification  id
	int notifyId = 11556;
	// download progress in percent
	int progress = 0;
	// the MP3 track
	Song currentTrack;
	// custom broadcast intent
	Intent broadcastIntent;
	// notification manager
	NotificationManager notificationManager;
	InputStream inputStream;
	OutputStream outputStream;
	// path of download file
	String filePath;
	// notification builder
	NotificationCompat.Builder notificationBuilder;



	public AudioDownloadService() {
		// The system creates the service through this no-arg constructor; the name only labels the
		// worker thread.
		super("");
	}

	public AudioDownloadService(String name) {
		super(name);
		
	}
	
	/**
	 * Case-insensitive URL match; returns -1 when absent.
	 */
	private synchronized int indexOfUrl(ArrayList<Song> queue,
			String url) {
		for (int i = 0; i < queue.size(); i++) {
			if (queue.get(i).getUrl().equalsIgnoreCase(url)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Sends the whole queue under "Data_Mp3_Track" as a Serializable extra.
	 */
	private synchronized void broadcastUpdate() {
		Intent broadcastIntent = new Intent(
				"com.obdara.lagulirikiyethbustami.service.AudioDownloadService");
		broadcastIntent.putExtra(
				"Data_Mp3_Track",
				downloadQueue);
		sendBroadcast(broadcastIntent);
		Log.i("GET", "GETUPDATE");
	}

	private void downloadTrack(Song track) {

		// With no connection the method returns without any notification or broadcast.
		if (AppUtils.isNetworkConnected(this)) {
			notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			notificationBuilder = new NotificationCompat.Builder(this);
			broadcastIntent = new Intent(this,
					DownloadProgressActivity.class);
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
					broadcastIntent, 0);
			notificationBuilder.setContentTitle(
					"Download " + track.getTitle())
					.setContentText(getResources().getString(R.string.download_in_progress))
					.setSmallIcon(R.drawable.ic_launcher)
					.setContentIntent(contentIntent);
			notificationBuilder.setProgress(0, 0, true);
			// A single fixed notifyId, so every download reuses and overwrites the same
			// notification.
			notificationManager.notify(notifyId, notificationBuilder.build());

			try {
				filePath = null;
				URL url = new URL(track.getUrl());
				URLConnection connection = url.openConnection();
				connection.connect();
				// this will be useful so that you can show a typical 0-100% progress bar
				int lengthOfFile = connection.getContentLength();
				// download the file
				if (AppUtils.ensureDirectory(getResources().getString(R.string.download_folder))) {
					// openStream makes a second request; the first connection served only for the
					// content length.
					inputStream = new BufferedInputStream(url.openStream(), 8192);

					// Random UUID name with no extension; the path reaches the database through
					// setFilePath.
					filePath = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.download_folder) + "/" + UUID.randomUUID().toString();

					Log.i("tess", filePath);
					outputStream = new FileOutputStream(filePath);

					// Each read yields at most 1024 bytes, and every chunk triggers a notification
					// and a broadcast, so 4 MB gives about 4096 of each.
					byte[] data = new byte[1024];
					long total = 0;
					int count = 0;

					while ((count = inputStream.read(data)) != -1) {

						// Checked before writing, so a cancelled chunk is never written and the
						// partial file is deleted.
						if (indexOfUrl(cancelledTracks, track.getUrl()) >= 0) {
							// The download was cancelled remove the node and
							// dismiss the notification
							notificationBuilder.setContentText(getResources().getString(R.string.download_cancel));
							notificationManager.cancel(notifyId);
							outputStream.flush();
							outputStream.close();
							inputStream.close();
							synchronized (this) {
								downloadQueue.remove(track);
							}
							broadcastUpdate();
							// ERROR_DOWNLOAD codes sent by this class: 3 cancelled, 0 complete, 2
							// failed.
							broadcastIntent = new Intent(
									"com.obdara.lagulirikiyethbustami.service.AudioDownloadService");
							broadcastIntent.putExtra(
									"ERROR_DOWNLOAD",
									3);
							broadcastIntent.putExtra(
									"DOWNLOAD_PATH", track.getUrl());
							broadcastIntent.putExtra("PERCENT_KEY", 0);
							sendBroadcast(broadcastIntent);
							// abort the download and delete the partial file
							try {
								File f = new File(filePath);
								f.delete();
							} catch (Exception k) {
								// do nothing
							}
							return;

						}

						total += count;

						// Long arithmetic keeps total * 100 from overflowing: 512000 of 2048000
						// bytes gives 25.
						// Without a length (-1) the progress stays 0.
						progress = lengthOfFile > 0 ? (int) ((total * 100) / lengthOfFile) : 0;
						// write to file
						outputStream.write(data, 0, count);

						notificationBuilder.setContentText(progress
								+ " %");
						notificationBuilder.setProgress(100, progress, false);
						notificationManager
								.notify(notifyId, notificationBuilder.build());

						broadcastIntent = new Intent(
								"com.obdara.lagulirikiyethbustami.service.AudioDownloadService");
						broadcastIntent.putExtra(
								"DOWNLOAD_PATH", track.getUrl());
						broadcastIntent.putExtra("PERCENT_KEY",
								progress);
						sendBroadcast(broadcastIntent);

					}

					// Update the notification

					notificationBuilder.setContentText(
									getResources().getString(R.string.download_ok));
					notificationManager.cancel(notifyId);
					// close the streams
					outputStream.flush();
					outputStream.close();
					inputStream.close();

					synchronized (this) {
						downloadQueue.remove(track);
					}
					// Set before addTrack so the stored record carries the local path.
					track.setFilePath(filePath);
					// add the track to the database


					TrackDatabase db = new TrackDatabase(this);
					db.open();
					db.addTrack(track);

					db.close();
					broadcastIntent = new Intent(
							"com.obdara.lagulirikiyethbustami.service.AudioDownloadService");
					broadcastIntent.putExtra(
							"ERROR_DOWNLOAD",
							0);
					broadcastIntent.putExtra(
							"COMPLETE_ID", track.getId());
					// store the internal storage path s history
					track.setFilePath(filePath);
					sendBroadcast(broadcastIntent);
					broadcastUpdate();

				}

			} catch (Exception e) {
				e.printStackTrace();
				Log.e("DOWNLOAD ERROR", "download error");
				notificationManager.cancel(notifyId);
				broadcastIntent = new Intent(
						"com.obdara.lagulirikiyethbustami.service.AudioDownloadService");
				broadcastIntent.putExtra(
						"DOWNLOAD_PATH", track.getUrl());
				broadcastIntent.putExtra("ERROR_DOWNLOAD",
						2);
				synchronized (this) {
					downloadQueue.remove(track);
				}
				sendBroadcast(broadcastIntent);

				// close the streams
				try {
					inputStream.close();
					outputStream.close();
				} catch (Exception k) {
					// do nothing
				}

				// delete download file
				try {
					// filePath is null if nothing was assigned yet; new File(null) throws
					// NullPointerException, which is swallowed here.
					File f = new File(filePath);
					f.delete();
				} catch (Exception k) {
					// do nothing
				}

			}
		}

	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent.hasExtra(AppConstants.DATA_MP3_TRACK)) {
			// a local copy: onStartCommand sets the field meanwhile
			Song currentTrack = (Song) intent
					.getSerializableExtra(AppConstants.DATA_MP3_TRACK);

			// check if the track being downloaded is in the cancelled queue

			if (indexOfUrl(cancelledTracks, currentTrack.getFilePath()) < 0) {
				// check if track is previously downloaded

				boolean isDuplicate = true;

				TrackDatabase db = new TrackDatabase(this);

				db.open();

				// Already-saved tracks are not downloaded again; they go into cancelledTracks and
				// leave the queue instead.
				isDuplicate = db.isTrackSaved(currentTrack.getId().intValue());

				db.close();

				if (!isDuplicate) {
					// perform download

					downloadTrack(currentTrack);
				}

				else {
					synchronized (this) {
						cancelledTracks.add(currentTrack);
						downloadQueue.remove(currentTrack);
					}
				}

			}

		}

	}

	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

	}

	public synchronized int onStartCommand(Intent intent, int flags, int startId) {

		String stopId = intent.getExtras().getString("STOP_ID_KEY");

		if (intent.hasExtra("STOP_ID_KEY")
				&& intent.hasExtra(
				"Data_Mp3_Track")) {

			Log.i("CANCEL", stopId + "");
			Song track = (Song) intent
					.getSerializableExtra("Data_Mp3_Track");
			cancelledTracks.add(track);
			// remove(int) removes by position, so STOP_ID_KEY must be a valid index into this
			// downloadQueue or IndexOutOfBoundsException follows.
			int queueIndex = intent.getExtras().getInt("STOP_ID_KEY");
			downloadQueue.remove(queueIndex);

			broadcastUpdate();

		}
		if (intent.hasExtra(AppConstants.DATA_MP3_TRACK)) {
			currentTrack = (Song) intent
					.getSerializableExtra(AppConstants.DATA_MP3_TRACK);
			// insert the track to queue only when it is not previously queued
			if (indexOfUrl(downloadQueue,
					currentTrack.getUrl()) < 0) {
				downloadQueue.add(currentTrack);

			}
			// queuing a track again lifts an earlier cancel of it
			int cancelled;
			while ((cancelled = indexOfUrl(cancelledTracks, currentTrack.getUrl())) >= 0) {
				cancelledTracks.remove(cancelled);
			}

			Log.i("ADDED", currentTrack.getTitle() + "");

		}

		// the progress of the last requested track, if any, then the queue
		if (intent.hasExtra("Data_Mp3_Track")) {

			if (currentTrack != null) {
				Intent reply = new Intent(
						"com.obdara.lagulirikiyethbustami.service.AudioDownloadService");
				reply.putExtra("DOWNLOAD_PATH", currentTrack.getUrl());
				reply.putExtra("PERCENT_KEY", progress);
				sendBroadcast(reply);
			}
			broadcastUpdate();

		}

		return super.onStartCommand(intent, flags, startId);
	}



}
