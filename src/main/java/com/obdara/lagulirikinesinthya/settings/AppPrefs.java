/*
 * Stores app settings in one private SharedPreferences file, with static setter and getter methods
 * per key. Every setter writes one value and returns the boolean from a synchronous commit. Every
 * getter supplies a fixed default when the key is absent. In this class, "tag_fragment" and
 * "save_LoadingMp3" are only written, and "StartAppID" and "StartAppID_IsUse" are only read.
 */
package com.obdara.lagulirikinesinthya.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Helper class to manage preference variable
 *
 */
public class AppPrefs {

	/**
	 * All methods use this file name; changing it would make every previously stored value
	 * unreachable.
	 */
	private static final String PREFERENCES_NAME = "com.obdara.lagulirikinesinthya";

	/**
	 * commit writes to disk on the calling thread and returns false if the write did not succeed.
	 */
	public static boolean setShufflePlay(Context context, boolean isShufflePlay) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("is_shuffle_play", isShufflePlay);
		return editor.commit();
	}

	public static boolean setFiveStars(Context context, boolean is5Stars) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("is_5_stars", is5Stars);
		return editor.commit();
	}

	public static boolean setTagFragment(Context context, int tagFragment) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("tag_fragment", tagFragment);
		return editor.commit();
	}

	public static boolean setShowMessageToApp(Context context, boolean isShowMessageToApp) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("showMessageToAPP", isShowMessageToApp);
		return editor.commit();
	}

	public static boolean setApiPlayerSoundcloud(Context context, String apiUrl) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("api_player_soundcloud", apiUrl);
		return editor.commit();
	}

	/**
	 * getReplayingPlay reads this key with a default of 1, so an unset count reads as one replay.
	 */
	public static boolean setReplayingPlay(Context context, int numReplay) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("is_replaying_play", numReplay);
		return editor.commit();
	}

	/**
	 * Stored as a plain int day value; getLastPlayedDate returns 0 when nothing has been saved.
	 */
	public static boolean setLastPlayedDate(Context context, int days) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("last_played_date", days);
		return editor.commit();
	}

	public static int getLastPlayedDate(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE);
		// A default of 0 lets callers tell an unset day from a stored one.
		return sharedPreferences.getInt("last_played_date", 0);
	}

	public static int getNumLaunch(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getInt("num_launch", 0);
	}

	public static int getReplayingPlay(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Defaults to 1, unlike the other int getters here, which default to 0 or 10.
		return sharedPreferences.getInt("is_replaying_play", 1);
	}

	public static boolean setNumLaunch(Context context, int numLaunch) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("num_launch", numLaunch);
		return editor.commit();
	}

	public static boolean isShufflePlay(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean("is_shuffle_play", false);
	}

	public static boolean isFiveStars(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean("is_5_stars", false);
	}

	public static String getApiPlayerSoundcloud(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Returns null until setApiPlayerSoundcloud has stored a URL.
		return sharedPreferences.getString("api_player_soundcloud", null);
	}

	/**
	 * ListMainMp3Fragment sets this to false after caching a song list; no getter for it exists in
	 * this class.
	 */
	public static boolean setSaveLoadingMp3(Context context, boolean saveTo) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("save_LoadingMp3", saveTo);
		return editor.commit();
	}

	public static boolean setNumberOfExistsDownload(Context context, int num) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// The key string is spelled "NeumberOfExistsDownload" and must stay identical in the
		// setter and getter, or saved values will not be found.
		editor.putInt("NeumberOfExistsDownload", num);
		return editor.commit();
	}

	public static int getNumberOfExistsDownload(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Returns 10 when no number has been stored.
		return sharedPreferences.getInt("NeumberOfExistsDownload", 10);
	}

	public static String getStartAppId(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		// No setter in this class writes this key, so it returns null unless something else stored
		// it in the same file.
		return sharedPreferences.getString("StartAppID", null);
	}

	public static boolean isStartAppIdUsed(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Defaults to false when the flag was never stored.
		return sharedPreferences.getBoolean("StartAppID_IsUse", false);
	}

	public static boolean isShowMessageToApp(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean("showMessageToAPP", false);
	}
}
