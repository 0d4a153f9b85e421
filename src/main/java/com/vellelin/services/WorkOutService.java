/*
 * A started service that runs the workout clock, turns GPS fixes into distance, pace and calories,
 * saves them to the "timer" and "run_map" tables, and broadcasts every change. A one-second Timer
 * drives MyTimerTask, which calls UpdateTime. Location fixes go through the listener to a
 * getDistanceUpdated task, whose onPostExecute calls UpdateCalories and then UpdateDistance. The
 * Pause, Resume and Stop broadcasts feed receivers that call pauseMyTimer, startMyTimer or
 * stopMyTimer. Clock counters, milestones and flags are static and shared by all these paths. On
 * restart, ShowData rebuilds state from the stored rows, and onDestroy schedules a restart while a
 * session flag is set.
 */
package com.vellelin.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import com.vellelin.constants.GlobalConstants;
import com.vellelin.contentprovider.Db;
import com.vellelin.utils.RunRacePreferences;
import com.vellelin.utils.Utils;

import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class WorkOutService extends Service {
private Context context = this;
private Timer myTimer;
/**
 * running is set by startMyTimer and cleared only by stopMyTimer, so it stays true during a pause.
 * working is true while a getDistanceUpdated task is in flight, and the listener drops fixes until
 * it clears.
 */
public static boolean running = false, working = false;
/**
 * The service receives ACTION_PAUSE, ACTION_RESUME and ACTION_STOP. It sends the UPDATE_* actions,
 * ACTION_PAUSE2 and LETS_SPEAK.
 */
public static final String UPDATE_TIME = "UpdateTime",
	UPDATE_DISTANCE = "UpdateDistance",
	        UPDATE_CALORIES = "UpdateCalories", ACTION_PAUSE = "ActionPause",
                        ACTION_RESUME = "ActionResume", ACTION_STOP = "ActionStop",
                        ACTION_PAUSE2 = "ActionPause2",  LETS_SPEAK = "SpeakOut";


/**
 * The counters are static, so they keep their values between ticks and across pauses. ShowData
 * reseeds them from the last stored time.
 */
private static int finalcalories = 0, seconds, minutes, hours;
private volatile float totalDistanceInMiles = 0.0f;
/**
 * start_var is the next spoken milestone in the user's unit and starts at 1.
 */
private static float start_var = 1f, end_val = 0; // here end val is in miles
private String hourset = "00", minset = "00", secset = "00";
/**
 * toSet holds the latest "HH:MM:SS" string. doInBackground only computes pace when it is
 * non-empty.
 */
private static String toSet = "", finalPace = "00:00";
/**
 * These hold the last published fix, and an oldLat of 0 means there is none.
 */
private double oldLat = 0, oldLng = 0;
private RunRacePreferences preferences;
/**
 * This is the row id of the latest run_map insert. UpdateCalories writes pace and calories into
 * that row, and skips the write while it is 0.
 */
private static long InsertId;
/**
 * While true, milestone announcements are suppressed. Speak clears it 25 seconds after it was set.
 */
private static boolean toNotSpeak = false;
public static final String UPDATESTATS = "UpdateStats";
private SharedPreferences prefs;

	@Override
	public void onStart(Intent intent, int startId) {
prefs = getSharedPreferences("racepace_prefs", MODE_PRIVATE);
preferences = RunRacePreferences.getInstance(context);
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
if(prefs == null){
prefs = getSharedPreferences("racepace_prefs", MODE_PRIVATE);
}
if(preferences == null){
preferences = RunRacePreferences.getInstance(context);
}
ShowData();
		// START_STICKY has the system recreate the service after it is killed, and ShowData then
		// restores the run from the database.
		return START_STICKY;
	}

/**
 * Branches on whether any timer rows exist and whether a start, resume or pause flag is set. It
 * either resumes tracking, paused or running, or it clears leftover tables and resets through
 * stopMyTimer.
 */
private void ShowData(){
Db db =	Db.getInstance(context);
Cursor c2 = db.getData("timer");
if (c2.getCount() > 0) {
Cursor cMap;
cMap = db.getData("run_map");
if(cMap.getCount() > 0){
cMap.moveToFirst();
String firstLat = cMap.getString(cMap.getColumnIndex("lat"));
String firstLng = cMap.getString(cMap.getColumnIndex("lng"));
Location firstLoc = new Location("");
firstLoc.setLatitude(Double.valueOf(firstLat));
firstLoc.setLongitude(Double.valueOf(firstLng));
Utils.firstLocation = firstLoc;


cMap.moveToLast();
String lastlati = cMap.getString(cMap.getColumnIndex("lat"));
String lastlongi = cMap.getString(cMap.getColumnIndex("lng"));
totalDistanceInMiles = Float.parseFloat(cMap.getString(cMap.getColumnIndex("miles")));
// Converts miles to meters, for example 2 / 0.00062137 ≈ 3218.7 m.
Utils.totalDistanceInMeters = (float) (totalDistanceInMiles / 0.00062137);
// Seeding the last stored point means the next fix is measured from it instead of merely
// reseeding.
oldLat = Double.valueOf(lastlati);
oldLng = Double.valueOf(lastlongi);
Location secondLoc = new Location("");
secondLoc.setLatitude(Double.valueOf(lastlati));
secondLoc.setLongitude(Double.valueOf(lastlongi));
Utils.secondLocation = secondLoc;
}
cMap.close();

// The last timer row is the latest elapsed time. Parsing it into the counters lets ticking
// continue from there.
c2.moveToLast();
toSet = c2.getString(c2.getColumnIndex("time"));
SetValuePaceByTime(toSet);

if (preferences.getStartButton() || preferences.getResumeButton()
	|| preferences.getPauseButton()) {

	// Location updates are registered even when paused. The listener ignores them while the pause
	// flag is set, and false skips the spoken announcement.
	if (preferences.getPauseButton()) {
getLocation();
pauseMyTimer(false);
} else {
getLocation();
startMyTimer();
}
} else {
// No session flag is set, so the stale rows are discarded before the state is reset.
Db db2 =	Db.getInstance(context);
db2.DeleteEverything("run_map");
db2.DeleteEverything("timer");
db2.DeleteEverything("polyline");

stopMyTimer();
}
} else {

if (preferences.getStartButton() || preferences.getResumeButton()
	|| preferences.getPauseButton()) {
getLocation();
startMyTimer();
}
else{

stopMyTimer();

}
}
		c2.close();
}

/**
 * Expects "H:M:S". Any string containing ":" must split into at least three parts, or abc[2]
 * throws. Without a colon nothing changes.
 */
private void SetValuePaceByTime(String mTime) {
if (mTime.contains(":")) {
String abc[] = mTime.split(":");
seconds = Integer.parseInt(abc[2]);
minutes = Integer.parseInt(abc[1]);
hours = Integer.parseInt(abc[0]);

hourset = abc[0];
minset = abc[1];
secset = abc[2];

// Below 0.02 miles, finalPace keeps its previous value.
if ((totalDistanceInMiles) > 0.02) {

// FOR pace
float speed;
float timeinSeconds = Utils
	.calculateDurationInSeconds(mTime);

speed = Utils.getSpeed(totalDistanceInMiles,
	timeinSeconds);
try {
String tWeight = prefs.getString("weight", "");
if (tWeight.length() > 0) {
float weight = Float.parseFloat(tWeight);
if (speed > 0) {
float timeinHours = Utils
	.calculateDurationInHours(mTime);
finalcalories = Utils.getBurnedCaloriesCount(context,
	speed, weight, timeinHours);

}
}
} catch (Exception e) {
e.printStackTrace();
}
// Speed is rounded to two decimals before it is converted to a minutes-per-distance string.
speed = Utils.round(speed, 2);
finalPace = "" + Utils.convertToMinutesPerDistance(speed);

}
}	
	}
	@Override
public void onDestroy() {
Log.e("in onestroy", "on Destroy");
// These receivers were registered in onCreate through BroadCasters.
unregisterReceiver(recievePause);
unregisterReceiver(recieveResume);
unregisterReceiver(recieveStop);
if (myTimer != null) {
myTimer.cancel();
}
((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(locationListener);
	
// While any session flag is set, an RTC_WAKEUP alarm restarts the service 20 seconds from now.
// Otherwise a matching pending restart with request code 1 is cancelled.
AlarmManager mgr = (AlarmManager) getSystemService(ALARM_SERVICE);
Calendar cal = Calendar.getInstance();
Intent intent = new Intent(this, WorkOutService.class);
PendingIntent pIntent = PendingIntent.getService(this, 1, intent,
	PendingIntent.FLAG_CANCEL_CURRENT);

if (preferences.getStartButton() || preferences.getPauseButton()
	|| preferences.getResumeButton()) {
Log.e("onDestroy", "Alarm Service started in destroy");
mgr.set(AlarmManager.RTC_WAKEUP,
	cal.getTimeInMillis() + (20 * 1000), pIntent);
} else {

mgr.cancel(pIntent);
}
super.onDestroy();
	}

	@Override
public void onCreate() {
super.onCreate();
	android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
prefs = getSharedPreferences("racepace_prefs", MODE_PRIVATE);
preferences = RunRacePreferences.getInstance(context);
BroadCasters();
	}

	
	@Override
	public IBinder onBind(Intent intent) {
return null;
	}
private void BroadCasters(){
IntentFilter ifilter = new IntentFilter(ACTION_PAUSE);
this.registerReceiver(recievePause, ifilter);
ifilter = new IntentFilter(ACTION_RESUME);
this.registerReceiver(recieveResume, ifilter);
ifilter = new IntentFilter(ACTION_STOP);
this.registerReceiver(recieveStop, ifilter);
}

/**
 * Passing true makes the pause speak "Workout paused".
 */
BroadcastReceiver recievePause = new BroadcastReceiver() {
	@Override
	public void onReceive(Context context, Intent intent) {
pauseMyTimer(true);
	}
};
BroadcastReceiver recieveResume = new BroadcastReceiver() {
	@Override
	public void onReceive(Context context, Intent intent) {
startMyTimer();
	}
};
BroadcastReceiver recieveStop = new BroadcastReceiver() {
	@Override
	public void onReceive(Context context, Intent intent) {

stopMyTimer();
	}
};

	/**
	 * Passed to requestLocationUpdates as at least 10 m and 1000 ms between fixes.
	 */
	private static final long MIN_DIST_BW_UPDATES = 10;
	private static final long MIN_TIME_BW_UPDATES = 1000;
	private void getLocation() {
LocationManager lc = (LocationManager) context
	.getSystemService(Context.LOCATION_SERVICE);

	lc.requestLocationUpdates(LocationManager.GPS_PROVIDER,
	MIN_TIME_BW_UPDATES, MIN_DIST_BW_UPDATES, locationListener);
	}

/**
 * Cancelling any existing Timer first ensures only one ticks. The first tick comes after one
 * second and continues from the current counters.
 */
private void startMyTimer() {
if (myTimer != null) {
myTimer.cancel();
}
myTimer = new Timer();
// Ticks once per second to advance the workout clock
myTimer.scheduleAtFixedRate(new MyTimerTask(), 1000, 1000);
running = true;

}


/**
 * Task to be run on each iteration
 */
private class MyTimerTask extends TimerTask {

	@Override
public void run() {

// Runs on the Timer thread. For example, 00:00:59 becomes seconds 60, which resets to 0 and bumps
// minutes, giving "00:01:00".
seconds += 1;

if (seconds == 60) {
seconds = 0;
minutes++;
secset = "00";
} else if (seconds < 10) {
secset = "0" + seconds;
} else {
secset = "" + seconds;
}
// minutes is checked after a seconds rollover, so 00:59:59 becomes 01:00:00 on one tick.
if (minutes == 60) {
hours++;
minutes = 0;
minset = "00";
} else if (minutes < 10) {
minset = "0" + minutes;
} else {
minset = "" + minutes;
}
toSet = minset + ":" + secset;

// With hours at 0, hourset keeps its previous value, either "00" or the value restored by
// SetValuePaceByTime.
if (hours > 0) {

if (hours < 10) {
hourset = "0" + hours;

} else {
hourset = "" + hours;
}

}
toSet = hourset + ":" + toSet;
// An exception escaping a TimerTask ends the Timer thread, so catching here keeps the clock
// ticking.
try {
UpdateTime(toSet);
} catch (Exception e) {
	e.printStackTrace();
}
	}
}

private LocationListener locationListener = new LocationListener() {
	@Override
	public void onLocationChanged(Location location) {
double locLat, locLng;
if (location != null) {
	locLat = location.getLatitude();
	locLng = location.getLongitude();
	Location l = new Location("Old");
	l.setLatitude(oldLat);
	l.setLongitude(oldLng);
	// Fixes count only while the clock runs and the pause flag is clear.
	if (running && !preferences.getPauseButton()) {
// oldLat of 0 means no point has been seen yet, or none since a pause. The first fix only seeds
// oldLat and oldLng and starts a task with proceed false, which broadcasts nothing.
if (oldLat != 0.0) {
	// Skipping while a task is in flight keeps at most one distance update pending. Repeated
	// identical coordinates are ignored.
	if (!working) {
		if ((oldLat != locLat) || (oldLng != locLng)) {
			float distanceInKms = Utils
				.calculateExactDistance(l,
					location);
			// The gap is measured against the last published point, so small moves add up until
			// calculateExactDistance returns more than 4. The total comes from
			// Utils.reCalculateDistance, not from adding this gap.
			if (distanceInKms > 4) {
				float reCalculate = Utils
					.reCalculateDistance(location);
				totalDistanceInMiles = Float
					.parseFloat(GlobalConstants
						.convertToMilesFromKms(""
							+ reCalculate));
				totalDistanceInMiles = Utils.round(
					totalDistanceInMiles, 2);
				new getDistanceUpdated(
					totalDistanceInMiles, locLat,
					locLng, true).execute();

			}

		}
	}
} else {
	oldLat = locLat;
	oldLng = locLng;
	// The total is still recalculated for this fix, even though nothing is published.
	float reCalculate = Utils
		.reCalculateDistance(location);
	totalDistanceInMiles = Float
		.parseFloat(GlobalConstants
			.convertToMilesFromKms("" + reCalculate));
	totalDistanceInMiles = Utils.round(
		totalDistanceInMiles, 2);
	new getDistanceUpdated(totalDistanceInMiles,
		locLat, locLng, false).execute();

}
	}
}
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
public void onStatusChanged(String provider, int status, Bundle extras) {

}
	};

/*
 * Computes pace and calories for a new distance off the main thread, then
 * publishes them together with the distance.
 */
	private class getDistanceUpdated extends
AsyncTask<String, Integer, String> {

private float mdistance = 0;
private boolean toProceed = false;
float currentSpeed = 0;
float timeinHours;
int calories = 0;
double loclat, loclng;
String pace;
private float weight = 65;

public getDistanceUpdated(float d, double l1, double l2,
	boolean proceed) {
mdistance = d;
loclat = l1;
loclng = l2;
toProceed = proceed;
	}

	@Override
protected void onPreExecute() {
super.onPreExecute();
// working is set and cleared on the main thread, around the background work.
working = true;

	}

	@Override
protected String doInBackground(String... params) {
// With toProceed false nothing is computed. The return value is unused, because results travel in
// the task's fields.
if (toProceed) {
	// FOR calories
	if (toSet.length() > 0) {

float timeinSeconds = Utils
	.calculateDurationInSeconds(toSet);

currentSpeed = Utils.getSpeed((float) mdistance,
	timeinSeconds);
try {
String tweight = prefs.getString("weight", "");
if (tweight.length() > 0) {
	weight = Float.parseFloat(tweight);
	if (currentSpeed > 0) {
timeinHours = Utils.calculateDurationInHours(toSet);
calories = Utils.getBurnedCaloriesCount(context,
	currentSpeed, weight, timeinHours);
	}
}
} catch (Exception e) {
	e.printStackTrace();
}
// Only a positive, finite speed is rounded. A zero or infinite speed reaches
// convertToMinutesPerDistance unrounded.
if (currentSpeed > 0) {
	if (!Float.valueOf(currentSpeed).isInfinite()) {
currentSpeed = Utils.round(currentSpeed, 2);
	}
}

pace = ""
	+ Utils.convertToMinutesPerDistance(currentSpeed);
	}
}
return "";
	}

	@Override
protected void onPostExecute(String result) {
super.onPostExecute(result);
// oldLat and oldLng advance only here, so a fix that is not published leaves the reference point
// where it was.
if (mdistance > 0) {
	if (toProceed) {
UpdateCalories(pace, "" + calories);
UpdateDistance(loclat, loclng, mdistance);
oldLat = loclat;
oldLng = loclng;
	}

}
working = false;
	}
}


/**
 * Does nothing unless running is true. Each call records end_val, checks the milestone, broadcasts
 * the point and stores it.
 */
private void UpdateDistance(double l, double ll, float currentdistance) {

if (running) {
end_val = (currentdistance);

Speak();

Intent ir = new Intent(UPDATE_DISTANCE); // intent to broadcast locations
ir.putExtra("miles", currentdistance); // miles
ir.putExtra("lat", l);
ir.putExtra("lng", ll);
context.sendBroadcast(ir);

// Save to db as well
ContentValues cv = new ContentValues();
cv.put("lat", l);
cv.put("lng", ll);
cv.put("miles", currentdistance);
// A point at zero coordinates, as sent by stopMyTimer, is broadcast but not stored.
if (l != 0.0 && ll != 0.0) {
Db d = Db.getInstance(context);
Cursor c;
long total = 0;
c = d.SetQuery("polyline", new String[] { "COUNT(*)" }, null);
if (c.getCount() > 0) {
c.moveToFirst();
total = c.getLong(0);
}
c.close();
// Once the polyline table holds more than 25 rows, each stored point also starts PolyService.
if (total > 25) {
	Intent intentR = new Intent(context, PolyService.class);
	context.startService(intentR);

}
InsertId = d.Insert("run_map", cv);
	}
cv.clear();
	}

}

/**
 * Called once per tick. It refreshes the counters and the pace, broadcasts them, and adds one
 * timer row each second, whose last row ShowData reads.
 */
private void UpdateTime(String updatedTime) {

SetValuePaceByTime(updatedTime);

Intent ir = new Intent(UPDATE_TIME); // intent to broadcast the time
ir.putExtra("toSet", updatedTime);
ir.putExtra("pace", finalPace);

context.sendBroadcast(ir);

// Save to db as well
ContentValues cv = new ContentValues();
cv.put("time", updatedTime);

Db d = Db.getInstance(context);
d.Insert("timer", cv);
cv.clear();

}

private void UpdateCalories(String paceN, String calories) {
	
	try {
if (running) {
	// Storing the GPS-based pace here makes the next UpdateTime broadcast carry it.
	finalPace = paceN;

	Intent ir = new Intent(UPDATE_CALORIES); // intent to
	// broadcast pace and calories
	ir.putExtra("pace", paceN);
	ir.putExtra("calories", calories);

	context.sendBroadcast(ir);

	// Save to db as well
	ContentValues cv = new ContentValues();
	cv.put("pace", paceN);
	cv.put("calorie", calories);
	if (InsertId != 0) {
Db d = Db.getInstance(context);
d.Update("run_map", cv, InsertId);

	}
	cv.clear();
}
	} catch (Exception e) {
	}
	}

	
	
/**
 * running stays true and the counters keep their values, so Resume continues the clock where it
 * stopped.
 */
public void pauseMyTimer(boolean resumeMyTimer) {
if (myTimer != null) {
myTimer.cancel();
}
// Fixes are not counted while paused; after Resume the first fix seeds the point to count from.
oldLat = 0;
Utils.secondLocation = null;
Intent serviceIntentPause = new Intent(ACTION_PAUSE2);
sendBroadcast(serviceIntentPause);
if (resumeMyTimer) {
startRepeatingTask();
}
	}

	/**
	 * Runs the Runnable on the caller's thread. It starts a new thread that creates the
	 * TextToSpeech engine.
	 */
	public  void startRepeatingTask() {
m_statusChecker.run();
	}
	private  Runnable m_statusChecker = new Runnable() {
@Override
public void run() {
((Thread) new Thread() {
private TextToSpeech pauseObj;
@Override
public void run() {
	pauseObj = new TextToSpeech(getApplicationContext(),
	new TextToSpeech.OnInitListener() {

		@Override
	public void onInit(int status) {
if (status == TextToSpeech.SUCCESS) {
	if (pauseObj != null) {
// Speaks only if US English data is present and supported.
int result = pauseObj.setLanguage(Locale.US);
if (result == TextToSpeech.LANG_MISSING_DATA
	|| result == TextToSpeech.LANG_NOT_SUPPORTED) {

} else {
	AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	int currentVolume = audioManager.getStreamVolume (AudioManager.STREAM_MUSIC);
	audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,  
	currentVolume, 0);
	pauseObj.speak("Workout paused", TextToSpeech.QUEUE_FLUSH, null);
}
	}

}
		}
	});
}
		}).start();

}

	};
	
	/**
	 * Compares in the user's unit. A "metric" value of "0" converts the miles to km, and any other
	 * value, including the default "1", keeps miles. For example, start_var 1 and distance 1.02
	 * give -0.02, which announces and moves start_var to 2, while 0.98 gives 0.02 and stays
	 * silent.
	 */
	private void Speak() {
float endvalToCompare = end_val;
String unitType = prefs.getString("metric", "1");
if (unitType.equalsIgnoreCase("0")) {
	endvalToCompare = Float.parseFloat(GlobalConstants.convertToKmsFromMiles(String.valueOf(endvalToCompare)));
}

float myLocalVar = Utils.round(start_var, 2) - endvalToCompare; 
// A distance more than one unit past the milestone returns without speaking and moves start_var to
// the next milestone above the distance. For example, 1 - 2.5 gives -1.5.
if (myLocalVar < -1){
changeValueInstantly(context);
return;
}
if (myLocalVar <= 0.000) { 

// A suppressed announcement leaves start_var unchanged, so it retries on the next fix after the 25
// seconds.
if (toNotSpeak) {
return;
}

Intent ir = new Intent(LETS_SPEAK); // intent to speak out loud
context.sendBroadcast(ir);
	toNotSpeak = true;

start_var++;

System.out.println("Distance completed : " + endvalToCompare);
// Allow speaking again after 25 seconds.
new Handler().postDelayed(new Runnable() {
@Override
public void run() {
	toNotSpeak = false;
}
}, 25000);
}

	}

public void changeValueInstantly(Context context) {

Log.e("", "Yo! we are editing at runtime.");

Log.e("", "StartValue-Before:" + start_var);

float valToCompare = end_val;
SharedPreferences prefs = context.getSharedPreferences(
	"racepace_prefs", Context.MODE_PRIVATE);
String unitType = prefs.getString("metric", "1");
if (unitType.equalsIgnoreCase("0")) {
	valToCompare = Float.parseFloat(GlobalConstants.convertToKmsFromMiles(String.valueOf(valToCompare)));
}
Log.e("", "EndValue:" + valToCompare);
// Sets start_var to the next whole unit above the distance. For example, 2.5 gives ceil 3, so
// start_var is 3, while exactly 3.0 gives 3 and then 4.
start_var = Float.parseFloat("" + Math.ceil(valToCompare));

if (Float.compare(start_var, valToCompare) <= 0) // start_var <= end_val
{
start_var++;
}

Log.e("", "StartValue:" + start_var);

	}
public void stopMyTimer() {
// Clearing running first makes the UpdateDistance and UpdateCalories calls below send nothing. The
// static milestone, distance and counter state is reset so the next run starts from zero.
running = false;
start_var = 1f;
end_val = 0;
totalDistanceInMiles = 0;
Utils.totalDistanceInMeters = 0;
Utils.totalDistanceInKilometers = 0;
Utils.firstLocation = null;
Utils.secondLocation = null;
oldLat = 0;
oldLng = 0;
((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(locationListener);

try {
if (myTimer != null) {
	myTimer.cancel();
	myTimer.purge();
}
} catch (Exception e) {
e.printStackTrace();
}
seconds = minutes = hours = 0;

toSet = "00:00";
	hourset = "00";
minset = "00";
secset = "00";
finalPace = "00:00";
finalcalories = 0;

	// UpdateTime broadcasts the zeroed clock and pace and still inserts a "00:00:00" timer row. With
	// running cleared, the other two send nothing: the run tab zeroes its distance and calories on Stop.
	UpdateDistance(0.0f, 0.0f, 0);
	UpdateTime("00:00:00");
	UpdateCalories("00:00", "0");

// onDestroy follows and schedules a restart only if a session flag is still set.
stopSelf();
	}

}
