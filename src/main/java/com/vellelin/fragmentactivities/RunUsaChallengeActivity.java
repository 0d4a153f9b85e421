/*
 * Shows the challenge lists fetched from the server and a form that creates a challenge. Each list
 * tab or search calls showList, which records the type in listType and starts
 * ChallengeListService. That task posts the request, refills the matching singleton list and
 * redraws only if that type is still the one asked for. The form's values come from dialogs, and
 * the two static date callbacks store the picked dates on this activity. createChallenge checks
 * the values, builds the JSON and starts CreateChallengeService; on success that task clears the
 * draft and switches to the "my" list.
 */
package com.vellelin.fragmentactivities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.vellelin.R;
import com.vellelin.adapter.JoinChallengeAdapter;
import com.vellelin.adapter.JoinFollowerAdapter;
import com.vellelin.adapter.JoinGroupAdapter;
import com.vellelin.adapter.JoinOpenAdapter;
import com.vellelin.adapter.JoinSearchAdapter;
import com.vellelin.adapter.JoinTitleAdapter;
import com.vellelin.adapter.MyChallengeAdapter;
import com.vellelin.calendar.CustomCalendarDialog;
import com.vellelin.calendar.CustomFinishCalendarDialog;
import com.vellelin.constants.GlobalConstants;
import com.vellelin.dialogs.CustomChFeeDilaog;
import com.vellelin.dialogs.CustomDialog;
import com.vellelin.dialogs.CustomDistanceDialog;
import com.vellelin.dialogs.CustomStartTimeDialog;
import com.vellelin.main.ActionBarRun;
import com.vellelin.main.ChallengeDetailsFragment;
import com.vellelin.modal.DetailsFeedList;
import com.vellelin.modal.JoinChallenge;
import com.vellelin.modal.JoinChallengeList;
import com.vellelin.modal.JoinFollowerList;
import com.vellelin.modal.JoinGroupList;
import com.vellelin.modal.JoinOpenList;
import com.vellelin.modal.JoinSearchList;
import com.vellelin.modal.JoinTitlelist;
import com.vellelin.modal.MyChallengeList;
import com.vellelin.utils.RunRacePreferences;
import com.vellelin.utils.RunRaceUtils;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Challenges screen: the Join lists (all, open, by people I follow, by groups, search by title or
 * runner, mine) and the form that creates a challenge.
 */
public class RunUsaChallengeActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * Request code for the challenge detail screen; onActivityResult reloads the list only for
	 * results carrying this code.
	 */
	private static final int OPEN_CHALLENGE = 1;
	/**
	 * Index-matched with MILES, so a distance and its miles share a position; createChallenge
	 * looks the picked distance up here.
	 */
	private static final String[] DISTANCES = {"Most Miles", "1 Mile", "5K", "10K", "Half Marathon", "Marathon"};
	private static final String[] MILES = {"0", "1", "3.1", "6.2", "13.1", "26.2"};
	/**
	 * One shared pattern, used both for the date fields on screen and for start_date and end_date
	 * in the create request.
	 */
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MM-dd-yyyy");

	private RunRacePreferences preferences;
	/**
	 * Type of the list last asked for; a list answer for any other type updates its data but does
	 * not redraw, and onActivityResult reloads this type.
	 */
	private String listType = "all";
	private ListView challengeList;
	private RecyclerView myChallengeList;
	private TextView emptyText, howToWinText, distanceText, startDateText, startTimeText, finishDateText, feeText, descText;
	private EditText searchEdit, titleEdit, promoEdit;
	private View listLayout, createLayout;
	/**
	 * Null until the matching date callback runs; createChallenge refuses to submit while either
	 * is null.
	 */
	private Calendar startDate, finishDate;
	/**
	 * Empty means a free challenge; setFee fills it, and it decides isPaid and whether a promo
	 * code is sent.
	 */
	private String productId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.challenges);
		preferences = RunRacePreferences.getInstance(this);
		ActionBarRun ab = (ActionBarRun) findViewById(R.id.action_bar);
		ab.findViewById(R.id.menu_icon).setVisibility(View.GONE);
		ab.findViewById(R.id.backbar).setVisibility(View.VISIBLE);
		ab.findViewById(R.id.backbutton).setVisibility(View.VISIBLE);
		// The back bar and the back button both just close the screen.
		ab.findViewById(R.id.backbar).setOnClickListener(v -> finish());
		ab.findViewById(R.id.backbutton).setOnClickListener(v -> finish());
		((TextView) ab.findViewById(R.id.run_txt)).setText("CHALLENGES");

		listLayout = findViewById(R.id.list_layout);
		createLayout = findViewById(R.id.create_layout);
		emptyText = (TextView) findViewById(R.id.empty_text);
		searchEdit = (EditText) findViewById(R.id.search_edit);
		challengeList = (ListView) findViewById(R.id.challenge_list);
		// Hands the row's challenge object and its position to openChallenge.
		challengeList.setOnItemClickListener((parent, view, position, id) ->
				openChallenge((JoinChallenge) parent.getItemAtPosition(position), position));
		myChallengeList = (RecyclerView) findViewById(R.id.my_challenge_list);
		myChallengeList.setLayoutManager(new LinearLayoutManager(this));
		titleEdit = (EditText) findViewById(R.id.ch_title);
		promoEdit = (EditText) findViewById(R.id.ch_promo);
		howToWinText = (TextView) findViewById(R.id.ch_how_to_win);
		distanceText = (TextView) findViewById(R.id.ch_distance);
		startDateText = (TextView) findViewById(R.id.ch_start_date);
		startTimeText = (TextView) findViewById(R.id.ch_start_time);
		finishDateText = (TextView) findViewById(R.id.ch_finish_date);
		feeText = (TextView) findViewById(R.id.ch_fee);
		descText = (TextView) findViewById(R.id.ch_description);
		// Every id here is routed to onClick, which branches on the view id.
		int[] clickable = {R.id.tab_all, R.id.tab_open, R.id.tab_following, R.id.tab_groups, R.id.tab_mine,
				R.id.tab_create, R.id.search_title, R.id.search_runner, R.id.ch_how_to_win, R.id.ch_distance,
				R.id.ch_start_date, R.id.ch_start_time, R.id.ch_finish_date, R.id.ch_fee, R.id.ch_description,
				R.id.ch_submit};
		for (int id : clickable)
			findViewById(id).setOnClickListener(this);
		// Opens on the "all" list with no search text.
		showList("all", "");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs again on return from the description screen; shows "Added" if either the draft
		// description or the draft image is non-empty.
		descText.setText(preferences.getCHALLENGEDESCRIPTION().equals("")
				&& preferences.getCHALLENGEIMAGE().equals("") ? "" : "Added");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only when the detail screen opened from here reports, through preferences, that
		// the user joined or opted out; the current search text is reused.
		if (requestCode == OPEN_CHALLENGE && (preferences.getJoin() || preferences.getOptOut()))
			showList(listType, searchEdit.getText().toString().trim());
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Tab clicks always reload with empty search text.
		if (id == R.id.tab_all) showList("all", "");
		else if (id == R.id.tab_open) showList("open", "");
		else if (id == R.id.tab_following) showList("followers", "");
		else if (id == R.id.tab_groups) showList("groups", "");
		else if (id == R.id.tab_mine) showList("my", "");
		else if (id == R.id.search_title || id == R.id.search_runner) {
			String text = searchEdit.getText().toString().trim();
			if (text.length() == 0)
				searchEdit.setError("Enter a title or a runner's name");
			else
				showList(id == R.id.search_title ? "title" : "search", text);
		} else if (id == R.id.tab_create) {
			selectTab(R.id.tab_create);
			listLayout.setVisibility(View.GONE);
			createLayout.setVisibility(View.VISIBLE);
		} else if (id == R.id.ch_how_to_win) {
			final CustomDialog d = new CustomDialog(this);
			// The done button's tag carries the chosen text, which is copied to the form field.
			d.getDonebutton().setOnClickListener(b -> { howToWinText.setText((String) b.getTag()); d.dismiss(); });
			d.getCancelbutton().setOnClickListener(b -> d.dismiss());
			d.show();
		} else if (id == R.id.ch_distance) {
			final CustomDistanceDialog d = new CustomDistanceDialog(this, DISTANCES);
			d.getDonebutton().setOnClickListener(b -> { distanceText.setText((String) b.getTag()); d.dismiss(); });
			d.getCancelbutton().setOnClickListener(b -> d.dismiss());
			d.show();
		} else if (id == R.id.ch_start_time) {
			final CustomStartTimeDialog d = new CustomStartTimeDialog(this);
			d.getDonebutton().setOnClickListener(b -> { startTimeText.setText((String) b.getTag()); d.dismiss(); });
			d.getCancelbutton().setOnClickListener(b -> d.dismiss());
			d.show();
		} else if (id == R.id.ch_fee) {
			final CustomChFeeDilaog d = new CustomChFeeDilaog(this);
			// The product identifier is looked up from the chosen fee text; cancel passes empty
			// strings, which makes the challenge free again.
			d.getDonebutton().setOnClickListener(b -> setFee((String) b.getTag(), d.getProductIdentifier((String) b.getTag()), d));
			d.getCancelbutton().setOnClickListener(b -> setFee("", "", d));
			d.show();
		} else if (id == R.id.ch_start_date) {
			// The dialog gets the current date text, which is empty before the first pick.
			final CustomCalendarDialog d = new CustomCalendarDialog(this, startDateText.getText().toString());
			pickDate(d, d.getStartCalendarOkbutton(), false);
		} else if (id == R.id.ch_finish_date) {
			final CustomFinishCalendarDialog d = new CustomFinishCalendarDialog(this, finishDateText.getText().toString());
			pickDate(d, d.getEndCalendarOkbutton(), true);
		} else if (id == R.id.ch_description) {
			startActivity(new Intent(this, ChallengeDetailsFragment.class));
		} else if (id == R.id.ch_submit) {
			createChallenge();
		}
	}

	/**
	 * An empty fee hides the promo code field and any non-empty fee shows it, so a promo can only
	 * be entered for a paid challenge.
	 */
	private void setFee(String fee, String product, Dialog d) {
		feeText.setText(fee);
		productId = product;
		promoEdit.setVisibility(fee.equals("") ? View.GONE : View.VISIBLE);
		d.dismiss();
	}

	/**
	 * Sets the picker's minimum to one second before now, so today stays selectable and past days
	 * do not.
	 */
	private void pickDate(final Dialog d, Button ok, final boolean finish) {
		final DatePicker picker = (DatePicker) d.findViewById(R.id.date_picker_view);
		picker.setMinDate(System.currentTimeMillis() - 1000);
		ok.setOnClickListener(b -> {
			Calendar c = Calendar.getInstance();
			// clear() zeroes every field, so the calendar lands at midnight of the picked day and
			// the time is added later from the start-time field.
			c.clear();
			c.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
			// Passes the date to the static setDate of the dialog class it belongs to.
			if (finish)
				CustomFinishCalendarDialog.setDate(c);
			else
				CustomCalendarDialog.setDate(c);
			d.dismiss();
		});
		d.show();
	}

	/** Receives the start date picked in CustomCalendarDialog. */
	public static void setDate(Calendar date, Context context) {
		RunUsaChallengeActivity a = (RunUsaChallengeActivity) context;
		a.startDate = date;
		a.startDateText.setText(DATE_FORMAT.format(date.getTime()));
	}

	/** Receives the finish date picked in CustomFinishCalendarDialog. */
	public static void setFinishDate(Calendar date, Context context) {
		RunUsaChallengeActivity a = (RunUsaChallengeActivity) context;
		a.finishDate = date;
		a.finishDateText.setText(DATE_FORMAT.format(date.getTime()));
	}

	/**
	 * Gives the selected tab the highlight colour and makes every other tab transparent; a value
	 * matching no tab, such as 0, clears them all.
	 */
	private void selectTab(int selected) {
		int[] tabs = {R.id.tab_all, R.id.tab_open, R.id.tab_following, R.id.tab_groups, R.id.tab_mine, R.id.tab_create};
		for (int t : tabs)
			findViewById(t).setBackgroundColor(t == selected ? Color.parseColor("#0D4A80") : Color.TRANSPARENT);
	}

	/**
	 * Maps type to its tab; "title" and "search" match none, so selected stays 0 and every tab is
	 * cleared. Without a network only an alert appears, and the rows shown stay as they were.
	 */
	private void showList(String type, String text) {
		listType = type;
		int[] tabs = {R.id.tab_all, R.id.tab_open, R.id.tab_following, R.id.tab_groups, R.id.tab_mine};
		String[] types = {"all", "open", "followers", "groups", "my"};
		int selected = 0;
		for (int i = 0; i < types.length; i++)
			if (types[i].equals(type)) selected = tabs[i];
		selectTab(selected);
		createLayout.setVisibility(View.GONE);
		listLayout.setVisibility(View.VISIBLE);
		if (!RunRaceUtils.isNetWorking(this))
			RunRaceUtils.getAlertDialog(this, "NO INTERNET CONNECTION").show();
		else
			new ChallengeListService().execute(type, text);
	}

	/**
	 * Returns the shared singleton list for a type, which ChallengeListService clears and refills;
	 * "all" and any unknown type fall through to the default.
	 */
	private ArrayList<JoinChallenge> listOf(String type) {
		switch (type) {
			case "open": return JoinOpenList.getInstance();
			case "followers": return JoinFollowerList.getInstance();
			case "groups": return JoinGroupList.getInstance();
			case "title": return JoinTitlelist.getInstance();
			case "search": return JoinSearchList.getInstance();
			case "my": return MyChallengeList.getInstance();
			default: return JoinChallengeList.getInstance();
		}
	}

	/**
	 * "my" rows use the RecyclerView and all other types the ListView. The empty text follows the
	 * size of the type's list, and a new adapter is built on each call.
	 */
	private void showRows(String type) {
		boolean mine = type.equals("my");
		challengeList.setVisibility(mine ? View.GONE : View.VISIBLE);
		myChallengeList.setVisibility(mine ? View.VISIBLE : View.GONE);
		emptyText.setVisibility(listOf(type).isEmpty() ? View.VISIBLE : View.GONE);
		if (mine) {
			final MyChallengeAdapter adapter = new MyChallengeAdapter(this, MyChallengeList.getInstance());
			// The RecyclerView adapter reports clicks through its own listener, which routes them
			// to the same openChallenge as the ListView rows.
			adapter.setMyChallengeItemClickListener((v, position) -> openChallenge(adapter.getItemAtPosition(position), position));
			myChallengeList.setAdapter(adapter);
			return;
		}
		BaseAdapter adapter;
		switch (type) {
			case "open": adapter = new JoinOpenAdapter(this, JoinOpenList.getInstance()); break;
			case "followers": adapter = new JoinFollowerAdapter(this, JoinFollowerList.getInstance()); break;
			case "groups": adapter = new JoinGroupAdapter(this, JoinGroupList.getInstance()); break;
			case "title": adapter = new JoinTitleAdapter(this, JoinTitlelist.getInstance()); break;
			case "search": adapter = new JoinSearchAdapter(this, JoinSearchList.getInstance()); break;
			default: adapter = new JoinChallengeAdapter(this, JoinChallengeList.getInstance());
		}
		challengeList.setAdapter(adapter);
	}

	private void openChallenge(JoinChallenge challenge, int position) {
		// Empties the shared feed list before the detail screen opens, so no other challenge's
		// feed is left in it.
		DetailsFeedList.getInstance().clear();
		Intent intent = new Intent(this, JoinFragmentActivity.class);
		intent.putExtra("fullObject", challenge);
		intent.putExtra("type", "challenge");
		intent.putExtra("pos", position);
		startActivityForResult(intent, OPEN_CHALLENGE);
	}

	/**
	 * Title, how-to-win, distance, both dates and the start time are required; description, image,
	 * fee and promo are optional.
	 */
	private void createChallenge() {
		String title = titleEdit.getText().toString().trim();
		String howToWin = howToWinText.getText().toString();
		String goal = distanceText.getText().toString();
		String time = startTimeText.getText().toString();
		if (title.length() == 0 || howToWin.length() == 0 || goal.length() == 0 || startDate == null
				|| time.length() == 0 || finishDate == null) {
			Toast.makeText(this, "Please fill in the title, how to win, distance, start and finish.", Toast.LENGTH_SHORT).show();
			return;
		}
		// Works on a copy, so repeated submits do not change the stored start date.
		Calendar start = (Calendar) startDate.clone();
		// Reads the hour from the start-time text: "12NOON" gives 12, otherwise the last two
		// characters are dropped, so "7PM" gives 7, and the PM check below turns it into 19.
		int hour = time.equals("12NOON") ? 12 : Integer.parseInt(time.substring(0, time.length() - 2));
		start.set(Calendar.HOUR_OF_DAY, time.endsWith("PM") ? hour + 12 : hour);
		Calendar end = (Calendar) finishDate.clone();
		// Sets the end to 23:59:59 of the finish day, so a start and finish on the same day still
		// pass: a 19:00 start is before 23:59:59.
		end.set(Calendar.HOUR_OF_DAY, 23);
		end.set(Calendar.MINUTE, 59);
		end.set(Calendar.SECOND, 59);
		if (!end.after(start)) {
			Toast.makeText(this, "The finish date must not be before the start date.", Toast.LENGTH_SHORT).show();
			return;
		}
		// Position of the picked distance in DISTANCES: "10K" gives 3, so the goal id sent is "4"
		// and the miles "6.2".
		int goalIndex = Arrays.asList(DISTANCES).indexOf(goal);
		try {
			JSONObject job = new JSONObject();
			// Access token from the app's private preferences, or empty if none is stored.
			job.put("access_token", getSharedPreferences("racepace_prefs", Context.MODE_PRIVATE).getString("access_token", ""));
			job.put("request_type", "1");
			job.put("title", title);
			job.put("desc", preferences.getCHALLENGEDESCRIPTION());
			job.put("how_to_win", howToWin);
			job.put("challenge_goal", goal);
			job.put("challenge_goal_id", String.valueOf(goalIndex + 1));
			job.put("challenge_miles", MILES[goalIndex]);
			job.put("start_date", DATE_FORMAT.format(start.getTime()));
			job.put("end_date", DATE_FORMAT.format(end.getTime()));
			job.put("challengeTime", time);
			// Calendar gives milliseconds; dividing by 1000 sends Unix seconds.
			job.put("start_timestamp", String.valueOf(start.getTimeInMillis() / 1000));
			job.put("end_timestamp", String.valueOf(end.getTimeInMillis() / 1000));
			// Marks the challenge paid only when a product was picked, and sends a promo code only
			// in that case.
			job.put("isPaid", productId.equals("") ? "0" : "1");
			job.put("productIdentifier", productId);
			job.put("promoCode", productId.equals("") ? "" : promoEdit.getText().toString().trim());
			job.put("challenge_img", preferences.getCHALLENGEIMAGE());
			job.put("img_name", preferences.getCHALLENGEIMAGENAME());
			if (!RunRaceUtils.isNetWorking(this))
				RunRaceUtils.getAlertDialog(this, "NO INTERNET CONNECTION").show();
			else
				new CreateChallengeService().execute(job.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the JSON as one URL-encoded UTF-8 form field, "JsonObject", to the base URL plus the
	 * call name plus "/format/json". Returns the body as text whatever the HTTP status, and throws
	 * on a network failure. A new client is built for each call.
	 */
	private static String post(String call, String json) throws Exception {
		HttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost(GlobalConstants.BASE_URL + call + "/format/json");
		List<NameValuePair> nvp = new ArrayList<NameValuePair>(1);
		nvp.add(new BasicNameValuePair("JsonObject", json));
		post.setEntity(new UrlEncodedFormEntity(nvp, "UTF-8"));
		HttpResponse response = client.execute(post);
		String result = EntityUtils.toString(response.getEntity());
		Log.e("Result is", "" + result);
		return result;
	}

	/**
	 * getString throws if any key is missing. In ChallengeListService that ends the loop, the rows
	 * already added stay in the list, and the error toast is shown.
	 */
	private static JoinChallenge parseChallenge(JSONObject data) throws Exception {
		JoinChallenge c = new JoinChallenge();
		c.setCat_id(data.getString("cat_id"));
		c.setInvitation_type(data.getString("invitation_type"));
		c.setCend_date(data.getString("cend_date"));
		c.setProfile_img(data.getString("profile_img"));
		c.setIsActive(data.getString("isActive"));
		c.setRace_id(data.getString("race_id"));
		c.setIsQuit(data.getString("isQuit"));
		c.setCreatedby_user_id(data.getString("createdby_user_id"));
		c.setChallenge_id(data.getString("challenge_id"));
		c.setTitle(data.getString("title"));
		c.setDesc(data.getString("desc"));
		c.setStart_date(data.getString("start_date"));
		c.setEnd_date(data.getString("end_date"));
		c.setChallenge_status(data.getString("challenge_status"));
		c.setUser_id(data.getString("user_id"));
		c.setHow_to_win(data.getString("how_to_win"));
		c.setChallenge_goal(data.getString("challenge_goal"));
		c.setUsername(data.getString("username"));
		c.setChallengeTime(data.getString("challengeTime"));
		c.setStart_timestamp(data.getString("start_timestamp"));
		c.setRace_startdatetime(data.getString("race_startdatetime"));
		c.setChallenge_miles(data.getString("challenge_miles"));
		c.setInProgress(data.getString("InProgress"));
		c.setEnd_timestamp(data.getString("end_timestamp"));
		c.setRaceCompleted(data.getString("raceCompleted"));
		c.setChallengeFeed(data.getString("challengeFeed"));
		c.setChallenge_goal_id(data.getString("challenge_goal_id"));
		c.setIsPaid(data.getString("isPaid"));
		c.setPromoCode(data.getString("promoCode"));
		c.setProductIdentifier(data.getString("productIdentifier"));
		return c;
	}

	/** POST challenge/getChallengeList: the rows of one list, by type and search text. */
	private class ChallengeListService extends AsyncTask<String, Void, String> {
		private ProgressDialog pd;
		private String type;

		@Override
		protected void onPreExecute() {
			// Blocks the screen with a progress dialog until the answer arrives.
			pd = ProgressDialog.show(RunUsaChallengeActivity.this, "", "Loading...");
		}

		@Override
		protected String doInBackground(String... params) {
			// Set on the worker thread and read in onPostExecute, which AsyncTask runs after
			// doInBackground returns.
			type = params[0];
			try {
				JSONObject job = new JSONObject();
				job.put("access_token", getSharedPreferences("racepace_prefs", Context.MODE_PRIVATE).getString("access_token", ""));
				job.put("type", type);
				job.put("search_text", params[1]);
				return post("challenge/getChallengeList", job.toString());
			} catch (Exception e) {
				e.printStackTrace();
				// A null result makes the JSON parse in onPostExecute throw, so the error toast is
				// shown and the list is left empty.
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			if (pd != null && pd.isShowing())
				pd.dismiss();
			ArrayList<JoinChallenge> list = listOf(type);
			// Cleared before parsing, so a failed or empty answer leaves no stale rows for this
			// type.
			list.clear();
			try {
				JSONObject mainobj = new JSONObject(result);
				// Code "1" means success and "data" holds the rows; any other code shows the
				// server's message.
				if (mainobj.getString("code").equals("1")) {
					JSONArray arr = mainobj.getJSONArray("data");
					for (int i = 0; i < arr.length(); i++)
						list.add(parseChallenge(arr.getJSONObject(i)));
				} else
					Toast.makeText(RunUsaChallengeActivity.this, mainobj.getString("message"), Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(RunUsaChallengeActivity.this, "Error Connecting to server.", Toast.LENGTH_SHORT).show();
			}
			// The list data is updated in any case, but it is drawn only if this type is still the
			// one last asked for.
			if (type.equals(listType))
				showRows(type);
		}
	}

	/** POST challenge/startChallenge with request_type "1": creates the challenge. */
	private class CreateChallengeService extends AsyncTask<String, Void, String> {
		private ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			pd = ProgressDialog.show(RunUsaChallengeActivity.this, "", "Creating challenge...");
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				return post("challenge/startChallenge", params[0]);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			if (pd != null && pd.isShowing())
				pd.dismiss();
			try {
				JSONObject mainobj = new JSONObject(result);
				Toast.makeText(RunUsaChallengeActivity.this, mainobj.getString("message"), Toast.LENGTH_SHORT).show();
				// On code "1", clears the draft description, image, image name, title and promo,
				// sets RESULT_OK for the caller, and shows the user's own challenges.
				if (mainobj.getString("code").equals("1")) {
					preferences.setCHALLENGEDESCRIPTION("");
					preferences.setCHALLENGEIMAGE("");
					preferences.setCHALLENGEIMAGENAME("");
					titleEdit.setText("");
					promoEdit.setText("");
					setResult(RESULT_OK);
					showList("my", "");
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(RunUsaChallengeActivity.this, "Error Connecting to server.", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
