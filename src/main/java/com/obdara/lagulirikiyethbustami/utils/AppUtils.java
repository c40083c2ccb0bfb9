/*
 * Static helpers for playback progress arithmetic, time formatting, song list lookup and
 * filtering, connectivity checks and creating the external download folder; they share no state.
 */
package com.obdara.lagulirikiyethbustami.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.obdara.lagulirikiyethbustami.model.Song;

import java.io.File;
import java.util.ArrayList;

public class AppUtils {


	public static int percentage(long currentPosition, long duration) {

		// Get past and current time values
		long after = (int) (currentPosition / 1000);
		long before = (int) (duration / 1000);
		// Calculate the percentage of time passed
		double percent = (double) after / before;

		percent *= 100; // scale to percent, then return it as an int
		return (int) percent;
	}
	 
	/**
	 * The result is whole seconds in milliseconds: 50 percent of 181000 ms gives 181 s * 0.5 =
	 * 90.5, truncated to 90, so it returns 90000.
	 */
	public static int percentToMillis(long percent, long secs) {
		secs = (int) (secs / 1000); // Convert milliseconds to seconds
		double fraction = percent / 100d; // Convert percentage to a decimal
		return (((int) (secs * fraction)) * 1000); // percent times seconds. x1000 for the milliseconds
	}
	
	/**
	 * Ids are compared with equals, and two null ids count as a match. When nothing matches it
	 * returns 0, the same value as a match at the first position.
	 */
	public static int indexOfTrack(ArrayList<Song> queue, Song track) {
		for (int i = 0; i < queue.size(); i++) {
			if (queue.get(i).getId() == null ? track.getId() == null
					: queue.get(i).getId().equals(track.getId())) {
				return i;
			}
		}

		return 0;
	}
	
	public static String formatDuration(long milliseconds) {
		StringBuffer buf = new StringBuffer();

		// 3725000 ms gives 1 hour, 2 minutes and 5 seconds, so "01:02:05". Hours are left out when
		// zero, so 125000 ms gives "02:05".
		int hours = (int) (milliseconds / (60 * 60 * 1000));
		int minutes = (int) ((milliseconds % (60 * 60 * 1000)) / (60 * 1000));
		int seconds = (int) (((milliseconds % (60 * 60 * 1000)) % (60 * 1000)) / 1000);

		if (hours > 0) {
			buf.append(String.format("%02d", hours)).append(":");
		}

		buf.append(String.format("%02d", minutes)).append(":");
		buf.append(String.format("%02d", seconds));

		return buf.toString();
	}
	
	/**
	 * Builds a new list of the non-null entries in their order and leaves the source list
	 * unchanged.
	 */
	public static ArrayList<Song> filterNonNull(
			ArrayList<Song> sourceList) {
		ArrayList<Song> temp = new ArrayList<Song>();

		for (int i = 0; i < sourceList.size(); i++) {
			if (sourceList.get(i) != null)
				temp.add(sourceList.get(i));
		}

		return temp;
	}
	
	/**
	 * Returns true as soon as any network reports CONNECTED. A missing manager or network array
	 * gives false.
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm =
		        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		    if (cm == null) {
		        return false;
		    }
		    NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		    if (netInfo == null) {
		        return false;
		    }
		    for (int index=0; index<netInfo.length; index++) {
		        if (netInfo[index].getState() == NetworkInfo.State.CONNECTED) {
		            return true;
		        }
		    }
		    return false;
		}

	/**
	 * mkdir creates only the last folder, so its parent must already exist. An existing folder
	 * returns true.
	 */
	public static boolean ensureDirectory(String path) {
		File downloadDir = new File(Environment.getExternalStorageDirectory() + "/" + path);
		if (!downloadDir.exists()) {
			return downloadDir.mkdir();
		}
		return true;
	}
}
