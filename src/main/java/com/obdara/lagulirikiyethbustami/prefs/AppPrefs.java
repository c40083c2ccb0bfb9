/*
 * Static getters and setters over a single private SharedPreferences file named after the app
 * package. Each setter writes one key with commit and returns whether the write succeeded. Each
 * getter returns a fixed default when its key is absent. Some keys are only read here and some
 * only written, so their other half lives with the callers.
 */
package com.obdara.lagulirikiyethbustami.prefs;

import android.content.Context;
import android.content.SharedPreferences.Editor;

public class AppPrefs {

	/**
	 * commit writes synchronously, so a caller on the UI thread waits for the disk write; the
	 * boolean result reports whether it succeeded.
	 */
	public static boolean showMessageToAPP(Context context,boolean status) {
		Editor editor = context.getSharedPreferences(
				"com.obdara.lagulirikiyethbustami", Context.MODE_PRIVATE).edit();

		editor.putBoolean("showMessageToAPP", status);
		return editor.commit();
	}

	/**
	 * Returns false when the flag has never been stored.
	 */
	public static boolean isShowMessageToApp(Context context) {
		return context.getSharedPreferences(
				"com.obdara.lagulirikiyethbustami", Context.MODE_PRIVATE)
				.getBoolean("showMessageToAPP", false);
	}

	/**
	 * Stored under api_player_soundcloud; getSoundcloudApi returns null when it is unset.
	 */
	public static boolean setSoundcloudApi(Context context, String apiUrl) {
		Editor editor = context.getSharedPreferences(
				"com.obdara.lagulirikiyethbustami", Context.MODE_PRIVATE).edit();
		editor.putString("api_player_soundcloud", apiUrl);
		return editor.commit();
	}
	
	public static String getSoundcloudApi(Context context) {
		return context.getSharedPreferences(
				"com.obdara.lagulirikiyethbustami", Context.MODE_PRIVATE)
				.getString("api_player_soundcloud", null);
	}

    /**
     * Defaults to false; the matching setter is setShufflePlay further down.
     */
    public static boolean isShufflePlay(Context context) {
        return context.getSharedPreferences(
                "com.obdara.lagulirikiyethbustami", Context.MODE_PRIVATE)
                .getBoolean("is_shuffle_play", false);
    }

    /**
     * ListMainMp3Fragment sets this to false after saving a server response longer than 25
     * characters; this class has no getter for it.
     */
    public static boolean setSaveLoadingMp3(Context context, boolean flag) {
        Editor editor = context.getSharedPreferences(
                "com.obdara.lagulirikiyethbustami", Context.MODE_PRIVATE).edit();
        editor.putBoolean("save_LoadingMp3", flag);
        return editor.commit();
    }

    /**
     * getReplayMode returns 1 when nothing is stored.
     */
    public static boolean setReplayMode(Context context, int mode) {
        Editor editor = context.getSharedPreferences(
                "com.obdara.lagulirikiyethbustami", Context.MODE_PRIVATE).edit();
        editor.putInt("is_replaying_play", mode);
        return editor.commit();
    }

    public static int getReplayMode(Context context) {
        return context.getSharedPreferences(
                "com.obdara.lagulirikiyethbustami", Context.MODE_PRIVATE).getInt("is_replaying_play", 1);
    }

    /**
     * Stores the int the caller passes as days; getLastPlayedDate returns 0 when it is unset.
     */
    public static boolean setLastPlayedDate(Context context, int days) {
        Editor editor = context.getSharedPreferences(
                "com.obdara.lagulirikiyethbustami", Context.MODE_PRIVATE).edit();
        editor.putInt("last_played_date", days);
        return editor.commit();
    }

    public static int getLastPlayedDate(Context context) {
        return context.getSharedPreferences(
                "com.obdara.lagulirikiyethbustami", Context.MODE_PRIVATE).getInt("last_played_date", 0);
    }

    public static boolean setFiveStars(Context context, boolean flag) {
        Editor editor = context.getSharedPreferences("com.obdara.lagulirikiyethbustami", Context.MODE_PRIVATE).edit();
        editor.putBoolean("is_5_stars", flag);
        return editor.commit();
    }

    /**
     * Returns false until setFiveStars has stored true.
     */
    public static boolean isFiveStars(Context context) {
        return context.getSharedPreferences("com.obdara.lagulirikiyethbustami", Context.MODE_PRIVATE)
                .getBoolean("is_5_stars", false);
    }

    public static boolean setShufflePlay(Context context, boolean flag) {
        Editor editor = context.getSharedPreferences(
                "com.obdara.lagulirikiyethbustami", Context.MODE_PRIVATE).edit();
        editor.putBoolean("is_shuffle_play", flag);
        return editor.commit();
    }

    public static int getNumLaunch(Context context) {
        return context.getSharedPreferences("com.obdara.lagulirikiyethbustami", Context.MODE_PRIVATE)
                .getInt("num_launch", 0);
    }

    /**
     * Overwrites the stored count rather than adding to it, and getNumLaunch returns 0 when it is
     * unset.
     */
    public static boolean setNumLaunch(Context context, int numLaunch) {
        Editor editor = context.getSharedPreferences("com.obdara.lagulirikiyethbustami", Context.MODE_PRIVATE).edit();
        editor.putInt("num_launch", numLaunch);
        return editor.commit();
    }

    public static boolean setNumberOfExistsDownload(Context context, int num) {
        Editor editor = context.getSharedPreferences("com.obdara.lagulirikiyethbustami", Context.MODE_PRIVATE).edit();
        // The key is spelled NeumberOfExistsDownload, and the getter below must use the same
        // spelling or it will always fall back to 10.
        editor.putInt("NeumberOfExistsDownload", num);
        return editor.commit();
    }

    /**
     * Stored number of existing downloads, 10 when not set.
     * @param context Context
     * @return int
     */
    public static int getNumberOfExistsDownload(Context context){
        return context.getSharedPreferences("com.obdara.lagulirikiyethbustami", Context.MODE_PRIVATE)
                .getInt("NeumberOfExistsDownload", 10);
    }

    /**
     * Written under tag_fragment; this class has no getter for it.
     */
    public static boolean setTagFragment(Context context, int tagFragment){
        Editor editor = context.getSharedPreferences("com.obdara.lagulirikiyethbustami", Context.MODE_PRIVATE)
                .edit();
        editor.putInt("tag_fragment", tagFragment);
        return editor.commit();
    }

    /**
     * Stored StartApp ID, null when not set.
     * @return String
     */
    public static String getStartAppId(Context context){
        return context.getSharedPreferences("com.obdara.lagulirikiyethbustami", Context.MODE_PRIVATE)
                .getString("StartAppID", null);
    }

    /**
     * Checks if StartApp is used.
     * @param context Context
     * @return boolean
     */
    public static boolean isStartAppIdUsed(Context context) {
        // Defaults to false; nothing in this class writes this key or StartAppID.
        return context.getSharedPreferences(
                "com.obdara.lagulirikiyethbustami", Context.MODE_PRIVATE)
                .getBoolean("StartAppID_IsUse", false);
    }

}
