/*
 * Reads and writes single app settings through PrefsHelper, each under a fixed key and always with
 * AppApplication.getInstance() as the context. Getters return a default when a key has never been
 * written: 0 for numbers, an empty string for text, false for the push flag and true for the
 * rank-cache flag. setAdPermission, setAdDownloadNum and setShowPushOpen write the same keys their
 * matching getters read, so a value set there is what later reads return.
 */
package app.ads;

import com.pelledex.hls.app.AppApplication;

public class AppPrefs {
    public static int getAdPermission() {
        return PrefsHelper.getInt(AppApplication.getInstance(), "KEY_PREF_AD_PERMISSION", 0);
    }

    /**
     * Defaults to true, unlike the other flag, so the cache is loaded until the setting is stored
     * as false.
     */
    public static boolean isLoadRankCache() {
        return PrefsHelper.getBoolean(AppApplication.getInstance(), "KEY_PREF_IS_LOAD_RANK_CACHE", true);
    }

    public static int getLoginType() {
        return PrefsHelper.getInt(AppApplication.getInstance(), "KEY_PREF_LOGIN_TYPE", 0);
    }

    public static int getAdDownloadNum() {
        return PrefsHelper.getInt(AppApplication.getInstance(), "KEY_PREF_AD_MY_DOWNLOAD_NUM", 0);
    }

    public static int getPlayViewNum() {
        return PrefsHelper.getInt(AppApplication.getInstance(), "KEY_PREF_PLAYVIEWNUM", 0);
    }

    /**
     * Gives an empty string rather than null when nothing is stored, so callers can test it for
     * emptiness.
     */
    public static String getSaveOrCode() {
        return PrefsHelper.getString(AppApplication.getInstance(), "KEY_PREF_SAVE_OR_CODE", "");
    }

    public static int getShareState() {
        return PrefsHelper.getInt(AppApplication.getInstance(), "KEY_PREF_SHARE_STATE", 0);
    }

    public static boolean isShowPushOpen() {
        return PrefsHelper.getBoolean(AppApplication.getInstance(), "KEY_PREF_SHOW_PUSH_OPEN", false);
    }

    public static String getUserToken() {
        return PrefsHelper.getString(AppApplication.getInstance(), "KEY_PREF_USER_TOKEN", "");
    }

    public static String getUserHeadUrl() {
        return PrefsHelper.getString(AppApplication.getInstance(), "KEY_PREF_USER_HEAD_URL", "");
    }

    public static String getUserNickName() {
        return PrefsHelper.getString(AppApplication.getInstance(), "KEY_PREF_USER_NICK_NAME", "");
    }

    /**
     * Stored as a long; 0 when never written.
     */
    public static long getAdLookTime() {
        return PrefsHelper.getLong(AppApplication.getInstance(), "KEY_PREF_AD_LOOK_TIME", 0);
    }

    public static void setAdPermission(int permission) {
        PrefsHelper.putInt(AppApplication.getInstance(), "KEY_PREF_AD_PERMISSION", permission);
    }

    public static void setBaseUrl(String baseUrl) {
        PrefsHelper.putString(AppApplication.getInstance(), "KEY_PREF_BASE_URL45000", baseUrl);
    }

    public static void setAdDownloadNum(int num) {
        PrefsHelper.putInt(AppApplication.getInstance(), "KEY_PREF_AD_MY_DOWNLOAD_NUM", num);
    }

    public static void setSaveAlbumUrl(String albumUrl) {
        PrefsHelper.putString(AppApplication.getInstance(), "KEY_PREF_SAVE_ALBUM_URL", albumUrl);
    }

    public static void setShowPushOpen(boolean push) {
        PrefsHelper.putBoolean(AppApplication.getInstance(), "KEY_PREF_SHOW_PUSH_OPEN", push);
    }
}
