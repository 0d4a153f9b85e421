/*
 * Shows the signed-in user's notifications as a paged, pull-to-refresh list and turns each tap
 * into a screen change or a server call chosen by the notification's type. A page request runs as
 * a CallNotificationService task, which starts a plain thread that posts to the server and stores
 * the body in responseAfterHit. That thread then sends message 1 to handler1, which parses the
 * page into the UserNotificationList singleton and sends message 2 to bind or refresh the adapter.
 * Feed taps take a second path: the feed thread sends message 3, the feed is parsed into
 * UserNotificationFeedList, and message 4 opens the matching post. startlimit, loadmore, f_id and
 * responseAfterHit are shared by these steps and are read again by later messages.
 */
package com.vellelin.fragmentactivities;

import Divider.SimpleDividerItemDecoration;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.vellelin.R;
import com.vellelin.adapter.UserNotificationAdapter;
import com.vellelin.application.Globals;
import com.vellelin.callback.ItemClickListener;
import com.vellelin.callback.RecyclerScrolledListener;
import com.vellelin.constants.FollowAlert;
import com.vellelin.constants.GlobalConstants;
import com.vellelin.main.ActionBarRun;
import com.vellelin.main.MainTabActivity;
import com.vellelin.main.NotificationDetailFragment;
import com.vellelin.main.PostFragment;
import com.vellelin.modal.DetailsFeedList;
import com.vellelin.modal.JoinChallenge;
import com.vellelin.modal.UserFeed;
import com.vellelin.modal.UserNotification;
import com.vellelin.modal.UserNotificationFeedList;
import com.vellelin.modal.UserNotificationList;
import com.vellelin.otheruserprofile.OtherCurrentStatsActivity;
import com.vellelin.otheruserprofile.OtherPostDetailPage;
import com.vellelin.otheruserprofile.OtherUserProfile;
import com.vellelin.quickblox.DialogsActivity;
import com.vellelin.utils.RunRacePreferences;
import com.vellelin.utils.RunRaceUtils;
import com.vellelin.webservice.WebServiceHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment responsible to display notifications
 *
 */
public class NotificationFragmentActivity extends FragmentActivity {

    private RecyclerView listview;
    private SwipeRefreshLayout swipeContainer;
    /**
     * Feed id of the last tapped feed-type notification; handler1 case 4 compares fetched feeds
     * against it to choose the post to open.
     */
    private String f_id;
    /**
     * Index into UserNotificationFeedList of the feed matching f_id, set by handler1 case 4, or -1
     * when no feed matched.
     */
    private int which;
    private ActionBarRun ab;
    /**
     * Dialog built by showAlert; the button labelled "No" dismisses it through this field.
     */
    private AlertDialog ad1;
    /**
     * Response body shared by the list, feed and accept/reject requests; each request overwrites
     * it from its own thread, and the main thread parses whatever value it holds when the matching
     * message or onPostExecute runs.
     */
    private String responseAfterHit = "";
    private UserNotificationAdapter adapter;
    private Context context;
    /**
     * Popup that the two popup helpers dismiss after starting their screen.
     */
    protected PopupWindow pw;
    private RunRacePreferences preferences;
    private SharedPreferences prefs;
    /**
     * Footer row under the list; tapping it requests the next page, and its text and enabled state
     * follow loadmore.
     */
    private View footerView;
    private TextView txtfooter;
    /**
     * Whether more pages may exist: set true before each request and on a nonzero nextPage, set
     * false on an error code or nextPage "0"; handler1 case 2 reads it to word the footer.
     */
    private boolean loadmore = false;
    /**
     * Page number sent to the server as nextPage, starting at 1; a response handled while it is 1
     * replaces the whole list, and any higher value appends.
     */
    private int startlimit = 1;
    /**
     * Armed by the first back press and cleared after 2000 ms, so only a second press inside that
     * window runs the default back action.
     */
    private boolean doubleBackToExitPressedOnce = false;


    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Orientation is fixed to portrait here and again in onResume.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.notifications_fragment);
        context = this;

        // Two preference stores are used: the RunRacePreferences wrapper for challenge and search
        // flags, and the raw "racepace_prefs" file for tokens, user id and counters.
        preferences = RunRacePreferences.getInstance(this);
        // prefs is read later without a null check, so the chat badge, the requests and the tap
        // handlers all need this lookup to succeed.
        try {
            prefs = this.getSharedPreferences("racepace_prefs", Context.MODE_PRIVATE);
        } catch (Exception e) {
            e.printStackTrace();
        }


        ab = (ActionBarRun) findViewById(R.id.action_bar);
        // Action bar buttons may be null depending on the bar's layout, so each one is checked
        // before it is wired up.
        if (ab.menuBtn != null) {
            ab.menuBtn.setOnClickListener(v -> MainTabActivity.menu.showMenu());
        }

        final TextView text_chat = (TextView) ab.findViewById(R.id.text);
        text_chat.setOnClickListener(v -> startActivity(new Intent(this, DialogsActivity.class)));
        // The chat badge falls back to "0" when no count has been stored, which keeps the badge
        // hidden.
        String chatcount = prefs.getString("chatcount", "0");

        text_chat.setText(chatcount);

        // The badge is shown for any text other than "0"; onResume and the TOAST_EVENT receiver
        // repeat this same check.
        if (!text_chat.getText().equals("0")) {
            text_chat.setVisibility(View.VISIBLE);
        } else {
            text_chat.setVisibility(View.GONE);
        }
        if (ab.searchbtn != null) {
            ab.searchbtn.setVisibility(View.VISIBLE);
            ab.searchbtn.setOnClickListener(v -> {
                // The search-update flag is stored before switching to the search tab through a
                // new MainTabActivity instance, so the search screen can read it.
                preferences.setSearchUpdate(true);
                MainTabActivity mm = new MainTabActivity();
                mm.switchSearchTabSpecial(3);

            });
        }

        if (ab.runBtn != null) {
            ab.runBtn.setVisibility(View.INVISIBLE);
        }
        if (ab.newpostbtn != null) {
            ab.newpostbtn.setVisibility(View.VISIBLE);

            // Starts the post composer with type "0", selection "normal" and an empty description;
            // startNewPostFromPopup sends the same extras.
            ab.newpostbtn.setOnClickListener(v -> {
                Intent i = new Intent(this, PostFragment.class);
                i.putExtra("type", "0");
                i.putExtra("selectiontype", "normal");
                i.putExtra("desc", "");
                startActivity(i);


            });
        }

        // Any exception in this block is swallowed, so a bar without challengep or top_logo simply
        // skips both handlers.
        try {
            ab.findViewById(R.id.challengep).setVisibility(View.VISIBLE);
            ab.findViewById(R.id.challengep).setOnClickListener(v -> {
                // Clears the stored challenge text and image and both the opt-out and join flags
                // before opening the challenge screen; onResume later checks those two flags to
                // decide whether to drop the cached list.
                preferences.setCHALLENGEDESCRIPTION("");
                preferences.setCHALLENGEIMAGE("");
                preferences.setCHALLENGEIMAGENAME("");
                preferences.setOptOut(false);
                preferences.setJoin(false);
                startActivity(new Intent(this, RunUsaChallengeActivity.class));
            });
            // Tapping the logo jumps the list back to its first row.
            ab.findViewById(R.id.top_logo).setOnClickListener(v -> listview.getLayoutManager().scrollToPosition(0));
        } catch (Exception ignored) {
        }

        // The list starts without an adapter; handler1 case 2 attaches one once the first page has
        // been parsed.
        LinearLayoutManager lm = new LinearLayoutManager(getApplicationContext());
        listview = (RecyclerView) findViewById(R.id.notification_list);
        listview.setLayoutManager(lm);
        listview.setItemAnimator(new DefaultItemAnimator());
        listview.addItemDecoration(new SimpleDividerItemDecoration(getApplicationContext()));

        // Clicking the footer asks for the next page: with startlimit at 1, the request sends
        // nextPage 2 and the parsed items are appended rather than replacing the list.
        try {
            footerView = (LinearLayout) findViewById(R.id.footer);
            txtfooter = (TextView) footerView.findViewById(R.id.empty);
            footerView.setOnClickListener(v -> {
                loadmore = true;
                startlimit = startlimit + 1;
                new CallNotificationService().execute();
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Pull-to-refresh goes back to page 1, so the next response clears the list before it is
        // refilled; the spinner stops in CallNotificationService.onPostExecute.
        swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(() -> {
            loadmore = true;
            startlimit = 1;
            new CallNotificationService().execute();

        });
        // With no network the method returns here, so neither receiver is registered and no screen
        // view is sent; onDestroy's guarded unregister calls cover this case.
        if (!RunRaceUtils.isNetWorking(this)) {

            RunRaceUtils.getAlertDialog(this, "NO INTERNET CONNECTION").show();
            return;
        } else {
            new CallNotificationService().execute();
        }


        // "TOAST_EVENT" refreshes the chat badge from preferences and "I_FOLLOWED_USER" reloads
        // page 1; both stay registered until onDestroy.
        IntentFilter mStatusIntentFilter = new IntentFilter(
                "TOAST_EVENT");
        this.registerReceiver(receiver, mStatusIntentFilter);
        IntentFilter mStatusIntentFilter2 = new IntentFilter(
                "I_FOLLOWED_USER");
        this.registerReceiver(receiverFollowRequest, mStatusIntentFilter2);

        // Records a screen view whose name is "Tab~" plus this class's full name.
        Tracker t = ((Globals) getApplication()).getDefaultTracker();
        t.setScreenName("Tab~" + this.getClass().getName());

        // Send a screen view.
        t.send(new HitBuilders.ScreenViewBuilder().build());


    }

    /**
     * Opens the post composer with the same extras as the action bar button, then dismisses pw; pw
     * has to be assigned before this runs.
     */
    private void startNewPostFromPopup(View v) {
        Intent i = new Intent(this, PostFragment.class);
        i.putExtra("type", "0");
        i.putExtra("selectiontype", "normal");
        i.putExtra("desc", "");
        startActivity(i);

        pw.dismiss();

    }

    /**
     * Opens the chat dialogs screen and then dismisses pw, which has to be non-null here.
     */
    private void openDialogsFromPopup(View v) {
        startActivity(new Intent(this, DialogsActivity.class));
        pw.dismiss();
    }

    /**
     * Interface to handle the click events in the list
     */
    private ItemClickListener itemClickListener = new ItemClickListener() {

        // Looks up the tapped row, marks it read locally, then picks one action by the string
        // value of ntf_type, checking the listed types in order before the "activity" message
        // fallback; the adapter is refreshed at the end so the read state shows.
        @Override
        public void OnItemClick(View v, int position) {
            // Returns null until the adapter is attached to the list, in which case the tap is
            // ignored.
            UserNotification obj = (UserNotification) getObjectById(position);
            if (obj == null) {
                return;
            }

            Log.e("type", obj.getNtf_type());

            // Only the local copy in the singleton list is marked read here; some branches below
            // also report the read to the server through callServiceToReadNotf.
            if (!obj.getRead_unreadStatus().equals("1")) {

                UserNotificationList.getInstance().get(position).setRead_unreadStatus("1");

            }


            // Type "13" opens the stats screen only when the notification carries a non-empty
            // access token, and passes the notification id and week end date along.
            if (obj.getNtf_type().equals("13")) {

                if (obj.getAccess_token().length() > 0){
                    Intent i = new Intent(MainTabActivity.con, OtherCurrentStatsActivity.class);
                    i.putExtra("accessToken",""+obj.getAccess_token());
                    i.putExtra("ntfid", "" + obj.getNtf_id());
                    i.putExtra("week_endDate", "" + obj.getWeek_endDate());
                    startActivity(i);
                }


            } else if (obj.getNtf_type().equals("6") || obj.getNtf_type().equals("20") ||
                    obj.getNtf_type().equals("22") || obj.getNtf_type().equals("7")) {
                // For types 6, 20, 22 and 7 the action depends on seeMyProfile and, for "2", on
                // following_me; an empty access token makes the profile branches do nothing.
                String at = obj.getAccess_token();

                // Example: seeMyProfile "2" with following_me "2" reports the read and calls
                // BlockCode with 2; following_me "1" opens the profile; seeMyProfile "3" reports
                // the read and calls BlockCode with 3; any other value opens the profile.
                switch (obj.getSeeMyProfile()) {
                    case "3":
                        callServiceToReadNotf(obj.getAccess_token(),obj.getNtf_id());
                        FollowAlert.getInstance().BlockCode(NotificationFragmentActivity.this.context, at, 3);

                        break;
                    case "2":
                        if (!obj.getFollowing_me().equals("1")) {
                            callServiceToReadNotf(obj.getAccess_token(),obj.getNtf_id());
                            if (obj.getFollowing_me().equals("2")) {
                                FollowAlert.getInstance().BlockCode(NotificationFragmentActivity.this.context, at, 2);
                            } else {
                                FollowAlert.getInstance().BlockCode(NotificationFragmentActivity.this.context, at, 1);
                            }
                        } else {
                            if (at.length() > 0) {
                                Intent i = new Intent(NotificationFragmentActivity.this.context, OtherUserProfile.class);
                                i.putExtra("token", "" + at);
                                i.putExtra("userid", "" + prefs.getString("user_id", ""));
                                i.putExtra("ntfid", obj.getNtf_id());
                                NotificationFragmentActivity.this.context.startActivity(i);
                            }
                        }
                        break;
                    default:
                        if (at.length() > 0) {
                            Intent i = new Intent(NotificationFragmentActivity.this.context, OtherUserProfile.class);
                            i.putExtra("token", "" + at);
                            i.putExtra("userid", "" + prefs.getString("user_id", ""));
                            i.putExtra("ntfid", obj.getNtf_id());
                            NotificationFragmentActivity.this.context.startActivity(i);
                        }
                        break;
                }

            } else if (obj.getNtf_type().equals("21")) {
                // Type "21" with a nonzero rp_friend_id asks the user to accept or reject through
                // showAlert; otherwise it uses the same seeMyProfile rules as above.
                if (!obj.getRp_friend_id().equals("0")) {

                    showAlert(obj);

                } else {
                    // Unlike the block above, case "3" here passes an empty token to BlockCode,
                    // and case "2" tests isfollow instead of following_me before choosing
                    // BlockCode 2 or 1.
                    String at = obj.getAccess_token();
                    switch (obj.getSeeMyProfile()) {
                        case "3":
                            callServiceToReadNotf(obj.getAccess_token(),obj.getNtf_id());
                            FollowAlert.getInstance().BlockCode(NotificationFragmentActivity.this.context, "", 3);

                            break;
                        case "2":
                            if (!obj.getIsfollow().equals("1")) {
                                callServiceToReadNotf(obj.getAccess_token(),obj.getNtf_id());
                                if (obj.getFollowing_me().equals("2")) {
                                    FollowAlert.getInstance().BlockCode(NotificationFragmentActivity.this.context, at, 2);
                                } else {
                                    FollowAlert.getInstance().BlockCode(NotificationFragmentActivity.this.context, at, 1);
                                }
                            } else {
                                if (at.length() > 0) {
                                    Intent i = new Intent(NotificationFragmentActivity.this.context, OtherUserProfile.class);
                                    i.putExtra("token", "" + at);
                                    i.putExtra("userid", "" + prefs.getString("user_id", ""));
                                    i.putExtra("ntfid", obj.getNtf_id());
                                    NotificationFragmentActivity.this.context.startActivity(i);
                                }
                            }
                            break;
                        default:
                            if (at.length() > 0) {
                                Intent i = new Intent(NotificationFragmentActivity.this.context, OtherUserProfile.class);
                                i.putExtra("token", "" + at);
                                i.putExtra("userid", "" + prefs.getString("user_id", ""));
                                i.putExtra("ntfid", obj.getNtf_id());
                                NotificationFragmentActivity.this.context.startActivity(i);
                            }
                            break;
                    }

                }
            }


            else if (obj.getNtf_type().equals("3")) {
                // Type "3" opens the detail screen keyed by the notification id, its route remark
                // id and its type.
                Intent i = new Intent(NotificationFragmentActivity.this, NotificationDetailFragment.class);
                i.putExtra("ntf_id", obj.getNtf_id());
                i.putExtra("route_id", obj.getRoute_remarks_id());
                i.putExtra("ntf_type", obj.getNtf_type());

                startActivity(i);
            } else if (obj.getNtf_type().equals("2") || obj.getNtf_type().equals("1") || obj
                    .getNtf_type().equals("14") || obj.getNtf_type().equals("15")) {


                // Kept in the field so handler1 case 4, which runs after the feed arrives, can
                // find this feed in the fetched list.
                f_id = obj.getFeed_id();

                // A message containing "activity" opens the other user's profile straight at this
                // feed, passing the signed-in user's stored id with "0" as the fallback; other
                // messages fetch the feed first.
                if (obj.getNtf_msg().contains("activity")) {
                    Intent i = new Intent(NotificationFragmentActivity.this.context,
                            OtherUserProfile.class);
                    i.putExtra("token", obj.getAccess_token());
                    i.putExtra("userid", "" + NotificationFragmentActivity.this.prefs
                            .getString("user_id", "0"));
                    i.putExtra("ntfid", obj.getNtf_id());
                    i.putExtra("feedId", f_id);
                    NotificationFragmentActivity.this.context.startActivity(i);
                } else {

                    // The feed request runs asynchronously; the post screen opens from handler1
                    // case 4 once the response has been parsed.
                    new CallNotificationFeedService(obj.getFeed_id(), obj.getNtf_id()
                            , position).execute();
                }


            } else if (obj.getNtf_type().equals("4") || obj
                    .getNtf_type().equals("5") || obj.getNtf_type().equals("11") || obj
                    .getNtf_type().equals("12")) {


                // Types 4, 5, 11 and 12 carry their challenge as a JSON string; every key is read
                // with getString, so one missing key throws, is caught below, and the tap then
                // does nothing beyond the marking and refresh.
                try {
                    String details = obj.getChallengeDetails();
                    Log.e("ChallengeDetail", ">>>>>>>>>>>>   " + details);
                    if (details != null && !details.equals("")) {
                        Log.e("ChallengeDetail", ">>>>>>>>>   " + details);
                        // An empty or null detail string skips this and shows the
                        // removed-challenge toast instead.
                        JSONObject data = new JSONObject(details);
                        String cat_id = data.getString("cat_id");
                        String invitation_type = data.getString("invitation_type");
                        String cend_date = data.getString("cend_date");
                        String profile_img = data.getString("profile_img");
                        String isActive = data.getString("isActive");
                        String race_id = data.getString("race_id");
                        String isQuit = data.getString("isQuit");
                        String createdby_user_id = data.getString("createdby_user_id");
                        String challenge_id = data.getString("challenge_id");
                        String title = data.getString("title");
                        String desc = data.getString("desc");
                        String start_date = data.getString("start_date");
                        String end_date = data.getString("end_date");
                        String challenge_status = data.getString("challenge_status");
                        String user_id = data.getString("user_id");
                        String how_to_win = data.getString("how_to_win");
                        String challenge_goal = data.getString("challenge_goal");
                        String username = data.getString("username");
                        String challengeTime = data.getString("challengeTime");
                        String start_timestamp = data.getString("start_timestamp");
                        String race_startdatetime = data.getString("race_startdatetime");
                        String challenge_miles = data.getString("challenge_miles");
                        String InProgress = data.getString("InProgress");
                        String end_timestamp = data.getString("end_timestamp");
                        String raceCompleted = data.getString("raceCompleted");
                        String ChallengeFeed = data.getString("challengeFeed");
                        String challange_goal_id = data.getString("challenge_goal_id");
                        String isPaid = data.getString("isPaid");
                        String promoCode = data.getString("promoCode");
                        String productIdentifier = data.getString("productIdentifier");
                        // Copies each parsed challenge field into a JoinChallenge and adds the
                        // notification id, so the join screen gets everything in one extra.
                        JoinChallenge obj3 = new JoinChallenge();
                        obj3.setProductIdentifier(productIdentifier);
                        obj3.setIsPaid(isPaid);
                        obj3.setPromoCode(promoCode);
                        obj3.setChallenge_goal_id(challange_goal_id);
                        obj3.setChallengeFeed(ChallengeFeed);
                        obj3.setRaceCompleted(raceCompleted);
                        obj3.setEnd_timestamp(end_timestamp);
                        obj3.setStart_timestamp(start_timestamp);
                        obj3.setRace_startdatetime(race_startdatetime);
                        obj3.setChallenge_miles(challenge_miles);
                        obj3.setInProgress(InProgress);
                        obj3.setChallengeTime(challengeTime);
                        obj3.setCat_id(cat_id);
                        obj3.setCend_date(cend_date);
                        obj3.setInvitation_type(invitation_type);
                        obj3.setIsActive(isActive);
                        obj3.setIsQuit(isQuit);
                        obj3.setRace_id(race_id);
                        obj3.setHow_to_win(how_to_win);
                        obj3.setChallenge_id(challenge_id);
                        obj3.setProfile_img(profile_img);
                        obj3.setChallenge_status(challenge_status);
                        obj3.setCreatedby_user_id(createdby_user_id);
                        obj3.setDesc(desc);
                        obj3.setEnd_date(end_date);
                        obj3.setStart_date(start_date);
                        obj3.setTitle(title);
                        obj3.setUser_id(user_id);
                        obj3.setUsername(username);
                        obj3.setChallenge_goal(challenge_goal);
                        obj3.setHow_to_win(how_to_win);
                        obj3.setNtf_id(obj.getNtf_id());
                        // The shared details list is emptied before the join screen starts.
                        DetailsFeedList.getInstance().clear();
                        Intent i2 = new Intent(NotificationFragmentActivity.this,
                                JoinFragmentActivity.class);
                        i2.putExtra("fullObject", obj3);
                        i2.putExtra("type", "notification");
                        // The tapped row's position is passed on together with the "notification"
                        // source type.
                        i2.putExtra("pos", position);
                        startActivity(i2);
                    } else {
                        Toast.makeText(NotificationFragmentActivity.this, "This Challenge has been removed!", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (obj.getNtf_type().equals("38")) {

                // Type "38" sends the read in the background while showing the notification text
                // in a dialog that can only be closed with OK.
                new ReadReportNotification(obj).execute();

                android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(context);
                alert.setTitle(context.getResources().getString(R.string.app_name));
                alert.setMessage(obj.getNtf_msg());

                alert.setNeutralButton("OK", (dialog, whichButton) -> dialog.dismiss());
                alert.setCancelable(false);
                alert.show();
            } else if (obj.getNtf_msg().contains("activity")) {
                // Fallback for any other type whose message contains "activity": opens the profile
                // with the notification's own user_id, whereas the feed branch above passes the
                // stored signed-in id.
                Intent i = new Intent(NotificationFragmentActivity.this.context,
                        OtherUserProfile.class);
                i.putExtra("token", obj.getAccess_token());
                i.putExtra("userid", obj.getUser_id());
                i.putExtra("ntfid", obj.getNtf_id());
                i.putExtra("feedId", obj.getFeed_id());
                NotificationFragmentActivity.this.context.startActivity(i);
            } else {
                // Types not matched above show a generic toast.
                Toast.makeText(NotificationFragmentActivity.this, "Nothing working..", Toast
                        .LENGTH_LONG).show();
            }

            // Redraws the rows so any read status changed above becomes visible.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * retrieves object in notification list by id
     */
    private Object getObjectById(int id) {

        // Returns the item only when the list's current adapter is a UserNotificationAdapter;
        // before handler1 case 2 attaches one it returns null.
        Object Object = null;
        if (listview.getAdapter() instanceof UserNotificationAdapter) {
            Object = adapter.getItemAtPostion(id);
        }
        return Object;
    }

    /**
     * Calls the dashboard service for the given user and notification on a background thread
     */
    private void callServiceToReadNotf(String accessToken,String ntf_id) {
        // The dashboard call runs on its own thread and its result is discarded; the user id falls
        // back to "0" if none is stored.
        new Thread(() -> WebServiceHandler.getOtherDashboardContentsService(context, accessToken, prefs.getString("user_id", "0"), ntf_id, prefs)).start();
    }

    @Override
    protected void onDestroy() {
        // Each unregister call is wrapped because unregistering a receiver that was never
        // registered throws, which happens when onCreate returned early for lack of network.
        try {
            if (receiver != null) {
                this.unregisterReceiver(receiver);
            }
        } catch (Exception e1) {

        }
        try {
            if (receiverFollowRequest != null) {
                this.unregisterReceiver(receiverFollowRequest);
            }
        } catch (Exception e1) {

        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // onResume also runs right after onCreate, so the page-1 request below is issued on every
        // return to this screen, including the first start.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        GlobalConstants.myAdView(this);
        // When the challenge screen has set the opt-out or join flag, that flag is reset and the
        // cached notifications are dropped so the reload below rebuilds them.
        if (UserNotificationList.getInstance().size() > 0) {
            if (preferences.getOptOut()) {
                preferences.setOptOut(false);
                UserNotificationList.getInstance().clear();
            } else if (preferences.getJoin()) {
                preferences.setJoin(false);
                UserNotificationList.getInstance().clear();
            }
        }
        try {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        final TextView text_chat = (TextView) ab.findViewById(R.id.text);
        String chatcount = prefs.getString("chatcount", "0");

        text_chat.setText(chatcount);

        if (!text_chat.getText().equals("0")) {
            text_chat.setVisibility(View.VISIBLE);
        } else {
            text_chat.setVisibility(View.GONE);
        }

        // Resets to page 1 so the response below replaces the list instead of appending.
        startlimit = 1;
        new CallNotificationService().execute();

        try {
            // Zeroes the stored notification count and the tab badge, since the user is now
            // viewing the list.
            prefs.edit().putString("ntf_count", "0").apply();
            new MainTabActivity().UpdateBadgeView(0);
            Log.e("Remove", "----------Remove all counts----------------");
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onResume();
    }


    /**
     * This method calls the service for Notification Feed
     */
    private void notificationfeedCall(final String fid, final String nid) {

        // Called from an AsyncTask's background thread, so the no-network dialog is posted to the
        // UI thread.
        if (!RunRaceUtils.isNetWorking(this)) {

            runOnUiThread(() -> RunRaceUtils.getAlertDialog(this, "NO INTERNET CONNECTION").show());


        } else {

            // The request runs on another new thread, so
            // CallNotificationFeedService.doInBackground returns at once and its onPostExecute can
            // close the dialog before the response arrives.
            new Thread() {
                public void run() {
                    Looper.prepare();

                    try {

                        // The body is a JSON object holding the access token, feed id and
                        // notification id, sent as one form field named "JsonObject" in UTF-8.
                        JSONObject jsonObj = new JSONObject();

                        jsonObj.put("access_token", "" + prefs.getString("access_token", ""));
                        jsonObj.put("feed_id", fid);
                        jsonObj.put("ntf_id", nid);

                        HttpClient httpclient = new DefaultHttpClient();
                        try {

                            HttpPost httppost = new HttpPost(GlobalConstants.BASE_URL + "friend/getFollowersFeedWithWorkout/format/json");
                            Log.e("url", "http://203.0.113.10/runtwoapp/apps/index.php/api/friend/getFollowersFeedWithWorkout/format/json");
                            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
                            nameValuePairs.add(new BasicNameValuePair("JsonObject", jsonObj.toString()));

                            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
                            HttpResponse response = httpclient.execute(httppost);
                            if (response != null) {
                                // The body is stored in the shared field that handler1 case 3
                                // parses.
                                responseAfterHit = EntityUtils.toString(response.getEntity());
                                Log.e("Result is", "" + responseAfterHit);

                            }

                            // Message 3 is sent whether or not a body was read, so the handler
                            // parses whatever responseAfterHit holds; if execute throws, no
                            // message is sent and no post opens.
                            handler1.sendEmptyMessage(3);

                        } catch (Exception e) {

                            e.printStackTrace();

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }

    }

    /**
     * This method calls service to show the list of notifications
     */
    private void notificationListCall() {

        // Fetches one page of notifications on a new thread, reading startlimit when the thread
        // runs, and hands the result to handler1 through responseAfterHit and message 1.
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();

                try {

                    JSONObject jsonObj = new JSONObject();

                    jsonObj.put("access_token", "" + prefs.getString("access_token", ""));

                    jsonObj.put("access_token", "" + prefs.getString("access_token", ""));
                    // The page number goes to the server as nextPage; the response's own nextPage
                    // value tells whether more pages remain.
                    jsonObj.put("nextPage", startlimit);
                    HttpClient httpclient = new DefaultHttpClient();
                    try {
                        HttpPost httppost = new HttpPost(GlobalConstants.BASE_URL + "friend/getUserNotifications/format/json");

                        Log.e("url", "http://203.0.113.10/runtwoapp/apps/index.php/api/friend/getUserNotifications/format/json");

                        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);

                        nameValuePairs.add(new BasicNameValuePair("JsonObject", jsonObj.toString()));
                        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
                        HttpResponse response = httpclient.execute(httppost);

                        if (response != null) {
                            responseAfterHit = EntityUtils.toString(response.getEntity());
                            Log.e("Result is", "" + responseAfterHit);

                        }

                        // Message 1 is sent after any response, or without one if no body was
                        // read; a failure in execute skips it, and the list stays as it was.
                        handler1.sendEmptyMessage(1);

                    } catch (Exception e) {

                        e.printStackTrace();

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Looper.loop();

                }
            }

        }.start();

    }

    /**
     * Handler for the notification list and notification feed responses. For a feed,
     * opens the post detail page.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler1 = new Handler() {
        // Runs on the main thread, where the handler was created, so it may touch views. It
        // handles four messages: 1 parses a notification page and queues 2; 2 binds or refreshes
        // the adapter and footer; 3 parses the feed response and queues 4; 4 opens the post that
        // matches f_id. Messages 2 and 4 are queued, so they run after the current case has
        // finished.
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 1:
                    try {

                        // A body that is not JSON, or lacks "code", throws here; the catch below
                        // only logs it, so the list is left as it was.
                        JSONObject jobj = new JSONObject(responseAfterHit);
                        String codeElement = "" + jobj.getString("code");
                        Log.e("code", codeElement);
                        // Code "0" is a server-side failure: its message is toasted and loadmore
                        // is cleared so the footer reports no more items.
                        if (codeElement.equals("0")) {
                            String message = jobj.getString("message");
                            Log.e("message", message);
                            try {
                                Toast.makeText(NotificationFragmentActivity.this, message, Toast.LENGTH_SHORT).show();
                                loadmore = false;

                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }


                        } else if (codeElement.equals("1")) {

                            String data = jobj.getString("data");
                            String message = jobj.getString("message");
                            Log.e("message", message);

                            String level = jobj.getString("nextPage");

                            // nextPage "0" means this was the last page: the footer is disabled
                            // and loadmore cleared; any other value keeps the footer clickable.
                            if (level.equals("0")) {
                                txtfooter.setText("No Item Left");
                                txtfooter.setEnabled(false);
                                footerView.setEnabled(false);
                                loadmore = false;
                            } else {

                                loadmore = true;
                                txtfooter.setEnabled(true);
                                footerView.setEnabled(true);
                            }

                            Log.e("message", message);
                            Log.e("nextpage", level);
                            JSONArray arrayData = new JSONArray(data);

                            // Page 1 replaces the list; later pages append. Example: if page 1
                            // gave 10 items and page 2 returns 10, the list holds 20.
                            if (startlimit == 1) {
                                UserNotificationList.getInstance().clear();
                            }

                            for (int k = 0; k < arrayData.length(); k++) {

                                JSONObject obj = arrayData.getJSONObject(k);
                                UserNotification object1 = new UserNotification();

                                // Each listed key is read with getString, so an item missing one
                                // of them throws and stops the loop; items added before it stay in
                                // the list.
                                String logged_in_user_id = obj.getString("ntf_recipient_user_id");
                                String follow_me = obj.getString("follow_me");
                                String rp_friend_id = obj.getString("rp_friend_id");
                                String ntf_id = obj.getString("ntf_id");
                                // week_endDate and challengeFeed are optional and set only when
                                // present.
                                if (obj.has("week_endDate")) {
                                    object1.setWeek_endDate("" + obj.getString("week_endDate"));
                                }
                                String ntf_msg = obj.getString("ntf_msg");

                                String unread_status = obj.getString("read_unreadStatus");
                                String route_remarks_id = obj.getString("route_remarks_id");
                                String feed_id = obj.getString("feed_id");
                                String profile_img = obj.getString("profile_img");
                                String ntf_timing = obj.getString("ntf_timing");
                                String ntf_type = obj.getString("ntf_type");
                                String challengeDetails = obj.getString("challengeDetails");
                                String see_my_profile = obj.getString("see_my_profile");
                                String isFollower = obj.getString("isFollower");
                                String FOLLOWING_ME = obj.getString(GlobalConstants.FOLLOWINGME);
                                if (obj.has("challengeFeed")) {
                                    object1.setChallengeFeed("" + obj.getString("challengeFeed"));
                                }
                                String access_token = obj.getString("accessToken");
                                String loginggeduserid = obj.getString("loggedInUser_id");
                                object1.setAccess_token("" + access_token);
                                object1.setSeeMyProfile("" + see_my_profile);
                                object1.setIsfollow("" + isFollower);
                                object1.setFollow_me("" + follow_me);
                                object1.setChallengeDetails(challengeDetails);
                                object1.setNtf_timing(ntf_timing);
                                object1.setFeed_id(feed_id);
                                object1.setNtf_id(ntf_id);
                                object1.setNtf_msg(ntf_msg);
                                object1.setNtf_type(ntf_type);
                                object1.setProfile_img(profile_img);
                                object1.setRead_unreadStatus(unread_status);
                                object1.setRoute_remarks_id(route_remarks_id);
                                object1.setLoggedinuserid(loginggeduserid);
                                object1.setRp_friend_id(rp_friend_id);
                                object1.setFollowing_me(FOLLOWING_ME);
                                object1.setNtf_recipient_user_id(logged_in_user_id);
                                UserNotificationList.getInstance().add(object1);


                            }
                            Log.e("Size of arraylist", "" + UserNotificationList.getInstance().size());
                            // Queues the adapter update so it runs once this parse is done.
                            handler1.sendEmptyMessage(2);


                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        Bundle b = new Bundle();
                        b.putInt("pos", which);

                    }
                    break;

                case 2:

                    // The adapter is created once over the singleton list; later pages change that
                    // same list and only need notifyDataSetChanged.
                    if (adapter == null) {
                        adapter = new UserNotificationAdapter(NotificationFragmentActivity.this,
                                UserNotificationList.getInstance());

                        listview.setAdapter(adapter);
                    }

                    // loadmore was set in case 1 from the server's nextPage, so the footer reads
                    // either "No More Items Left" or "Load More..." to match.
                    if(!loadmore){
                        txtfooter.setText("No More Items Left");
                        txtfooter.setEnabled(false);
                        footerView.setEnabled(false);
                    }
                    else {

                        txtfooter.setText("Load More...");
                        txtfooter.setEnabled(true);
                        footerView.setEnabled(true);
                    }

                    // The click and scroll listeners are attached again on every update, which
                    // also covers the first bind.
                    adapter.setNotificationItemClickListener(itemClickListener);
                    adapter.setNotificationRecyclerScrolledListener(scrolledListener);
                    adapter.notifyDataSetChanged();
                    break;

                case 3:
                    try {

                        // Parses the feed response saved by notificationfeedCall; code "0" toasts
                        // the server message and opens nothing.
                        JSONObject jobj = new JSONObject(responseAfterHit);
                        String codeElement = "" + jobj.getString("code");
                        Log.e("code", codeElement);
                        if (codeElement.equals("0")) {
                            String message = jobj.getString("message");
                            Log.e("message", message);
                            try {
                                Toast.makeText(NotificationFragmentActivity.this, message, Toast.LENGTH_SHORT).show();


                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }

                        } else if (codeElement.equals("1")) {


                            Log.e("message", jobj.getString("message"));
                            String data = jobj.getString("data");
                            JSONArray arrayData = new JSONArray(data);
                            // The feed list is rebuilt from scratch for each tapped notification,
                            // so case 4 searches only this response.
                            UserNotificationFeedList.getInstance().clear();
                            for (int k = 0; k < arrayData.length(); k++) {

                                JSONObject obj = arrayData.getJSONObject(k);
                                UserFeed object = new UserFeed();

                                String feed_date = obj.getString("feed_date");
                                String feed_type = obj.getString("feed_type");
                                String comment_details = obj.getString("CommentsDetails");
                                String challenge_id = obj.getString("challenge_id");
                                String ChallengeDetails = obj.getString("challengeDetails");
                                String f_id = obj.getString("feed_id");
                                String hasliked = obj.getString("hasLiked");
                                String user_id = obj.getString("user_id");
                                String username = obj.getString("username");
                                String post_pic = obj.getString("post_pic");
                                String profile_img = obj.getString("profile_img");
                                String timeline_pic = obj.getString("timeline_pic");
                                String feed_datetime = obj.getString("feed_datetime");
                                String likes_count = obj.getString("likes_count");
                                String accessToken = obj.getString("accessToken");
                                String comments_count = obj.getString("comments_count");
                                String feed_desc = "";
                                // feed_desc is optional; it is HTML-unescaped here and then
                                // Java-unescaped when stored below.
                                if (obj.has("feed_desc")) {
                                    feed_desc = StringEscapeUtils.unescapeHtml(obj.getString
                                            ("feed_desc"));
                                }
                                String sharedcount = obj.getString("sharedCount");
                                String isShared = obj.getString(GlobalConstants.FEED_ISSHARED);
                                String SharedDesc = obj.getString(GlobalConstants
                                        .FEED_SHAREDDESC);
                                String SharedPost_pic = obj.getString("sharedPost_pic");
                                String isFollower = "";
                                String see_profile = "";
                                if (obj.has("isFollower")) {
                                    isFollower = obj.getString("isFollower");
                                }
                                if (obj.has("see_my_profile")) {
                                    see_profile = obj.getString("see_my_profile");
                                }

                                object.setIsFollow("" + isFollower);
                                object.setSee_my_prifile("" + see_profile);
                                object.setSharedPost_pic(SharedPost_pic);
                                object.setCommentDetails(comment_details);
                                object.setChallengedetails(ChallengeDetails);
                                object.setChallengeid(challenge_id);
                                object.setIsShared(isShared);
                                object.setShareddesc(SharedDesc);
                                object.setAcessToken(accessToken);
                                object.setSharedCount(sharedcount);
                                object.setComments_count(comments_count);
                                object.setFeed_date(feed_date);
                                object.setFeed_datetime(feed_datetime);
                                object.setFeed_desc(StringEscapeUtils.unescapeJava(feed_desc));
                                object.setFeed_id(f_id);
                                object.setFeed_type(feed_type);
                                object.setHasLiked(hasliked);
                                object.setLikes_count(likes_count);
                                object.setPost_pic(post_pic);
                                object.setProfile_img(profile_img);
                                object.setTimeline_pic(timeline_pic);
                                object.setUsername(username);
                                object.setUser_id(user_id);

                                // Link preview fields are read only for posts without a picture;
                                // containsLink "0" means no link and any other value means a link.
                                // A missing preview key throws and ends the parse.
                                if (!post_pic.equals("")) {
                                    object.setHas_link(false);
                                } else {
                                    boolean containslink = true;
                                    String t = obj.getString("containsLink");
                                    if (t.equals("0")) {
                                        containslink = false;
                                    }
                                    object.setHas_link(containslink);

                                    String linkimage = obj.getString("linkImage");
                                    String linktitle = obj.getString("linkTitle");
                                    String linkdescp = obj.getString("linkDescription");
                                    String linkurl = obj.getString("linkURL");

                                    object.setLink_preview_img_uri(linkimage);
                                    object.setLink_preview_title(linktitle);
                                    object.setLink_preview_desc(linkdescp);
                                    object.setLink_preview_url(linkurl);
                                }

                                UserNotificationFeedList.getInstance().add(object);

                            }

                            Log.e("Size of array list", "" + UserNotificationFeedList.getInstance().size());

                            // Queues the step that opens the post; it runs after this case has
                            // finished.
                            handler1.sendEmptyMessage(4);

                            adapter.notifyDataSetChanged();


                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 4:

                    // Scans the whole fetched feed for f_id without stopping early, so if the id
                    // appears more than once the last match wins; no match leaves which at -1 and
                    // nothing opens.
                    which = -1;
                    for (int os = 0; os < UserNotificationFeedList.getInstance().size(); os++) {
                        String fid = UserNotificationFeedList.getInstance().get(os).getFeed_id();
                        if (f_id.equals(fid)) {
                            which = os;
                        }
                    }
                    if (which < 0) {
                        break;
                    }

                    // Opens the post at index which in UserNotificationFeedList, passing the
                    // stored access token and the feed author's user id.
                    Intent i = new Intent(NotificationFragmentActivity.this, OtherPostDetailPage
                            .class);
                    i.putExtra("pos", which);
                    i.putExtra("type", "notification");
                    i.putExtra("accessToken", prefs.getString("access_token", ""));
                    i.putExtra("userid", "" + UserNotificationFeedList.getInstance().get(which)
                            .getUser_id());

                    startActivity(i);

                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;

            }

        }
    };

    /**
     * BroadcastReceiver to update the chat count on the action bar
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        // Refreshes the chat badge with the count stored in preferences; the broadcast's own
        // extras are not read.
        @SuppressLint("SetTextI18n")
        @Override
        public void onReceive(Context context, Intent intent) {


            final TextView text1 = (TextView) ab.findViewById(R.id.text);
            String msgCount = prefs.getString("chatcount", "0");
            Log.e("Notification Class","Chat Messages::"+msgCount);

            text1.setText(msgCount);

            if (!text1.getText().equals("0")) {
                text1.setVisibility(View.VISIBLE);
            } else {
                text1.setVisibility(View.GONE);
            }


        }
    };

    /**
     * BroadcastReceiver that reloads the notifications after a user has been followed
     */
    private BroadcastReceiver receiverFollowRequest = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {


            // After a follow elsewhere, reloads from page 1 so the follow state shown in the list
            // is current.
            startlimit = 1;
            new CallNotificationService().execute();


        }
    };



    /**
     * Interface to handle the scrolling events on the screen
     */

    private RecyclerScrolledListener scrolledListener = new RecyclerScrolledListener() {

        // The footer is visible only while the list sits at its last row; scrolling to the first
        // row or anywhere else hides it again.
        @Override
        public void isScrolledToLast(View v) {
            footerView.setVisibility(View.VISIBLE);
        }

        @Override
        public void isScrolledToFirst(View v) {
            footerView.setVisibility(View.GONE);
        }

        @Override
        public void isScrolledTo(View v, int previousTotals) {
            footerView.setVisibility(View.GONE);
        }
    };

    /**
     * shows a dialog asking whether to accept the following
     */
    private void showAlert(final UserNotification obj) {

        // Asks whether to accept a follow request and sends the answer through
        // CallAcceptRejectService.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Review Following");
        builder.setMessage("Do you want to accept the following?");
        // The positive button is labelled "No" and sends "0"; the negative button below is
        // labelled "Yes" and sends "1" as request_under_review.
        builder.setPositiveButton("No", (dialog, which) -> {
            String id = "0";
            new CallAcceptRejectService(obj, id).execute();
            ad1.dismiss();
        });
        builder.setNegativeButton("Yes", (dialog, which) -> {
            String id = "1";
            new CallAcceptRejectService(obj, id).execute();

        });

        ad1 = builder.create();
        ad1.show();
    }

    /**
     * Service call to accept/reject follow
     */
    @SuppressLint("StaticFieldLeak")
    private class CallAcceptRejectService extends AsyncTask<Void, Void, Void> {

        /**
         * The notification being answered, and the answer code, "0" or "1", sent to the server.
         */
        private UserNotification obj;
        private String id;
        private ProgressDialog mProgressDialog = null;

        CallAcceptRejectService(UserNotification obj, String id) {

            this.obj = obj;
            this.id = id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // A failure to show the dialog is only logged, and onPostExecute checks for null
                // before dismissing.
                mProgressDialog = new ProgressDialog(NotificationFragmentActivity.this);
                mProgressDialog.setMessage("LOADING");
                mProgressDialog.show();

            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The list is redrawn but not reloaded; the follow state in it changes only after the
            // next fetch.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

            try {


                // Reads the body that doInBackground stored in the shared field; codes "0" and "1"
                // both just toast the server message.
                JSONObject data = new JSONObject(responseAfterHit);

                String code = "" + data.getString("code");

                if (code.equals("0")) {
                    String status = data.getString("message");
                    Log.e("message", status);
                    try {
                        Toast.makeText(NotificationFragmentActivity.this, status, Toast
                                .LENGTH_SHORT).show();
                    } catch (Exception e1) {


                        e1.printStackTrace();
                    }
                } else if (code.equals("1")) {


                    String status = data.getString("message");

                    try {

                        Toast.makeText(NotificationFragmentActivity.this, status, Toast
                                .LENGTH_SHORT).show();
                    } catch (Exception e) {

                        e.printStackTrace();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {


            try {

                JSONObject jsonObj = new JSONObject();

                // The request names the notification's recipient as friend_id and carries
                // follow_me, rp_friend_id and the accept or reject answer.
                jsonObj.put("access_token", "" + prefs.getString("access_token", ""));
                jsonObj.put("friend_id", obj.getNtf_recipient_user_id());
                jsonObj.put("follow_me", obj.getFollow_me());
                jsonObj.put("rp_friend_id", obj.getRp_friend_id());
                jsonObj.put("request_under_review", id);

                HttpClient httpclient = new DefaultHttpClient();
                try {

                    HttpPost httppost = new HttpPost(GlobalConstants.BASE_URL + "friend/acceptRejectFollowerInvitation/format/json");

                    Log.e("url", "http://203.0.113.10/runtwoapp/apps/index.php/api/friend/acceptRejectFollowerInvitation/format/json");

                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
                    nameValuePairs.add(new BasicNameValuePair("JsonObject", jsonObj.toString()));

                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
                    HttpResponse response = httpclient.execute(httppost);

                    if (response != null) {
                        // No body leaves the previous value of responseAfterHit in place, and
                        // onPostExecute then parses that value.
                        responseAfterHit = EntityUtils.toString(response.getEntity());
                        Log.e("Result is", "" + responseAfterHit);

                    }

                } catch (Exception e) {

                    e.printStackTrace();

                }

            } catch (Exception e) {
                e.printStackTrace();

            }

            return null;
        }

    }

    /**
     * onscreen back button
     */
    @Override
    public void onBackPressed() {
        // Example: a first press opens the side menu and arms the flag; a second press within 2000
        // ms performs the normal back action, and a later press opens the menu again.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        MainTabActivity.menu.showMenu();

        new Handler().postDelayed(() -> doubleBackToExitPressedOnce=false, 2000);
    }

    @SuppressLint("StaticFieldLeak")
    private class ReadReportNotification extends AsyncTask<Void,Void,String>
    {

        /**
         * Notification whose id is sent with the access token when this report notification is
         * marked as read.
         */
        private UserNotification ntf ;

        ReadReportNotification(UserNotification ntf) {
            this.ntf = ntf;
        }

        @Override
        protected String doInBackground(Void... params) {

            JSONObject obj = new JSONObject();
            try
            {
                obj.put("access_token", ""+prefs.getString("access_token",""));
                obj.put("ntf_id",ntf.getNtf_id());
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }

            // Posts the token and notification id to the dashboard detail endpoint; the result is
            // only logged in onPostExecute.
            String response = WebServiceHandler.getResponse(context,
                    GlobalConstants.BASE_URL + "user/getDashboardDetail/format/json", obj);

            return response;
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);

            Log.e("Result of report",""+result);
            Log.e("BaseAdapter", "" + adapter);
            // Redraws the list so the read mark set on tap shows.
            if (adapter != null)
            {
                adapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * Service call to get the list of notifications
     */
    @SuppressLint("StaticFieldLeak")
    private class CallNotificationService extends AsyncTask<Void, Void, Void> {

        /**
         * Shows a loading dialog while a page request is being started and closes it, together
         * with the swipe spinner, in onPostExecute.
         */
        private ProgressDialog mmProgressDialog = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                mmProgressDialog = new ProgressDialog(NotificationFragmentActivity.this);
                mmProgressDialog.setMessage("LOADING");
                mmProgressDialog.show();

            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if (mmProgressDialog != null && mmProgressDialog.isShowing()) {
                    mmProgressDialog.dismiss();
                }
                // Both the dialog and the refresh spinner stop here, right after the request
                // thread has been started, not when the page arrives; the list changes later
                // through handler1.
                swipeContainer.setRefreshing(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // notificationListCall only starts a thread and returns, so this task ends before the
            // server has answered.
            notificationListCall();
            return null;
        }

    }

    @SuppressLint("StaticFieldLeak")
    private class CallNotificationFeedService extends AsyncTask<Void, Void, Void> {

        /**
         * Holds the feed and notification ids for the request, plus the tapped row position.
         */
        private ProgressDialog mmProgressDialog = null;
        private String feedid;
        private String ntfid;
        private int pos;

        CallNotificationFeedService(String feedid, String ntfid, int pos) {

            this.feedid = feedid;
            this.ntfid = ntfid;
            this.pos = pos;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                mmProgressDialog = new ProgressDialog(NotificationFragmentActivity.this);
                mmProgressDialog.setMessage("LOADING");
                mmProgressDialog.show();

            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Log.e("in postexecute", "postexe");
            try {
                if (mmProgressDialog != null && mmProgressDialog.isShowing()) {
                    mmProgressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.e("BaseAdapter", "" + adapter);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                // Starts the feed request thread and returns at once; the post opens from handler1
                // once message 3 and then message 4 have been handled.
                notificationfeedCall(feedid, ntfid);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

    }


}
