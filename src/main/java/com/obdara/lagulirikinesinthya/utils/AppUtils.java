/*
 * Static helpers used across the app: searching and filtering Song lists, formatting millisecond
 * durations, converting between playback time and a 0 to 100 percentage, checking for a connected
 * network and making a folder on external storage.
 */
package com.obdara.lagulirikinesinthya.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.obdara.lagulirikinesinthya.model.Song;

import java.io.File;
import java.util.ArrayList;

public class AppUtils {


    /**
     * Linear scan comparing ids with equals, so two boxed ids with the same value match.
     */
    public static int indexOfTrack(ArrayList<Song> list, Song track){
        for(int i =0; i < list.size(); i++){
            // ids are boxed, so compare by value
            Object id = list.get(i).getId();
            if (id == null ? track.getId() == null : id.equals(track.getId())){
                return i;
            }
        }
        return 0;
    }


    /**
     * Hours appear only when nonzero: 3725000 ms gives 01:02:05, 65000 ms gives 01:05.
     */
    public static String formatDuration(long duration) {
        StringBuffer buf = new StringBuffer();

        int hrs = (int) (duration / (60 * 60 * 1000));
        int min = (int) ((duration % (60 * 60 * 1000)) / (60 * 1000));
        int sec = (int) ((duration % (60 * 60 * 1000) % (60 * 1000) / 1000));

        if (hrs > 0) {
            buf.append(String.format("%02d", hrs)).append(":");
        }
        buf.append(String.format("%02d", min)).append(":").append(String.format("%02d", sec));
        return buf.toString();
    }

    /**
     * Builds a new list in the same order; the input list is left unchanged.
     */
    public static ArrayList<Song> withoutNulls(ArrayList<Song> items){
        ArrayList<Song> result = new ArrayList<>();
        for (int i = 0; i < items.size(); i++){
            if (items.get(i) != null){
                result.add(items.get(i));
            }
        }
        return result;
    }

    /**
     * True as soon as any network reports CONNECTED.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm != null) {
            NetworkInfo[] ni = cm.getAllNetworkInfo();
            if (ni != null) {
                for (int n = 0; n < ni.length; n++) {
                    if (ni[n].getState() == NetworkInfo.State.CONNECTED)
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * mkdir makes only the last level, so the external storage root must already exist; an
     * existing path counts as success.
     */
    public static boolean createDirectory(String dirName) {
        File newDir = new File(Environment.getExternalStorageDirectory() + "/" + dirName);
        if (!newDir.exists())
            return newDir.mkdir();
        else
            return true;

    }

    /**
     * Works in whole seconds: 90500 of 180000 ms becomes 90 of 180, giving 50.
     */
    public static int percentOf(long currentTime, long totalTime) {
        double val;
        currentTime /= 1000;
        totalTime /= 1000;
        val = (double) (int) currentTime / (int) totalTime * 100;
        return (int) val;
    }

    /**
     * Inverse of percentOf: 50 percent of 180000 ms gives 90 s, returned as 90000 ms.
     */
    public static int scaledTime(long progress, long totalTime) {
        long currentTime = totalTime / 1000;
        currentTime = (int) ((double) currentTime * ((double) progress / 100.0));
        currentTime = (int) currentTime * 1000;
        return (int) currentTime;
    }
}
