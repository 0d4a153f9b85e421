/*
 * Stores app state as typed key-value pairs in one private SharedPreferences file, reached through
 * a single lazily created instance. Each setter opens an editor, writes one key and calls
 * commit(), so the write finishes on disk before the setter returns. Each getter reads the same
 * key and returns a fixed fallback when that key has never been written. The string constants are
 * the keys, so a setter and getter share a value only when they name the same constant.
 * getInstance must run before any accessor, because the preferences handle is assigned only in the
 * constructor.
 */
package com.vellelin.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Silences the lint check for editors left uncommitted; every edit() below is followed by commit()
 * in the same expression.
 */
@SuppressLint("CommitPrefEdits")
public class RunRacePreferences {

	/**
	 * The first Context passed to getInstance decides which file is opened; later Context
	 * arguments are ignored.
	 */
	static RunRacePreferences runRacePreferences;

	/**
	 * If no instance exists yet, the constructor runs and assigns pref; any later call returns the
	 * same object and does not use its argument.
	 */
	public static RunRacePreferences getInstance(Context context) {
		if (runRacePreferences == null) {
			runRacePreferences = new RunRacePreferences(context);
		}
		return runRacePreferences;
	}

	/**
	 * Name of the preferences file; every key below lives in this one file.
	 */
	public static String RUNRACE_PREFERENCE = "runRacePreferences";
	public static String USERNAME = "username";
	public static String TIMEDIFF = "timediff";
	public static String LATITUDE = "latitude";
	public static String LONGITUDE = "longitude";
	public static String CHALLENGEDESCRIPTION = "challengedesc";
	public static String CHALLENGEIMAGE = "challengeimg";
	public static String CHALLENGEIMAGENAME = "challengeimgname";
	public static String MAPIMAGEPATH = "mapimagepath";
	public static String TEMPERATURE = "temperature";
	public static String DEVICETOKEN = "devicetoken";

	/**
	 * The token and secret getters default to null rather than empty, so an unset Twitter login
	 * can be detected by a null check.
	 */
	public static String TWITTERSECRET = "twittersecret";
	public static String TWIITERTOKEN = "twiitertoken";
	public static String TWIITERNAME = "twiitername";
	public static String TWIITERIMAGEURL = "twiiterurl";
	public static String TWIITERID = "twiiterid";

	public static String REMEMBERPASSWORD = "rememberpassword";
	public static String PROFILEUPDATE = "profileupdate";
	public static String WORKOUTPICUPDATE = "workoutpicupdate";

	public static String MUSIC_STYLE = "musicstyle";

	public static String PAUSEBUTTON = "pausebutton";
	public static String SHARERUN = "sharerun";
	public static String RESUMEBUTTON = "resumebutton";
	public static String STARTBUTTON = "startbutton";
	public static String UNITMILES = "unitmiles";
	public static String OPENPOPUP = "openpopup";

	public static String JOINCHALLENGE = "joinchallenge";
	public static String OPTOUTCHALLENGE = "optoutofChallenge";
	public static String FETCHTEMP = "fetchtemp";
	public static String RUNUSASEARCHTAB = "runusasearchtab";

	/**
	 * The file path and duration for the power song are kept as strings, while the song and album
	 * ids are ints.
	 */
	public static String POWER_SONG_FILE_PATH = "PowersongFilePath";
	public static String POWER_SONG_DURATION = "PowersongDuration";
	public static String POWER_SONG_ID = "powersong";
	public static String POWER_SONG_ALBUM_ID = "PowersongAlbumId";
	public static String POWER_SONG_TITLE = "PowersongTitle";
	public static String POWER_SONG_ARTIST = "PowersongArtist";
	public static String PLAY_LIST_ID = "play_list_id";
	public static String PLAY_LIST = "playlist";

	public static String CHALLENGEUPDATE = "challengeupdate";
	public static String SHUFFLE = "shuffle";
	/**
	 * The getter for this key defaults to true, so a fresh install reads as a first launch until
	 * false is written.
	 */
	public static String FIRSTTIMELAUNCh = "firsttimelaunch";
	public static String TOLOGIN = "toLogin";
	public static String ISREGISTERED = "isregistered";

	/**
	 * Shared by every accessor; it stays null until the constructor runs, so calling a getter or
	 * setter before getInstance throws.
	 */
	static SharedPreferences pref;

	/**
	 * Private, so instances come only from getInstance; MODE_PRIVATE limits the file to this app.
	 */
	private RunRacePreferences(Context context) {
		pref = context.getSharedPreferences(RUNRACE_PREFERENCE, Context.MODE_PRIVATE);
	}

	/**
	 * Like every setter here, this writes synchronously with commit(); the boolean success result
	 * is not passed back to the caller.
	 */
	public void setStartButton(boolean value) {
		pref.edit().putBoolean(STARTBUTTON, value).commit();
	}

	/**
	 * Returns false until setStartButton has stored a value.
	 */
	public boolean getStartButton() {
		return pref.getBoolean(STARTBUTTON, false);
	}

	public void setPauseButton(boolean value) {
		pref.edit().putBoolean(PAUSEBUTTON, value).commit();
	}

	public boolean getPauseButton() {

		return pref.getBoolean(PAUSEBUTTON, false);

	}

	public void setShareRUN(boolean value) {
		pref.edit().putBoolean(SHARERUN, value).commit();
	}

	public boolean getshareRUN() {

		return pref.getBoolean(SHARERUN, false);

	}

	public void setResumeButton(boolean value) {
		pref.edit().putBoolean(RESUMEBUTTON, value).commit();
	}

	public boolean getResumeButton() {

		return pref.getBoolean(RESUMEBUTTON, false);

	}

	/**
	 * The value is stored under the UNITMILES key, so this accessor pair is named differently from
	 * the key it uses; it reads false until set.
	 */
	public void setUnitButton(boolean value) {
		pref.edit().putBoolean(UNITMILES, value).commit();
	}

	public boolean getUnitButton() {

		return pref.getBoolean(UNITMILES, false);

	}

	public void setTimeDiff(long value) {
		pref.edit().putLong(TIMEDIFF, value).commit();
	}

	/**
	 * Returns 0 when no time difference has been stored.
	 */
	public long getTimeDiff() {

		return pref.getLong(TIMEDIFF, 0);

	}

	public void setdeviceToken(String value) {
		pref.edit().putString(DEVICETOKEN, value).commit();
	}

	/**
	 * Returns the string "0", not null or empty, when no token is stored, so callers that test for
	 * an unset token must compare against "0".
	 */
	public String getdeviceToken() {

		return pref.getString(DEVICETOKEN, "0");

	}

	public void setLatitude(String value) {
		pref.edit().putString(LATITUDE, value).commit();
	}

	/**
	 * Coordinates are kept as strings, and an unset value reads as "0", which parses to 0.0 rather
	 * than failing.
	 */
	public String getLatitude() {

		return pref.getString(LATITUDE, "0");

	}

	public void setLongitude(String value) {
		pref.edit().putString(LONGITUDE, value).commit();
	}

	public String getLongitude() {

		return pref.getString(LONGITUDE, "0");

	}

	public void setusername(String value) {
		pref.edit().putString(USERNAME, value).commit();
	}

	/**
	 * The username and the challenge text and image getters below all return an empty string when
	 * their key is unset.
	 */
	public String getusername() {

		return pref.getString(USERNAME, "");

	}

	public void setCHALLENGEDESCRIPTION(String value) {
		pref.edit().putString(CHALLENGEDESCRIPTION, value).commit();
	}

	public String getCHALLENGEDESCRIPTION() {

		return pref.getString(CHALLENGEDESCRIPTION, "");

	}

	public void setCHALLENGEIMAGENAME(String value) {
		pref.edit().putString(CHALLENGEIMAGENAME, value).commit();
	}

	public String getCHALLENGEIMAGENAME() {

		return pref.getString(CHALLENGEIMAGENAME, "");

	}

	public void setCHALLENGEIMAGE(String value) {
		pref.edit().putString(CHALLENGEIMAGE, value).commit();
	}

	public String getCHALLENGEIMAGE() {

		return pref.getString(CHALLENGEIMAGE, "");

	}

	public void setMapImage(String value) {
		pref.edit().putString(MAPIMAGEPATH, value).commit();
	}

	public String getMapImage() {

		return pref.getString(MAPIMAGEPATH, "");

	}

	public void setTemperature(String value) {
		pref.edit().putString(TEMPERATURE, value).commit();
	}

	public String getTemperature() {

		return pref.getString(TEMPERATURE, "");

	}

	public void setTwitterToken(String value) {
		pref.edit().putString(TWIITERTOKEN, value).commit();
	}

	/**
	 * Returns null until a token has been stored.
	 */
	public String getTwitterToken() {

		return pref.getString(TWIITERTOKEN, null);

	}

	public void setTwitterTokenSecret(String value) {
		pref.edit().putString(TWITTERSECRET, value).commit();
	}

	public String getTwitterTokenSecret() {

		return pref.getString(TWITTERSECRET, null);

	}

	public void setTwittername(String value) {
		pref.edit().putString(TWIITERNAME, value).commit();
	}

	/**
	 * The name, image and id Twitter getters default to empty strings, unlike the token and
	 * secret, which default to null.
	 */
	public String getTwittername() {

		return pref.getString(TWIITERNAME, "");

	}

	public void setTwitterimg(String value) {
		pref.edit().putString(TWIITERIMAGEURL, value).commit();
	}

	public String getTwitterimg() {

		return pref.getString(TWIITERIMAGEURL, "");

	}

	public void setTwitterid(String value) {
		pref.edit().putString(TWIITERID, value).commit();
	}

	public String getTwitterid() {

		return pref.getString(TWIITERID, "");

	}

	public void setRememberpassword(boolean value) {
		pref.edit().putBoolean(REMEMBERPASSWORD, value).commit();
	}

	/**
	 * This getter is spelled differently from its setter, but both use REMEMBERPASSWORD; it
	 * defaults to true, unlike most boolean getters here, so the option is on until it is cleared.
	 */
	public boolean getRememnberpassword() {

		return pref.getBoolean(REMEMBERPASSWORD, true);

	}

	public void setProfileUpdate(boolean value) {
		pref.edit().putBoolean(PROFILEUPDATE, value).commit();
	}

	public boolean getProfileUpdate() {

		return pref.getBoolean(PROFILEUPDATE, false);

	}

	public void setOptOut(boolean value) {
		pref.edit().putBoolean(OPTOUTCHALLENGE, value).commit();
	}

	public boolean getOptOut() {

		return pref.getBoolean(OPTOUTCHALLENGE, false);

	}

	public void setOpenPopUp(boolean value) {
		pref.edit().putBoolean(OPENPOPUP, value).commit();
	}

	/**
	 * Defaults to true, so the popup reads as enabled until setOpenPopUp(false) is stored.
	 */
	public boolean getOpenPopUp() {

		return pref.getBoolean(OPENPOPUP, true);

	}

	public void setJoin(boolean value) {
		pref.edit().putBoolean(JOINCHALLENGE, value).commit();
	}

	public boolean getJoin() {

		return pref.getBoolean(JOINCHALLENGE, false);

	}

	/**
	 * Writes the WORKOUTPICUPDATE key, not PROFILEUPDATE, so this flag is independent of
	 * setProfileUpdate.
	 */
	public void setProfilepicUpdate(boolean value) {
		pref.edit().putBoolean(WORKOUTPICUPDATE, value).commit();
	}

	public boolean getProfilepicUpdate() {

		return pref.getBoolean(WORKOUTPICUPDATE, false);

	}

	/**
	 * Stored under RUNUSASEARCHTAB; this pair reads and writes only that key.
	 */
	public void setSearchUpdate(boolean value) {
		pref.edit().putBoolean(RUNUSASEARCHTAB, value).commit();
	}

	public boolean getSearchUpdate() {

		return pref.getBoolean(RUNUSASEARCHTAB, false);

	}

	public void setIsregistered(boolean value) {
		pref.edit().putBoolean(ISREGISTERED, value).commit();
	}

	public boolean getIsregistered() {

		return pref.getBoolean(ISREGISTERED, false);

	}

	public void setLogin(boolean value) {
		pref.edit().putBoolean(TOLOGIN, value).commit();
	}

	public boolean getLogin() {

		return pref.getBoolean(TOLOGIN, false);

	}

	public void setTEMPFETCH(boolean value) {
		pref.edit().putBoolean(FETCHTEMP, value).commit();
	}

	public boolean getTEMPFETCH() {

		return pref.getBoolean(FETCHTEMP, false);

	}

	public void setChallengeupdate(boolean value) {
		pref.edit().putBoolean(CHALLENGEUPDATE, value).commit();
	}

	public boolean getChallengeupdate() {
		return pref.getBoolean(CHALLENGEUPDATE, false);
	}

	public void setFirsttimelaunch(boolean value) {
		pref.edit().putBoolean(FIRSTTIMELAUNCh, value).commit();
	}

	public boolean getFirsttimelaunch() {
		return pref.getBoolean(FIRSTTIMELAUNCh, true);
	}

	public void setsHUFFLE(boolean value) {
		pref.edit().putBoolean(SHUFFLE, value).commit();
	}

	/**
	 * Defaults to true, so shuffle is on until it is explicitly turned off.
	 */
	public boolean getsHUFFLE() {
		return pref.getBoolean(SHUFFLE, true);
	}

	/**
	 * Stores the playlist as a string; its id is kept separately as an int under PLAY_LIST_ID.
	 */
	public void setpLAY_LIST(String value) {
		pref.edit().putString(PLAY_LIST, value).commit();
	}

	public void setpLAY_LIST_ID(int value) {
		pref.edit().putInt(PLAY_LIST_ID, value).commit();
	}

	/**
	 * Returns -1 when no id is stored, which is distinct from any non-negative id.
	 */
	public int getpLAY_LIST_ID() {
		return pref.getInt(PLAY_LIST_ID, -1);
	}

	public void setmMUSIC_STYLE(int value) {
		pref.edit().putInt(MUSIC_STYLE, value).commit();
	}

	/**
	 * Returns -1 when no music style has been chosen.
	 */
	public int getmMUSIC_STYLE() {
		return pref.getInt(MUSIC_STYLE, -1);
	}

	public void setpOWER_SONG_ARTIST(String value) {
		pref.edit().putString(POWER_SONG_ARTIST, value).commit();
	}

	/**
	 * Returns the text "No Artist" instead of null or empty when nothing is stored; the title
	 * getter below does the same with "No Title".
	 */
	public String getpOWER_SONG_ARTIST() {
		return pref.getString(POWER_SONG_ARTIST, "No Artist");
	}

	public void setpOWER_SONG_TITLE(String value) {
		pref.edit().putString(POWER_SONG_TITLE, value).commit();
	}

	public String getpOWER_SONG_TITLE() {
		return pref.getString(POWER_SONG_TITLE, "No Title");
	}

	public void setpOWER_SONG_ALBUM_ID(int value) {
		pref.edit().putInt(POWER_SONG_ALBUM_ID, value).commit();
	}

	/**
	 * The album id and song id both default to 0 when unset.
	 */
	public int getpOWER_SONG_ALBUM_ID() {
		return pref.getInt(POWER_SONG_ALBUM_ID, 0);
	}

	public void setpOWER_SONG_ID(int value) {
		pref.edit().putInt(POWER_SONG_ID, value).commit();
	}

	public int getpOWER_SONG_ID() {
		return pref.getInt(POWER_SONG_ID, 0);
	}

	public void setpOWER_SONG_FILE_PATH(String value) {
		pref.edit().putString(POWER_SONG_FILE_PATH, value).commit();
	}

	/**
	 * The fallback "No File Path" is a non-empty string, so an unset path is not caught by a null
	 * or isEmpty check.
	 */
	public String getpOWER_SONG_FILE_PATH() {
		return pref.getString(POWER_SONG_FILE_PATH, "No File Path");
	}

	public void setpOWER_SONG_DURATION(String value) {
		pref.edit().putString(POWER_SONG_DURATION, value).commit();
	}

	/**
	 * The duration is a string that reads as "0" when unset.
	 */
	public String getpOWER_SONG_DURATION() {
		return pref.getString(POWER_SONG_DURATION, "0");
	}



}
