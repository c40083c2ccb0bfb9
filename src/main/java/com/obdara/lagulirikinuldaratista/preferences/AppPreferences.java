/*
 * Reads and writes single app settings in one private SharedPreferences file, with a static getter
 * or setter for each key and nothing cached between calls. Each setter writes with commit(), which
 * blocks until the value is on disk, and returns whether that write succeeded. Each getter
 * supplies its own default for a key that was never written.
 */
package com.obdara.lagulirikinuldaratista.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {

	/**
	 * Defaults to false, so shuffle stays off until setShufflePlay stores true.
	 */
	public static boolean isShufflePlay(Context con)
	{
		SharedPreferences settings = con.getSharedPreferences(
				"com.obdara.lagulirikinuldaratista", Context.MODE_PRIVATE);
		return settings.getBoolean("is_shuffle_play", false);
	}

    public static boolean isShowMessageToApp(Context con)
    {
        SharedPreferences settings = con.getSharedPreferences(
                "com.obdara.lagulirikinuldaratista", Context.MODE_PRIVATE);
        return settings.getBoolean("showMessageToAPP", false);
    }

    /**
     * The song list fragment sets this to false right after it saves a downloaded list.
     */
    public static boolean setSaveLoadingMp3(Context con,boolean value)
    {
        SharedPreferences settings = con.getSharedPreferences(
                "com.obdara.lagulirikinuldaratista", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("save_LoadingMp3", value);
        return editor.commit();
    }
    
    /**
     * Shares the is_shuffle_play key with isShufflePlay; changing one key string without the other
     * splits the setting in two.
     */
    public static boolean setShufflePlay(Context con,boolean value)
	{
		SharedPreferences settings = con.getSharedPreferences(
				"com.obdara.lagulirikinuldaratista", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("is_shuffle_play", value);
		return editor.commit();
	}

    /**
     * Uses the same "showMessageToAPP" spelling that isShowMessageToApp reads.
     */
    public static boolean setShowMessageToApp(Context con,boolean value)
    {
        SharedPreferences settings = con.getSharedPreferences(
                "com.obdara.lagulirikinuldaratista", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("showMessageToAPP", value);
        return editor.commit();
    }
	 /**
	  * Defaults to 1 rather than 0 when the key is absent.
	  */
	 public static int getReplayingPlay(Context con)
	  {
	   SharedPreferences settings = con.getSharedPreferences(
	     "com.obdara.lagulirikinuldaratista", Context.MODE_PRIVATE);
	   return settings.getInt("is_replaying_play", 1);
	  }

	  public static boolean setReplayingPlay(Context con,int value)
	  {
	   SharedPreferences settings = con.getSharedPreferences(
	     "com.obdara.lagulirikinuldaratista", Context.MODE_PRIVATE);
	   SharedPreferences.Editor editor = settings.edit();
	   editor.putInt("is_replaying_play", value);
	   return editor.commit();
	  }
	
	  /**
	   * By the SharedPreferences.Editor contract, storing null removes the entry, so the getter
	   * then falls back to its null default.
	   */
	  public static boolean setApiPlayerSoundcloud(Context con, String value)
	  {
	   SharedPreferences settings = con.getSharedPreferences(
	     "com.obdara.lagulirikinuldaratista", Context.MODE_PRIVATE);
	   SharedPreferences.Editor editor = settings.edit();
	   editor.putString("api_player_soundcloud", value);
	   return editor.commit();
	  }
	  
	  /**
	   * Returns null when no value has been stored.
	   */
	  public static String getApiPlayerSoundcloud(Context con)
	  {
	   SharedPreferences settings = con.getSharedPreferences(
	     "com.obdara.lagulirikinuldaratista", Context.MODE_PRIVATE);
	   return settings.getString("api_player_soundcloud", null);
	  }
	  
	  /**
	   * Returns null when the StartAppID key is absent.
	   */
	  public static String getStartAppId(Context con)
	  {
	   SharedPreferences settings = con.getSharedPreferences(
	     "com.obdara.lagulirikinuldaratista", Context.MODE_PRIVATE);
	   return settings.getString("StartAppID", null);
	  }
	  
	  /**
	   * Defaults to false when StartAppID_IsUse is absent.
	   */
	  public static boolean isStartAppIdUse(Context con)
	  {
	   SharedPreferences settings = con.getSharedPreferences(
	     "com.obdara.lagulirikinuldaratista", Context.MODE_PRIVATE);
	   return settings.getBoolean("StartAppID_IsUse", false);
	  }
	 
	  /**
	   * Kept as an int, and 0 when it was never set.
	   */
	  public static int getLastPlayedDate(Context con)
	  {
	   SharedPreferences settings = con.getSharedPreferences(
	     "com.obdara.lagulirikinuldaratista", Context.MODE_PRIVATE);
	   return settings.getInt("last_played_date", 0);
	  }

	  public static boolean setLastPlayedDate(Context con,int value)
	  {
	   SharedPreferences settings = con.getSharedPreferences(
	     "com.obdara.lagulirikinuldaratista", Context.MODE_PRIVATE);
	   SharedPreferences.Editor editor = settings.edit();
	   editor.putInt("last_played_date", value);
	   return editor.commit();
	  }

	  /**
	   * Returns 0 before any count is stored; a read followed by setNumLaunch is two separate file
	   * accesses, not one atomic update.
	   */
	  public static int getNumLaunch(Context con)
	  {
	   SharedPreferences settings = con.getSharedPreferences(
	     "com.obdara.lagulirikinuldaratista", Context.MODE_PRIVATE);
	   return settings.getInt("num_launch", 0);
	  }
	   
	  public static boolean setNumLaunch(Context con, int value)
	  {
	   SharedPreferences settings = con.getSharedPreferences(
	     "com.obdara.lagulirikinuldaratista", Context.MODE_PRIVATE);
	   SharedPreferences.Editor editor = settings.edit();
	   editor.putInt("num_launch", value);
	   return editor.commit();
	  }

	  /**
	   * Defaults to false, and only setFiveStars in this class writes is_5_stars.
	   */
	  public static boolean isFiveStars(Context con)
	  {
	   SharedPreferences settings = con.getSharedPreferences(
	     "com.obdara.lagulirikinuldaratista", Context.MODE_PRIVATE);
	   return settings.getBoolean("is_5_stars", false);
	  }
	
	  public static boolean setFiveStars(Context con, boolean value)
	  {
	   SharedPreferences settings = con.getSharedPreferences(
	     "com.obdara.lagulirikinuldaratista", Context.MODE_PRIVATE);
	   SharedPreferences.Editor editor = settings.edit();
	   editor.putBoolean("is_5_stars", value);
	   return editor.commit();
	  }
	  
	  /**
	   * The key is spelled NeumberOfExistsDownload, and the setter uses the same spelling; when it
	   * is absent the getter returns 10.
	   */
	  public static int getNumberOfExistsDownload(Context con)
	  {
	   SharedPreferences settings = con.getSharedPreferences(
	     "com.obdara.lagulirikinuldaratista", Context.MODE_PRIVATE);
	   return settings.getInt("NeumberOfExistsDownload", 10);
	  }
	   
	  public static boolean setNumberOfExistsDownload(Context con, int value)
	  {
	   SharedPreferences settings = con.getSharedPreferences(
	     "com.obdara.lagulirikinuldaratista", Context.MODE_PRIVATE);
	   SharedPreferences.Editor editor = settings.edit();
	   editor.putInt("NeumberOfExistsDownload", value);
	   return editor.commit();
	  }
	  
	  /**
	   * Writes tag_fragment with commit, as the other setters do, and returns whether the write
	   * succeeded.
	   */
	  public static boolean setTagFragment(Context con,int value)
	  {
	   SharedPreferences settings = con.getSharedPreferences(
	     "com.obdara.lagulirikinuldaratista", Context.MODE_PRIVATE);
	   SharedPreferences.Editor editor = settings.edit();
	   editor.putInt("tag_fragment", value);
	   return editor.commit();
	  }
}
