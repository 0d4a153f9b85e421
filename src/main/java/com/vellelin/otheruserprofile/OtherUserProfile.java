/*
 * Shows another user's profile: a header with counts, follow state and pictures, above one
 * RecyclerView whose adapter is swapped among a wall feed, a workout list or image list, and a
 * runners list. CallService loads the profile and setData paints the header from the Globals map,
 * while WallService, WorkoutService and RunnersService POST a JsonObject form field and rebuild an
 * adapter over a shared list. The type field names the active tab and picks which request onResume
 * and the footer's load-more tap start, with startlimit as the 1-based page. Taps are routed by
 * item class via getObjectById, and a broadcast closes all open instances together.
 */
package com.vellelin.otheruserprofile;

import Divider.SimpleDividerItemDecoration;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.model.QBDialog;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.users.model.QBUser;
import com.vellelin.R;
import com.vellelin.adapter.OtherUserWallAdapter;
import com.vellelin.adapter.OtherWorkoutImageAdapter;
import com.vellelin.adapter.RunnersAdapter;
import com.vellelin.adapter.WorkOutAdapter;
import com.vellelin.application.Globals;
import com.vellelin.callback.ItemClickListener;
import com.vellelin.callback.RecyclerScrolledListener;
import com.vellelin.constants.FollowAlert;
import com.vellelin.constants.GlobalConstants;
import com.vellelin.fragmentactivities.JoinFragmentActivity;
import com.vellelin.fragmentactivities.RunUsaFragmentActivity;
import com.vellelin.main.ViewPictureDialogActivity;
import com.vellelin.main.WorkoutCommentActivity;
import com.vellelin.modal.DetailsFeedList;
import com.vellelin.modal.JoinChallenge;
import com.vellelin.modal.OtherUserFeedList;
import com.vellelin.modal.OtherWorkOutList;
import com.vellelin.modal.PhotoList;
import com.vellelin.modal.RouteList;
import com.vellelin.modal.Runner;
import com.vellelin.modal.RunnersList;
import com.vellelin.modal.UserFeed;
import com.vellelin.modal.WorkOut;
import com.vellelin.modal.WorkOutList;
import com.vellelin.quickblox.ChatActivity;
import com.vellelin.recyclerView.RecyclerViewHeader;
import com.vellelin.slidingmenuleft.MileStones;
import com.vellelin.utils.RunRacePreferences;
import com.vellelin.utils.RunRaceUtils;
import com.vellelin.webservice.WebServiceHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opened with the extras token, userid, ntfid and optionally feedId. The token extra is what every
 * request sends as access_token and what the follower, following, groups, milestones and me
 * screens receive. Several instances can be stacked, and each registers its own
 * FinishAllOtherProfiles receiver.
 */
public class OtherUserProfile extends Activity {

    private String accessToken = "";
    /**
     * type is the active tab: "wall" by default, "workout" when opened with feedId, or "together"
     * after that tab is chosen. race_id holds a workout id to scroll to; while it is non-empty,
     * CallService follows with a workout load and WorkoutService shows its result in the image
     * adapter.
     */
    private String userid = "0", ntfid, race_id = "",
            userType = "", bio = "", type = "wall";
    private ImageView profileImage, headerImage, workoutImg, chaticon, top_logo;
    private String profilePic = "";
    private String headerPic = "";
    private TextView username_new, groups_txt, followers_txt, following_txt, no_miles_new;
    private AlertDialog dialog;
    /**
     * In both picture menus item 0 opens the picture and item 1 only dismisses; the dialog
     * handlers below match on these indices.
     */
    private String[] lockdialoglist = {"View Cover Picture", "Cancel"};
    private String[] plockdialoglist = {"View Profile Picture", "Cancel"};
    private ProgressDialog mProgressDialog = null;
    /**
     * followunfollow is the follow button's state, "unFollow", "Follow" or "", set by setData and
     * AddFollowers and read by the button's click handler; followme is the profile's FOLLOWME
     * value passed on to AddFollowers.
     */
    private String dashboarduserid, followme, followunfollow = "";
    private AlertDialog ad;
    private Globals global;
    /**
     * Set by setData from FOLLOWINGME being "1" and handed to each new OtherUserWallAdapter
     * through getFollowing.
     */
    private boolean yesFollowing = false;
    private RecyclerViewHeader header;
    /**
     * Chat user id taken from the profile map in setData; while it is null or blank the chat icon
     * tap is ignored.
     */
    private String qbId="";
    /**
     * Package-private so ChatCreateCallback can hide it; shown while a chat dialog is being
     * created.
     */
    LinearLayout layer;

    /**
     * Registered in onCreate for the "FinishAllOtherProfiles" action that onBackPressed sends, so
     * one back press finishes every instance that is still registered, not only the top one.
     */
    public class FinishAllOtherProfiles extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }

    private ImageView stepsImg;
    private DisplayImageOptions options;
    private LinearLayout follower_btn;
    private LinearLayout following_btn;
    private LinearLayout groups_btn;
    private LinearLayout workoutBtn;
    private LinearLayout milestonesBtn;
    private TextView followunfollowtxt;

    private TextView wallText, photosText, meText, togetherText, workoutText;
    private ImageView wallImg, photosImg, meImg, togetherImg;
    private LinearLayout wallBtn, meBtn, togetherBtn;
    /**
     * Same object as this, used where inner classes and lambdas need the activity as a Context.
     */
    private Activity context = this;
    /**
     * True while the server reports a further page; the wall and workout replies set it from
     * nextPage, the footer tap sets it, and the footer text follows it after each reply.
     */
    private boolean loadmore = false;
    /**
     * 1-based page number sent as nextPage. The footer tap increments it, tab switches and
     * CallService reset it to 1, and a page-1 reply clears the shared list before filling it while
     * later pages append.
     */
    private int startlimit = 1;
    /**
     * Item count of the last parsed page, used to work out where to scroll after a page is
     * appended.
     */
    private int resLenght;
    private RecyclerView walllist;
    private TextView txtfooter;
    private OtherUserWallAdapter wallAdapter;
    private WorkOutAdapter workadapter;
    private RunnersAdapter runnersAdapter;
    private OtherWorkoutImageAdapter workadapterImages;
    private RunRacePreferences preferences;
    /**
     * Raw body of the last workout reply; WorkoutService parses this field rather than its result
     * string, while WallService and RunnersService keep their own local copies.
     */
    private String responseAfterHit;
    /**
     * True while OtherWorkoutImageAdapter is installed; a workout tap then opens comments instead
     * of switching views.
     */
    private boolean isWorkImageAdapter = false;
    private View footerView;
    private FinishAllOtherProfiles finishAllOtherProfiles;
    private SharedPreferences prefs;
    private AdView mAdView = null;

    /**
     * Shared by every adapter: the load-more footer is visible only while the list is scrolled to
     * its last item, and hidden at the top or anywhere else.
     */
    private RecyclerScrolledListener scrolledListener = new RecyclerScrolledListener() {
        @Override
        public void isScrolledToLast(View view) {
            footerView.setVisibility(View.VISIBLE);
        }

        @Override
        public void isScrolledToFirst(View view) {
            footerView.setVisibility(View.GONE);
        }

        @Override
        public void isScrolledTo(View view, int pos) {
            Log.e("Scrolled TO", "Pos: " + pos);
            footerView.setVisibility(View.GONE);
        }
    };

    /**
     * Single click handler given to all adapters; it resolves the tapped item through
     * getObjectById from whichever adapter is installed and acts on the item's class. A null item
     * matches no branch and the tap is ignored.
     */
    private ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void OnItemClick(View view, int position) {
            Object object = getObjectById(position);
            if (object instanceof WorkOut) {
                // The first tap on a workout in the list view swaps to the image adapter over
                // OtherWorkOutList and scrolls to the same position, so the tapped workout stays
                // in view; a tap in the image view then opens its comments.
                if (!isWorkImageAdapter) {
                    workadapterImages = new OtherWorkoutImageAdapter(dashboarduserid, context, OtherWorkOutList.getInstance());
                    walllist.setAdapter(workadapterImages);
                    workadapterImages.setWorkoutImageItemClickListener(itemClickListener);
                    workadapterImages.setWorkoutImageRecyclerScrolledListener(scrolledListener);
                    workadapterImages.notifyDataSetChanged();
                    isWorkImageAdapter = true;
                    walllist.getLayoutManager().scrollToPosition(position);
                } else {
                    WorkOut feedobject =(WorkOut) object;
                    // The viewer's own token and id come from preferences, not from this profile's
                    // extras, and the profile image comes from the Globals map that CallService
                    // filled.
                    startActivity(new Intent(getApplicationContext(),WorkoutCommentActivity.class).putExtra("accessToken",prefs.getString("access_token",""))
                            .putExtra("userid",prefs.getString("user_id","0")).putExtra("fullObject",feedobject).putExtra("isCurrentUserProfile",false)
                            .putExtra("profileImg",(String) global.getOtherDashboardContent().get("profile_img")).putExtra("pos", position));

                }
            } else if (object instanceof UserFeed) {
                try {
                    UserFeed userfeedobject = (UserFeed) object;
                    // A challenge id that is non-empty and not "0" marks a challenge post;
                    // anything else, including a null id, opens the plain post detail page.
                    if (userfeedobject.getChallengeid() != null && userfeedobject.getChallengeid().length() > 0 && !userfeedobject.getChallengeid().equalsIgnoreCase("0")) {

                        try {
                            // challengeDetails is a JSON string, and getString throws on any
                            // missing key; that lands in the catch below, which shows the
                            // removed-challenge toast instead of opening the join screen.
                            String jsonString = userfeedobject.getChallengedetails();
                            JSONObject jsonObj = new JSONObject(jsonString);
                            JoinChallenge object1 = (JoinChallenge) new JoinChallenge();
                            String catid = jsonObj.getString("cat_id");
                            String invitation_type = jsonObj.getString("invitation_type");
                            String cendDate = jsonObj.getString("cend_date");
                            String profile_img = jsonObj.getString("profile_img");
                            String isactive = jsonObj.getString("isActive");
                            // This local race_id shadows the field, so the workout target used by
                            // WorkoutService is left unchanged.
                            String race_id = jsonObj.getString("race_id");
                            String isquit = jsonObj.getString("isQuit");
                            String createby_UserId = jsonObj.getString("createdby_user_id");
                            String ChallengeId = jsonObj.getString("challenge_id");
                            String title = jsonObj.getString("title");
                            String desc = jsonObj.getString("desc");

                            String start_date = jsonObj.getString("start_date");
                            String end_date = jsonObj.getString("end_date");
                            String challenge_status = jsonObj.getString("challenge_status");
                            String user_id = jsonObj.getString("user_id");
                            String howtowin = jsonObj.getString("how_to_win");
                            String challenge_goal = jsonObj.getString("challenge_goal");
                            String username = jsonObj.getString("username");

                            String challengeTime = jsonObj.getString("challengeTime");
                            String startTimeStamp = jsonObj.getString("start_timestamp");
                            String race_startdatetime = jsonObj.getString("race_startdatetime");
                            String challenge_miles = jsonObj.getString("challenge_miles");
                            String InProgress = jsonObj.getString("InProgress");
                            String endTimeStamp = jsonObj.getString("end_timestamp");
                            String raceCompleted = jsonObj.getString("raceCompleted");
                            String challengeFeed = jsonObj.getString("challengeFeed");
                            String challengeGoalId = jsonObj.getString("challenge_goal_id");
                            String isPaid = jsonObj.getString("isPaid");

                            String promoCode = jsonObj.getString("promoCode");
                            String productIdentifier = jsonObj.getString("productIdentifier");
                            object1.setProductIdentifier(productIdentifier);
                            object1.setPromoCode(promoCode);
                            object1.setIsPaid(isPaid);
                            object1.setChallenge_goal_id(challengeGoalId);
                            object1.setChallengeFeed(challengeFeed);
                            object1.setRaceCompleted(raceCompleted);
                            object1.setEnd_timestamp(endTimeStamp);
                            object1.setStart_timestamp(startTimeStamp);
                            object1.setRace_startdatetime(race_startdatetime);
                            object1.setChallenge_miles(challenge_miles);
                            object1.setInProgress(InProgress);
                            object1.setChallengeTime(challengeTime);
                            object1.setCat_id(catid);
                            object1.setCend_date(cendDate);
                            object1.setInvitation_type(invitation_type);
                            object1.setIsActive(isactive);
                            object1.setIsQuit(isquit);
                            object1.setRace_id(race_id);
                            object1.setHow_to_win(howtowin);
                            object1.setChallenge_id(ChallengeId);
                            object1.setProfile_img(profile_img);
                            object1.setChallenge_status(challenge_status);
                            object1.setCreatedby_user_id(createby_UserId);
                            object1.setDesc(desc);
                            object1.setEnd_date(end_date);
                            object1.setStart_date(start_date);
                            object1.setTitle(title);
                            object1.setUser_id(user_id);
                            object1.setUsername(username);
                            object1.setChallenge_goal(challenge_goal);
                            object1.setHow_to_win(howtowin);
                            // ntf_id is fixed to "0" here rather than read from the challenge
                            // JSON.
                            object1.setNtf_id("0");


                            // DetailsFeedList is emptied before the join screen opens; the
                            // challenge itself travels in the fullObject extra.
                            DetailsFeedList.getInstance().clear();
                            try {
                                Intent intent = new Intent(context, JoinFragmentActivity.class);
                                intent.putExtra("fullObject", object1);
                                // The type extra carries the active tab as together or otherwall,
                                // together with the tapped adapter position in pos.
                                if(type.equals("together")){
                                    intent.putExtra("type", "together");
                                }else {
                                    intent.putExtra("type", "otherwall");
                                }
                                intent.putExtra("pos", position);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(OtherUserProfile.this,"This challenge has been removed",Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Intent intent = new Intent(context, OtherPostDetailPage.class);
                        intent.putExtra("pos", position);
                        if(type.equals("together")){
                            intent.putExtra("type", "together");
                        }else {
                            intent.putExtra("type", "otherwall");
                        }
                        intent.putExtra("accessToken",prefs.getString("access_token",""));
                        // userid here is the post author's id from the feed item, unlike the
                        // comments screen above, which receives the viewer's id.
                        intent.putExtra("userid",userfeedobject.getUser_id());
                        startActivity(intent);
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }

            } else if(object instanceof Runner){
                Runner objects = (Runner) object;
                String token = objects.accessToken;
                // see_my_profile picks the mode passed to FollowAlert.BlockCode. For "2" the mode
                // follows isFollower: "1" gives 0, "2" gives 2, any other value 1. "3" gives 3,
                // and any other setting gives 0. Mode 0 is only sent when the runner's token is
                // non-empty; otherwise the tap does nothing.
                switch (objects.see_my_profile){
                    case "2":
                        if(objects.isFollower.equals("1")){
                            if(token.length() > 0){
                                FollowAlert.getInstance().BlockCode(context, token, 0);
                            }
                        }else if(objects.isFollower.equals("2")){
                            FollowAlert.getInstance().BlockCode(context, token, 2);
                        }
                        else {
                            FollowAlert.getInstance().BlockCode(context, token, 1);
                        }
                        break;

                    case "3":
                        FollowAlert.getInstance().BlockCode(context, token, 3);
                        break;

                    default:
                        String token1 = objects.accessToken;
                        if(token1.length() > 0){
                            FollowAlert.getInstance().BlockCode(context, token1, 0);
                        }
                        break;

                }
            }

        }
    };

    /**
     * Order matters here: extras and the top views are read before initViews builds the list,
     * handleClicks needs the header views that initViews found, and getDrawableType needs type
     * after the feedId check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.otherdemoprofilelayout);

        // The shared lists are emptied first so the adapters built below start with no items from
        // an earlier load.
        OtherWorkOutList.getInstance().clear();
        OtherUserFeedList.getInstance().clear();
        Log.e("onCreate", "onCreate");
        // racepace_prefs holds the viewer's own data; user_id, access_token, DASHBOARDUSERID,
        // metric and elite_status are all read from it below.
        prefs = getSharedPreferences("racepace_prefs", Context.MODE_PRIVATE);
        preferences = RunRacePreferences.getInstance(this);
        global = (Globals) getApplicationContext();
        // Profile and cover images loaded with these options are cached in memory and on disc.
        options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().
                build();
        mAdView = (AdView) findViewById(R.id.adView);
        // The ad stays hidden until the together tab, or the workout tab for a viewer whose
        // elite_status is not "1", is chosen.
        mAdView.setVisibility(View.GONE);
        // Any exception while reading extras is caught here, keeping whatever values were read
        // before it.
        try {
            accessToken = getIntent().getStringExtra("token");
            Log.e("token is++", "token ie ++" + accessToken);
            userid = getIntent().getStringExtra("userid");
            Log.e("userid", userid);
            ntfid = getIntent().getStringExtra("ntfid");

            // A feedId extra opens the screen on the workout tab with that workout as target:
            // CallService later runs WorkoutService, which scrolls to the item whose rp_race_id
            // matches.
            if (getIntent().hasExtra("feedId")) {
                race_id = getIntent().getStringExtra("feedId");
                type = "workout";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        layer= (LinearLayout) findViewById(R.id.layer);
        followunfollowtxt = (TextView) findViewById(R.id.followunfollow);
        chaticon = (ImageView) findViewById(R.id.chattext);
        top_logo = (ImageView) findViewById(R.id.img);
        // initViews installs the workout adapter first; the wall adapter set a few lines down
        // replaces it.
        initViews();
        wallAdapter = new OtherUserWallAdapter(context, getFollowing(), OtherUserFeedList.getInstance(),prefs,preferences);
        workadapter = new WorkOutAdapter(this, OtherWorkOutList.getInstance());
        workadapter.setWorkoutItemClickListener(itemClickListener);

        // This image adapter is built on WorkOutList; the tap handler and WorkoutService build a
        // fresh one on OtherWorkOutList before showing it.
        workadapterImages = new OtherWorkoutImageAdapter(dashboarduserid, this, WorkOutList.getInstance());
        workadapterImages.setWorkoutImageItemClickListener(itemClickListener);

        runnersAdapter = new RunnersAdapter(this, RunnersList.getInstance());
        runnersAdapter.setRunnerItemClickListener(itemClickListener);

        // One layout manager serves every adapter swapped in later, so the scrollToPosition calls
        // elsewhere keep working after each swap.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        walllist.setLayoutManager(mLayoutManager);
        walllist.setItemAnimator(new DefaultItemAnimator());
        walllist.addItemDecoration(new SimpleDividerItemDecoration(getApplicationContext()));
        walllist.setAdapter(wallAdapter);
        wallAdapter.setWallItemClickListener(itemClickListener);
        wallAdapter.setWallRecyclerScrolledListener(scrolledListener);
        walllist.smoothScrollToPosition(0);

        handleClicks();
        // Applies the tab highlight for the starting type, "wall" or "workout".
        getDrawableType(type);
        // Registered here and unregistered in onDestroy; every instance listens for the same
        // action.
        IntentFilter filter = new IntentFilter();
        filter.addAction("FinishAllOtherProfiles");
        finishAllOtherProfiles = new FinishAllOtherProfiles();
        registerReceiver(finishAllOtherProfiles, filter);
    }

    /**
     * Highlights one of five tab icons and labels, giving it the selected drawable and colour
     * #1a8afd and the others their unselected drawable and black. "photo" and "me" only change the
     * highlight; an unknown value matches no case and leaves the tabs as they were.
     */
    private void getDrawableType(String drawableType) {
        switch (drawableType) {
            case "wall":
                wallImg.setImageResource(R.drawable.wall_icon_selected);
                photosImg.setImageResource(R.drawable.milestone_unselected);
                meImg.setImageResource(R.drawable.me_icon_unselected);
                togetherImg.setImageResource(R.drawable.together_unselected);
                workoutImg.setImageResource(R.drawable.workout_unselected);


                wallText.setTextColor(Color.parseColor("#1a8afd"));
                photosText.setTextColor(Color.parseColor("#000000"));
                meText.setTextColor(Color.parseColor("#000000"));
                togetherText.setTextColor(Color.parseColor("#000000"));
                workoutText.setTextColor(Color.parseColor("#000000"));
                break;
            case "together":
                wallImg.setImageResource(R.drawable.wall_icon_unselected);
                photosImg.setImageResource(R.drawable.milestone_unselected);
                meImg.setImageResource(R.drawable.me_icon_unselected);
                togetherImg.setImageResource(R.drawable.together_selected);
                workoutImg.setImageResource(R.drawable.workout_unselected);

                wallText.setTextColor(Color.parseColor("#000000"));
                photosText.setTextColor(Color.parseColor("#000000"));
                meText.setTextColor(Color.parseColor("#000000"));
                togetherText.setTextColor(Color.parseColor("#1a8afd"));
                workoutText.setTextColor(Color.parseColor("#000000"));
                break;
            case "photo":
                wallImg.setImageResource(R.drawable.wall_icon_unselected);
                meImg.setImageResource(R.drawable.me_icon_unselected);
                photosImg.setImageResource(R.drawable.milestone_selected);
                togetherImg.setImageResource(R.drawable.together_unselected);
                workoutImg.setImageResource(R.drawable.workout_unselected);

                wallText.setTextColor(Color.parseColor("#000000"));
                photosText.setTextColor(Color.parseColor("#1a8afd"));
                meText.setTextColor(Color.parseColor("#000000"));
                togetherText.setTextColor(Color.parseColor("#000000"));
                workoutText.setTextColor(Color.parseColor("#000000"));
                break;
            case "me":
                wallImg.setImageResource(R.drawable.wall_icon_unselected);
                meImg.setImageResource(R.drawable.me_icon_selected);
                photosImg.setImageResource(R.drawable.milestone_unselected);
                togetherImg.setImageResource(R.drawable.together_unselected);
                workoutImg.setImageResource(R.drawable.workout_unselected);

                wallText.setTextColor(Color.parseColor("#000000"));
                photosText.setTextColor(Color.parseColor("#000000"));
                meText.setTextColor(Color.parseColor("#1a8afd"));
                togetherText.setTextColor(Color.parseColor("#000000"));
                workoutText.setTextColor(Color.parseColor("#000000"));
                break;

            case "workout":
                wallImg.setImageResource(R.drawable.wall_icon_unselected);
                meImg.setImageResource(R.drawable.me_icon_unselected);
                photosImg.setImageResource(R.drawable.milestone_unselected);
                togetherImg.setImageResource(R.drawable.together_unselected);
                workoutImg.setImageResource(R.drawable.workout_selected);

                wallText.setTextColor(Color.parseColor("#000000"));
                photosText.setTextColor(Color.parseColor("#000000"));
                meText.setTextColor(Color.parseColor("#000000"));
                togetherText.setTextColor(Color.parseColor("#000000"));
                workoutText.setTextColor(Color.parseColor("#1a8afd"));
                break;

        }

    }

    /**
     * Both header variables point at the same R.id.header view; the field is kept so onResume can
     * call attachTo on it.
     */
    @SuppressLint({"InflateParams", "CutPasteId"})
    private void initViews() {
        walllist = (RecyclerView) findViewById(R.id.workoutlist);
        RecyclerViewHeader header = (RecyclerViewHeader) findViewById(R.id.header);
        footerView = (LinearLayout) findViewById(R.id.footer);

        this.header = (RecyclerViewHeader) findViewById(R.id.header);
        initHeaderViews(header);
        try {
            txtfooter = (TextView) footerView.findViewById(R.id.empty);

            // The footer asks for the next page of the active tab: it sets loadmore and advances
            // startlimit, then "wall" starts WallService, "together" RunnersService, and any other
            // type WorkoutService. WallService and WorkoutService append to their lists when
            // startlimit is above 1.
            footerView.setOnClickListener(view -> {
                loadmore = true;
                startlimit++;

                    switch (type){
                        case "wall":
                            new WallService().execute();
                        break;
                        case "together":
                            new RunnersService().execute();
                        break;

                        default:
                            new WorkoutService().execute();
                        break;

                    }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // initViews is only called from onCreate, where startlimit still holds its initial 1,
            // so this branch runs every time and leaves isWorkImageAdapter false.
            if (startlimit == 1) {

                workadapter = new WorkOutAdapter(this, OtherWorkOutList.getInstance());
                walllist.setAdapter(workadapter);
                workadapter.setWorkoutItemClickListener(itemClickListener);
                workadapter.setWorkoutRecyclerScrolledListener(scrolledListener);
                workadapter.notifyDataSetChanged();
                isWorkImageAdapter = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the header widgets by id inside the given header view; the tab views and pictures
     * found here are used by getDrawableType, handleClicks and setData.
     */
    private void initHeaderViews(View header) {
        follower_btn = (LinearLayout) header.findViewById(R.id.followers_btn);
        following_btn = (LinearLayout) header.findViewById(R.id.following_btn);
        groups_btn = (LinearLayout) header.findViewById(R.id.groups_btn);
        username_new = (TextView) header.findViewById(R.id.username_new);
        followers_txt = (TextView) header.findViewById(R.id.no_followers);
        following_txt = (TextView) header.findViewById(R.id.no_followings);
        groups_txt = (TextView) header.findViewById(R.id.no_groups);
        no_miles_new = (TextView) header.findViewById(R.id.no_miles_new);
        RelativeLayout img_container= (RelativeLayout) header.findViewById(R.id.img_container);

        wallBtn = (LinearLayout) header.findViewById(R.id.wall_btn);
        milestonesBtn = (LinearLayout) header.findViewById(R.id.milestone_btn);
        meBtn = (LinearLayout) header.findViewById(R.id.me_btn);
        togetherBtn = (LinearLayout) header.findViewById(R.id.together_btn);
        workoutBtn = (LinearLayout) header.findViewById(R.id.workout_btn);


        wallText = (TextView) header.findViewById(R.id.cus_tab_txt1);
        photosText = (TextView) header.findViewById(R.id.cus_tab_txt2);
        meText = (TextView) header.findViewById(R.id.cus_tab_txt3);
        togetherText = (TextView) header.findViewById(R.id.cus_tab_txt4);
        workoutText = (TextView) header.findViewById(R.id.cus_tab_txt5);


        stepsImg = (ImageView) header.findViewById(R.id.cus_tab_img);
        // The steps tab is shown with its disabled drawable, and no click handler is set for it.
        stepsImg.setImageResource(R.drawable.steps_disabled);


        wallImg = (ImageView) header.findViewById(R.id.cus_tab_img1);
        photosImg = (ImageView) header.findViewById(R.id.cus_tab_img2);
        meImg = (ImageView) header.findViewById(R.id.cus_tab_img3);
        togetherImg = (ImageView) header.findViewById(R.id.cus_tab_img4);
        workoutImg = (ImageView) header.findViewById(R.id.cus_tab_img5);




        profileImage = (ImageView) header.findViewById(R.id.profile_image);
        headerImage = (ImageView) header.findViewById(R.id.cover_image);

    }

    /**
     * Binds the header tabs, buttons and pictures once; the follow button is bound later in
     * setData because its behaviour depends on the loaded profile.
     */
    private void handleClicks() {
        // The followers, following and groups screens all receive this profile's token under the
        // key token.
        follower_btn.setOnClickListener(view -> {
            Intent mIntent2 = new Intent(this,OtherMyFollowers.class);
            mIntent2.putExtra("token","" + accessToken);
            startActivity(mIntent2);
        });

        following_btn.setOnClickListener(view -> {
            Intent mIntent = new Intent(this,OtherMeFollowing.class);
            mIntent.putExtra("token","" + accessToken);
            startActivity(mIntent);
        });
        // Tapping the top logo jumps the list back to its first item.
        top_logo.setOnClickListener(view -> walllist.getLayoutManager().scrollToPosition(0));
        chaticon.setOnClickListener(view -> {
            // qbId is filled by setData; before CallService finishes it is still "" and the tap is
            // ignored.
            if (qbId == null || qbId.trim().isEmpty()) {
                return;
            }
            layer.setVisibility(View.VISIBLE);
            QBDialog dialog = new QBDialog();
            dialog.setType(QBDialogType.PRIVATE);
            // The only occupant is the parsed qbId; a value that is not a number makes
            // Integer.parseInt throw NumberFormatException before any request is sent.
            dialog.setOccupantsIds(new ArrayList<>(Collections.singletonList(Integer.parseInt(qbId))));
            // Creation runs asynchronously; ChatCreateCallback opens the chat on success and hides
            // layer either way.
            QBChatService.getInstance().getGroupChatManager().createDialog(dialog, new ChatCreateCallback(this));
        });

        groups_btn.setOnClickListener(view -> {
            Intent mIntent3 = new Intent(this,GroupsOther.class);
            mIntent3.putExtra("token","" + accessToken);
            startActivity(mIntent3);
        });
        username_new.setOnClickListener(view -> {
            try {
                Intent intent =  new Intent(this,OtherBioActivity.class);
                intent.putExtra("username", username_new.getText().toString());
                intent.putExtra("bio", bio);
                startActivity(intent);
            }catch (Exception e){
                e.printStackTrace();
            }

        });
        // Switching to the wall hides the ad, resets paging to page 1 and shows the current wall
        // adapter while WallService fetches; its reply then installs a rebuilt adapter.
        wallBtn.setOnClickListener(view -> {

            mAdView.setVisibility(View.GONE);
            type = "wall";
            getDrawableType(type);
            new WallService().execute();
            startlimit = 1;
            loadmore = false;
            walllist.setAdapter(wallAdapter);
            wallAdapter.setWallItemClickListener(itemClickListener);
            wallAdapter.setWallRecyclerScrolledListener(scrolledListener);
            wallAdapter.notifyDataSetChanged();

        });
        // The milestones and me tabs open their own screens and leave type unchanged, so onResume
        // restores the previous tab's highlight when the user comes back.
        milestonesBtn.setOnClickListener(view -> {
            getDrawableType("photo");
            PhotoList.getInstance().clear();
            RouteList.getInstance().clear();
            walllist.setAdapter(wallAdapter);
            wallAdapter.setWallItemClickListener(itemClickListener);
            wallAdapter.setWallRecyclerScrolledListener(scrolledListener);
            wallAdapter.notifyDataSetChanged();
            try {
                Intent intent = new Intent(this, MileStones.class);
                intent.putExtra("acessToken", accessToken);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        meBtn.setOnClickListener(view -> {
            getDrawableType("me");
            walllist.setAdapter(wallAdapter);
            wallAdapter.setWallItemClickListener(itemClickListener);
            wallAdapter.setWallRecyclerScrolledListener(scrolledListener);
            wallAdapter.notifyDataSetChanged();
            Intent intent = new Intent(this, OtherMeActivity.class);
            intent.putExtra("accessToken", accessToken);
            startActivity(intent);
        });
        // The together tab loads an ad, resets paging and shows the runners adapter;
        // RunnersService replaces that adapter when its reply arrives, provided together is still
        // the active tab.
        togetherBtn.setOnClickListener(view -> {
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mAdView.loadAd(adRequest);
            type = "together";
            getDrawableType(type);
            new RunnersService().execute();
            startlimit = 1;
            loadmore = false;
            walllist.setAdapter(runnersAdapter);
            runnersAdapter.setRunnerItemClickListener(itemClickListener);
            runnersAdapter.setRunnerRecyclerScrolledListener(scrolledListener);
            runnersAdapter.notifyDataSetChanged();

        });
        workoutBtn.setOnClickListener(view -> {
            // userType "2", set by setData, blocks the workout tab with an alert; the same value
            // also blanks the distance line in the header.
            if (userType.equals("2")) {
                showAlert();
            } else {
                type = "workout";
                getDrawableType(type);
                // elite_status "1" hides the ad; any other value, including the default "0", shows
                // the ad and loads one.
                String isElite = prefs.getString("elite_status", "0");
                if (isElite.equals("1")) {
                    mAdView.setVisibility(View.GONE);
                } else {

                    mAdView.setVisibility(View.VISIBLE);
                    AdRequest adRequest = new AdRequest.Builder()
                            .build();
                    mAdView.loadAd(adRequest);
                }

                new WorkoutService().execute();
                startlimit = 1;
                loadmore = false;
                // isWorkImageAdapter is reset because the list adapter, not the image adapter, is
                // now installed.
                walllist.setAdapter(workadapter);
                workadapter.setWorkoutItemClickListener(itemClickListener);
                workadapter.setWorkoutRecyclerScrolledListener(scrolledListener);
                workadapter.notifyDataSetChanged();
                isWorkImageAdapter = false;
            }
        });
        // Back goes through onBackPressed, which closes every profile instance at once.
        findViewById(R.id.back_btn).setOnClickListener(view -> onBackPressed());

        // The pictures open only once setData has stored a non-empty URL; both use the profileType
        // viewer mode.
        profileImage.setOnClickListener(view -> {
            if (!profilePic.equals("")) {
                Intent intent = new Intent(OtherUserProfile.this, ViewPictureDialogActivity.class);
                intent.putExtra("type", "profileType");
                intent.putExtra("imgUrl", profilePic);
                startActivity(intent);
            }
        });
        headerImage.setOnClickListener(view -> {
            if (!headerPic.equals("")) {
                Intent intent = new Intent(OtherUserProfile.this, ViewPictureDialogActivity.class);
                intent.putExtra("type", "profileType");
                intent.putExtra("imgUrl", headerPic);
                startActivity(intent);
            }
        });
    }

    /**
     * Called by ChatCreateCallback on success; the created dialog travels as a Serializable under
     * "dialog" to ChatActivity.start.
     */
    public void startSingleChat(QBDialog dialog)
    {
        Bundle extras = new Bundle();
        extras.putSerializable("dialog", dialog);

        ChatActivity.start(this, extras,"1");
    }

    /**
     * Maps users to their ids in list order; an empty list gives an empty result.
     */
    public static ArrayList<Integer> getUserIds(List<QBUser> users) {
        ArrayList<Integer> userIds = new ArrayList<>();
        for (QBUser user : users) {
            userIds.add(user.getId());
        }
        return userIds;
    }

    /**
     * Two-item menu for the cover picture: item 0 opens headerPic in the viewer when it is
     * non-empty, and both items dismiss the menu. The created dialog is kept in the dialog field.
     */
    public void createPictureDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setItems(lockdialoglist, (dialog, which) -> {
            switch (which) {
                case 0:
                    if (!headerPic.equals("")) {
                        Intent intent = new Intent(OtherUserProfile.this, ViewPictureDialogActivity.class);
                        intent.putExtra("type", "profileType");
                        intent.putExtra("imgUrl", headerPic);
                        startActivity(intent);
                    }
                    dialog.dismiss();
                    break;
                case 1:
                    dialog.dismiss();
                    break;
            }

        });
        dialog = builder.create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
    }

    /**
     * Same menu for the profile picture, built from plockdialoglist and opening profilePic.
     */
    public void profilecreatePictureDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setItems(plockdialoglist, (dialog, which) -> {
            switch (which) {
                case 0:
                    if (!profilePic.equals("")) {
                        Intent intent = new Intent(OtherUserProfile.this, ViewPictureDialogActivity.class);
                        intent.putExtra("type", "profileType");
                        intent.putExtra("imgUrl", profilePic);
                        startActivity(intent);
                    }
                    dialog.dismiss();
                    break;
                case 1:
                    dialog.dismiss();
                    break;
            }

        });
        dialog = builder.create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }



    /**
     * Runs on first start and on every return. It refetches the active tab's list for wall or
     * together, restores the highlight, reinstalls the matching adapter, and always ends with
     * CallService so the header and follow state are reloaded.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.e("on Resume", "onResume");
        Log.e("type", type);
        if (type.equalsIgnoreCase("")) {
            type = "wall";
        }
        // At most one preference flag is cleared per resume: opt-out is cleared first, and join is
        // only cleared when opt-out was not set.
        if (preferences.getOptOut()) {
            preferences.setOptOut(false);
        } else if (preferences.getJoin()) {
            preferences.setJoin(false);
        }
        if(type.equals("wall")){
            new WallService().execute();
        }else if(type.equals("together")){
            new RunnersService().execute();
        }
        getDrawableType(type);

        // Only this branch re-attaches the header to the list with attachTo.
        if (type.equals("wall") | type.equals("photo") | type.equals("me")) {
            if (walllist.getAdapter() != null) {
                wallAdapter.notifyDataSetChanged();
            }
            walllist.setAdapter(wallAdapter);
            header.attachTo(walllist);
            wallAdapter.setWallItemClickListener(itemClickListener);
            wallAdapter.setWallRecyclerScrolledListener(scrolledListener);
        }else if (type.equals("together")){
            if (walllist.getAdapter() != null) {
                runnersAdapter.notifyDataSetChanged();
            }
            walllist.setAdapter(runnersAdapter);
            runnersAdapter.setRunnerItemClickListener(itemClickListener);
            runnersAdapter.setRunnerRecyclerScrolledListener(scrolledListener);
        }else if(type.equals("workout")){
            // The workout tab is not refetched directly; with race_id forced non-empty,
            // CallService follows with WorkoutService, and race_id stays set for later workout
            // loads.
            if (race_id.length() == 0) race_id="101";
        }
// CallService resets startlimit to 1 and loadmore to false in its onPreExecute, right after the
// list request above was started.
new CallService().execute("");

    }

    /**
     * Paints the header from global.getOtherDashboardContent() once CallService returns, and
     * stores the fields other handlers read: userType, followme, bio, qbId, dashboarduserid,
     * headerPic and profilePic. It runs inside CallService's try, so an exception such as a
     * missing key stops it at that point.
     */
    @SuppressLint("SetTextI18n")
    private void setData() {
        HashMap<String, String> userMap = global.getOtherDashboardContent();
        Log.v("userMap", "" + userMap);

        username_new.setText(userMap.get("username"));

        // Counts over three digits become a K value by inserting a dot three digits from the end
        // and dropping the last digit: "12345" gives "12" + "." + "34" + "K", shown as 12.34K, and
        // "1234" gives 1.23K. Any exception, such as a null count, falls back to showing the raw
        // value.
        try {
            String str = userMap.get("myfollowers");
            if (str.length() > 3) {
                followers_txt.setText(str.substring(0, str.length() - 3) + "." + str.substring(str.length() - 3, str.length() - 1) + "K");
            } else {
                followers_txt.setText(userMap.get("myfollowers"));
            }
        } catch (Exception e) {
            followers_txt.setText(userMap.get("myfollowers"));
            e.printStackTrace();
        }
        // The following and group counts use the same K rule and fallback.
        try {
            String str = userMap.get("ifollowing");
            if (str.length() > 3) {
                following_txt.setText(str.substring(0, str.length() - 3) + "." + str.substring(str.length() - 3, str.length() - 1) + "K");
            } else {
                following_txt.setText(userMap.get("ifollowing"));
            }
        } catch (Exception e) {
            following_txt.setText(userMap.get("ifollowing"));
            e.printStackTrace();
        }
        try {
            String str = userMap.get("groupCnt");
            if (str.length() > 3) {
                groups_txt.setText(str.substring(0, str.length() - 3) + "." + str.substring(str.length() - 3, str.length() - 1) + "K");
            } else {
                groups_txt.setText(userMap.get("groupCnt"));
            }
        } catch (Exception e) {
            groups_txt.setText(userMap.get("groupCnt"));
            e.printStackTrace();
        }
        userType = userMap.get(GlobalConstants.USERTYPE);
        followme = userMap.get(GlobalConstants.FOLLOWME);
        bio = userMap.get("bio");
        qbId = userMap.get("quickbox_id");


        // Profiles of type "2" show no distance; others show total_distance in miles, or converted
        // to kilometres when the metric preference is anything but "1".
        if (userMap.get(GlobalConstants.USERTYPE).equals("2")) {
            no_miles_new.setText("");
        } else {
            if (!prefs.getString("metric", "1").equals("1")) {
                no_miles_new.setText(GlobalConstants.convertToKmsFromMiles(userMap.get("total_distance")) + " Kms Ran");
            } else {
                no_miles_new.setText(userMap.get("total_distance") + " Miles Ran");
            }
        }
        // dashboarduserid comes from the viewer's preferences, not from the profile map; it is the
        // id AddFollowers sends and the one compared with the viewer's own user_id below.
        dashboarduserid = prefs.getString("DASHBOARDUSERID", "");
        Log.e("dashboarduserid",dashboarduserid);
        Log.e("userid",prefs.getString("user_id",""));
        // FOLLOWINGME "1" keeps the chat icon and sets yesFollowing; any other value hides the
        // chat icon. Both branches rebuild the wall adapter so it picks up the new follow flag.
        if (userMap.get(GlobalConstants.FOLLOWINGME).equals("1")) {
            yesFollowing = true;
            wallAdapter = new OtherUserWallAdapter(context, getFollowing(), OtherUserFeedList.getInstance(),prefs,preferences);
            walllist.setAdapter(wallAdapter);
            wallAdapter.setWallItemClickListener(itemClickListener);
            wallAdapter.setWallRecyclerScrolledListener(scrolledListener);
            wallAdapter.notifyDataSetChanged();
        } else {
            chaticon.setVisibility(View.GONE);
            yesFollowing = false;
            wallAdapter = new OtherUserWallAdapter(this, getFollowing(), OtherUserFeedList.getInstance(),prefs,preferences);
            walllist.setAdapter(wallAdapter);
            wallAdapter.setWallItemClickListener(itemClickListener);
            wallAdapter.setWallRecyclerScrolledListener(scrolledListener);
            wallAdapter.notifyDataSetChanged();
        }


        // When dashboarduserid equals the viewer's own id, the button is shown with no state set,
        // so followunfollow keeps its previous value.
        if(prefs.getString("user_id","").equals(dashboarduserid)){
            followunfollowtxt.setVisibility(View.VISIBLE);
        }else {
            // && binds tighter than ||, so this holds when the token equals
            // OFFICIAL_ACCESS_TOKEN_PLACEHOLDER, or when dashboarduserid is "183" and the label is
            // not Follow; either way the button is shown without a new state.
            if(accessToken.equals("OFFICIAL_ACCESS_TOKEN_PLACEHOLDER")||(dashboarduserid.equalsIgnoreCase("183")) && !(followunfollowtxt.getText().toString().equals("Follow"))){
                followunfollowtxt.setVisibility(View.VISIBLE);
            }
            else {
                followunfollowtxt.setVisibility(View.VISIBLE);
                // FOLLOWINGME picks the state: "2" shows the under-review icon with an empty
                // followunfollow so taps do nothing, "0" sets unFollow so a tap sends a follow,
                // and any other value sets Follow so a tap asks to unfollow.
                if (userMap.get(GlobalConstants.FOLLOWINGME).equals("2")) {
                    followunfollowtxt.setBackgroundResource(R.drawable.underreview);
                    followunfollow = "";
                } else if (userMap.get(GlobalConstants.FOLLOWINGME).equals("0")) {
                    followunfollowtxt.setBackgroundResource(R.drawable.followericon);
                    followunfollow = "unFollow";
                } else {
                    followunfollow = "Follow";
                    followunfollowtxt.setBackgroundResource(R.drawable.followingicon);
                }
            }

        }


        // followunfollow "unFollow" sends AddFollowers with "1" at once; "Follow" asks first and
        // sends "0" only from the Yes button, which is wired as the negative button, while No
        // dismisses through ad. An empty value does nothing.
        followunfollowtxt.setOnClickListener(view -> {
            if (followunfollow.equals("unFollow")) {
                new AddFollowers("1", dashboarduserid, followme, username_new.getText().toString()).execute();
            } else if (followunfollow.equals("Follow")) {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(OtherUserProfile.this);
                builder1.setMessage("Are you sure you want to unFollow?");
                builder1.setPositiveButton(
                        "No",
                        (dialog, id) -> {
                            ad.dismiss();
                        });

                builder1.setNegativeButton(
                        "Yes",
                        (dialog, id) -> {
                            new AddFollowers("0", dashboarduserid, followme, username_new.getText().toString()).execute();
                        });

                ad = builder1.create();
                ad.show();
            }
        });

        // An empty cover URL shows the startlinemile drawable; an empty profile URL leaves the
        // image view unchanged.
        headerPic = userMap.get("timeline_pic");
        profilePic = userMap.get("profile_img");

        if (!profilePic.equals("")) {
            ImageLoader.getInstance().displayImage(profilePic, profileImage, options, null);
        }

        if (headerPic.equals("")) {
            headerImage.setImageResource(R.drawable.startlinemile);
        } else {
            ImageLoader.getInstance().displayImage(headerPic, headerImage, options, null);
        }



    }

    /**
     * Read whenever a wall adapter is built, so only adapters built after setData see the loaded
     * flag.
     */
    private boolean getFollowing() {
        return yesFollowing;
    }

    /**
     * Changes the follow relation with dashboarduserid through
     * WebServiceHandler.addFollowersService: isfollower "1" follows and "0" unfollows. followme
     * decides how a successful follow is shown, with "2" ending as under review.
     */
    private class AddFollowers extends AsyncTask<String, Integer, String> {
        /**
         * Shadows the activity's mProgressDialog, so this dialog is tracked apart from
         * CallService's.
         */
        ProgressDialog mProgressDialog = null;
        private String isfollower, fid, followme, uname;

        public AddFollowers(String isfollower, String id, String followme, String uname) {
            this.isfollower = isfollower;
            this.fid = id;
            this.followme = followme;
            this.uname = uname;

        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            try {
                ProgressDialog progressDialog = new ProgressDialog(OtherUserProfile.this);
                // ProgressDialog.show creates and shows its own dialog, replacing the one built on
                // the line above.
                progressDialog = ProgressDialog.show(OtherUserProfile.this, "",
                        isfollower.equals("1") ? "Adding..." : "Processing...");
                mProgressDialog = progressDialog;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // Stays "false" when the call throws, so onPostExecute changes nothing on screen.
            String result = "false";
            try {
                result = WebServiceHandler.addFollowersService(OtherUserProfile.this, fid, isfollower, followme, uname);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            mProgressDialog.dismiss();
            // Only a "true" result updates the button, the profile-update flag and
            // RunUsaFragmentActivity.globalEntry, mirroring setData's states: after an unfollow
            // following_me becomes "0"; after a follow it becomes "2" when followme is "2",
            // otherwise "1".
            if (result.equalsIgnoreCase("true")) {
                if (isfollower.equals("0")) {
                    followunfollowtxt.setBackgroundResource(R.drawable.followericon);
                    followunfollow = "unFollow";
                    preferences.setProfileUpdate(true);
                    RunUsaFragmentActivity.globalEntry.setFollowing_me("0");
                } else if (isfollower.equals("1")) {
                    if (followme.equals("2")) {
                        followunfollowtxt.setBackgroundResource(R.drawable.underreview);
                        followunfollow = "";
                        RunUsaFragmentActivity.globalEntry.setFollowing_me("2");
                    } else {
                        followunfollow = "Follow";
                        followunfollowtxt.setBackgroundResource(R.drawable.followingicon);
                        preferences.setProfileUpdate(true);
                        RunUsaFragmentActivity.globalEntry.setFollowing_me("1");
                    }
                }
            }
        }
    }

    /**
     * Loads the runners shown on the together tab, sending only access_token and no page number,
     * so each run replaces the whole RunnersList.
     */
    private class RunnersService extends AsyncTask<Void, Void, String> {
        ProgressDialog dialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = ProgressDialog.show(context,null,"Loading ...");
        }

        @Override
        protected String doInBackground(Void... params) {
            // Stays null when the request throws or no response arrives; onPostExecute then fails
            // to parse it and shows an empty list.
            String responseAfterHit = null;
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("access_token",accessToken);
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(GlobalConstants.BASE_URL + "friend/getRun2getherData/format/json");
                Log.e("url", "http://203.0.113.10/runtwoapp/apps/index.php/api/friend/getRun2getherData/format/json");
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
                nameValuePairs.add(new BasicNameValuePair("JsonObject", jsonObject.toString()));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
                HttpResponse response = httpClient.execute(httppost);
                if (response != null) {
                    responseAfterHit = EntityUtils.toString(response.getEntity());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseAfterHit;
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.e("Response",""+s);

            // Cleared before parsing, so a failed or empty reply leaves the tab empty rather than
            // showing the previous runners.
            RunnersList.getInstance().clear();

            if (dialog != null && dialog.isShowing())
                dialog.dismiss();

            try {
                JSONObject jsonObject = new JSONObject(s);
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    Runner run = new Runner();
                    // Each entry must hold userDetails and raceDetails objects with every key read
                    // below; the first missing one ends the loop in the catch, keeping the runners
                    // added so far.
                    JSONObject userDetailsObject = jsonArray.getJSONObject(i).getJSONObject("userDetails");
                    JSONObject raceDetailsObject = jsonArray.getJSONObject(i).getJSONObject("raceDetails");

                    run.userId = userDetailsObject.getString("user_id");
                    run.accessToken = userDetailsObject.getString("accessToken");
                    run.name = userDetailsObject.getString("username");
                    run.profileImg = userDetailsObject.getString("profile_img");
                    run.follow_me = userDetailsObject.getString("follow_me");
                    run.see_my_profile = userDetailsObject.getString("see_my_profile");
                    run.isFollower = userDetailsObject.getString("isFollower");

                    run.distance = raceDetailsObject.getString("distance");
                    run.duration = raceDetailsObject.getString("duration");
                    run.raceTimeStamp = raceDetailsObject.getString("race_timestamp");

                    RunnersList.getInstance().add(run);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            runnersAdapter = new RunnersAdapter(context, RunnersList.getInstance());
            // The adapter is only installed if the user is still on the together tab; otherwise it
            // is built and configured but not shown.
            if (type.equals("together")) {
                walllist.setAdapter(runnersAdapter);
            }
            runnersAdapter.setRunnerItemClickListener(itemClickListener);
            runnersAdapter.setRunnerRecyclerScrolledListener(scrolledListener);
            runnersAdapter.notifyDataSetChanged();
            walllist.getLayoutManager().scrollToPosition(0);

            // RunnersService never changes loadmore, so the footer reflects what the last footer
            // tap or tab switch left there.
            if (!loadmore) {

                txtfooter.setText("No Item Left");
                txtfooter.setEnabled(false);
                footerView.setEnabled(false);
            } else {
                txtfooter.setText("Load More...");
                txtfooter.setEnabled(true);
                footerView.setEnabled(true);
            }

        }
    }

    /**
     * Loads one page of the profile's workouts with likes, sending access_token, nextPage set to
     * startlimit, and the viewer's current_user_id. Page 1 replaces OtherWorkOutList and later
     * pages append; when race_id is set, the result is shown in the image adapter scrolled to that
     * workout.
     */
    private class WorkoutService extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // Shows a no-connection alert when RunRaceUtils reports no network.
                if (!RunRaceUtils.isNetWorking(OtherUserProfile.this)) {
                    RunRaceUtils.getAlertDialog(OtherUserProfile.this, "NO INTERNET CONNECTION").show();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            // Returns "" when no response arrives and "error" when building or sending the request
            // throws; onPostExecute does nothing for either.
            String result = "";
            try {
                JSONObject js = new JSONObject();
                js.put("access_token", "" + accessToken);
                js.put("nextPage", startlimit);
                js.put("current_user_id",prefs.getString("user_id","0"));
                DefaultHttpClient cl = new DefaultHttpClient();
                try {
                    HttpPost post = new HttpPost(GlobalConstants.BASE_URL + "challenge/getWorkoutDetailsWithLikes/format/json");
                    Log.e("url", "http://203.0.113.10/runtwoapp/apps/index.php/api/challenge/getWorkoutDetailsWithLikes/format/json");

                    List<NameValuePair> name = new ArrayList<NameValuePair>(1);
                    name.add(new BasicNameValuePair("JsonObject", js.toString()));
                    post.setEntity(new UrlEncodedFormEntity(name, HTTP.UTF_8));
                    Log.e("url", "" + js.toString());
                    HttpResponse res = cl.execute(post);
                    if (res != null) {
                        responseAfterHit = EntityUtils.toString(res.getEntity());
                        Log.e("Result is", "" + responseAfterHit);
                        result = responseAfterHit;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return "error";
                }

            } catch (Exception e) {
                e.printStackTrace();
                return "error";
            }
            return result;
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // & evaluates both sides; result is never null here, so this holds only for a
            // non-empty reply that is not "error".
            if ((result.length() > 0) & !(result.equalsIgnoreCase("error"))) {

                try {
                    final JSONObject jobj = new JSONObject(responseAfterHit);
                    String responseCode = "" + jobj.getString("code");
                    int pos = 0;
                    // Code "0" carries only a message: on page 1 the list is cleared and an empty
                    // adapter installed, while on later pages the list is left as it was.
                    if (responseCode.equals("0")) {

                        final String message = jobj.getString("message");
                        Log.e("message", message);
                        try {
                            if (startlimit == 1) {
                                OtherWorkOutList.getInstance().clear();
                                workadapter = new WorkOutAdapter(OtherUserProfile.this, OtherWorkOutList.getInstance());
                                walllist.setAdapter(workadapter);
                                workadapter.setWorkoutItemClickListener(itemClickListener);
                                workadapter.setWorkoutRecyclerScrolledListener(scrolledListener);
                                workadapter.notifyDataSetChanged();
                                isWorkImageAdapter = false;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (responseCode.equals("1")) {
                        final String message = jobj.getString("data");

                        final String nextPage = jobj.getString("nextPage");

                        // nextPage "0" marks the last page, so loadmore goes false and the footer
                        // is disabled; any other value enables it.
                        if (nextPage.equals("0")) {
                            txtfooter.setText("");
                            txtfooter.setEnabled(false);
                            footerView.setEnabled(false);
                            loadmore = false;
                        } else {
                            loadmore = true;
                            txtfooter.setEnabled(true);
                            footerView.setEnabled(true);
                        }


                        final JSONArray ary1 = new JSONArray(message);
                        if (startlimit == 1) {
                            OtherWorkOutList.getInstance().clear();
                        }
                        resLenght = ary1.length();
                        for (int i = 0; i < ary1.length(); i++) {
                            JSONObject jobjInner1 = ary1.getJSONObject(i);

                            WorkOut data = new WorkOut();


                            String user_id = jobjInner1.getString("user_id");
                            String username = jobjInner1.getString("username");
                            String calories = jobjInner1.getString("calories");
                            String current_pace = jobjInner1.getString("current_pace");
                            String distance = jobjInner1.getString("distance");
                            String temperature = jobjInner1.getString("temperature");
                            String rp_race_id = jobjInner1.getString("rp_race_id");
                            String duration = jobjInner1.getString("duration");
                            String formatted_date = jobjInner1.getString("formatted_date");
                            String cdate = jobjInner1.getString("cdate");
                            String loc = jobjInner1.getString("message");
                            String imagePost = jobjInner1.getString("post_img");

                            String fullscreen_img = jobjInner1.getString("fullscreen_img");
                            String recent_achievementImg = jobjInner1.getString("recent_achievementImg");
                            String likescount = jobjInner1.getString("likes_count");
                            String commentscount = jobjInner1.getString("comments_count");
                            String sharedCount = jobjInner1.getString("sharedCount");
                            String hasLiked = jobjInner1.getString("hasLiked");
                            String isShared = jobjInner1.getString("isShared");

                            String is_medelled = jobjInner1.getString("is_medelled");
                            data.setMedal_img(jobjInner1.getString("medals_img"));
                            // Medal details are read only when is_medelled is "1"; a missing key
                            // there is caught for this item alone, and the rest of the item is
                            // still filled.
                            if (is_medelled.equals("1")) {
                                try {
                                    data.setMedal_datetime(jobjInner1.getString("cdate"));
                                    data.setMedal_cat(jobjInner1.getString("medal_cat"));
                                    data.setMilestone_type(jobjInner1.getString("milestone_type"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            data.setIs_medelled(is_medelled);
                            data.setUser_id(user_id);
                            data.setPost_img(imagePost);
                            data.setFullscreen_img(fullscreen_img);
                            data.setRecent_achievementImg(recent_achievementImg);
                            data.setUsername(username);
                            data.setCalories(calories);
                            data.setDuration(duration);
                            data.setFormatted_date(formatted_date);
                            data.setDistance(distance);
                            data.setTemperature(temperature);
                            data.setRp_race_id(rp_race_id);
                            data.setCurrent_pace(current_pace);
                            // Messages arrive with Java-style escapes, which unescapeJava turns
                            // back into characters.
                            data.setMessage(StringEscapeUtils.unescapeJava(loc));

                            data.setComments_count(commentscount);
                            data.setLikes_count(likescount);
                            data.setSharedCount(sharedCount);
                            data.setHasLiked(hasLiked);
                            data.setIsShared(isShared);
                            // The comment, like and share lists are stored as JSON strings. All
                            // three arrays are required: getJSONArray throws when one is missing,
                            // ending this page in the outer catch with earlier items kept but no
                            // adapter rebuilt.
                            data.setCommentsJsonArray(jobjInner1.getJSONArray("CommentsDetails").toString());
                            data.setLikesJsonArray(jobjInner1.getJSONArray("likesDetails").toString());
                            data.setSharedJsonArray(jobjInner1.getJSONArray("sharedFeedDetails").toString());

                            // pos ends as the index, within this page, of the last item whose
                            // rp_race_id equals race_id: with race_id "57" and matches at indices
                            // 2 and 5, pos is 5. No match leaves pos at 0.
                            if (race_id.length() > 0 && data.getRp_race_id().equals(race_id)) {
                                pos = i;
                            }
                            OtherWorkOutList.getInstance().add(data);
                        }
                        // A new adapter over the whole list is installed for each page, so an
                        // appended page shows together with the earlier ones.
                        workadapter = new WorkOutAdapter(OtherUserProfile.this, OtherWorkOutList.getInstance());
                        walllist.setAdapter(workadapter);
                        workadapter.setWorkoutItemClickListener(itemClickListener);
                        workadapter.setWorkoutRecyclerScrolledListener(scrolledListener);
                        workadapter.notifyDataSetChanged();
                        isWorkImageAdapter = false;
                        Log.e("in workoutlist", "in workoutlist");
                        // keep the previously loaded items in view after a page is appended
                        int curLenght = walllist.getAdapter().getItemCount() - resLenght - 1;
                        // With 25 items reported and a 10-item page, curLenght is 25 - 10 - 1 = 14
                        // and the list scrolls there; a value of 1 scrolls to 0, and 0 or less
                        // leaves the position alone.
                        if (curLenght > 0) {
                            if (curLenght == 1) {
                                walllist.getLayoutManager().scrollToPosition(0);
                            } else {
                                walllist.getLayoutManager().scrollToPosition(curLenght);
                            }
                        }
                    }
                    if (!loadmore) {
                        txtfooter.setText("");
                        txtfooter.setEnabled(false);
                        footerView.setEnabled(false);
                    } else {
                        txtfooter.setText("Load More...");
                        txtfooter.setEnabled(true);
                        footerView.setEnabled(true);
                    }
                    // While race_id is set, every workout reply ends in the image adapter,
                    // replacing the list adapter installed above, and scrolls smoothly to pos.
                    if (race_id.length() > 0) {
                        workadapterImages = new OtherWorkoutImageAdapter(dashboarduserid, OtherUserProfile.this, OtherWorkOutList.getInstance());
                        walllist.setAdapter(workadapterImages);
                        workadapterImages.setWorkoutImageItemClickListener(itemClickListener);
                        workadapterImages.setWorkoutImageRecyclerScrolledListener(scrolledListener);
                        workadapterImages.notifyDataSetChanged();
                        isWorkImageAdapter = true;
                        Log.e("Scroll To Pos", "Found Pod: " + pos);
                        walllist.smoothScrollToPosition(pos);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }


        }
    }

    /**
     * Loads one page of the profile's wall feed, sending access_token, the viewer's user_id and
     * nextPage set to startlimit. Page 1 replaces OtherUserFeedList and later pages append, and a
     * new OtherUserWallAdapter is installed over the whole list.
     */
    private class WallService extends AsyncTask<Void, Void, Void> {

        /**
         * Separate from the activity's field; it stays null when the request fails, so parsing
         * throws and the catch skips all screen updates, the footer included.
         */
        private String responseAfterHit;

        @Override
        protected Void doInBackground(Void... params) {
            try {
                JSONObject js = new JSONObject();
                js.put("access_token", ""+accessToken);
                js.put("user_id", ""+prefs.getString("user_id",""));
                js.put("nextPage", startlimit);
                DefaultHttpClient cl = new DefaultHttpClient();
                try {
                    HttpPost post = new HttpPost(GlobalConstants.BASE_URL + "friend/getUserFeed/format/json");
                    Log.e("url", "http://203.0.113.10/runtwoapp/apps/index.php/api/friend/getUserFeed/format/json");

                    List<NameValuePair> name = new ArrayList<NameValuePair>(1);
                    name.add(new BasicNameValuePair("JsonObject", js.toString()));
                    post.setEntity(new UrlEncodedFormEntity(name, HTTP.UTF_8));
                    Log.e("url", "" + js.toString());
                    HttpResponse res = cl.execute(post);
                    if (res != null) {
                        responseAfterHit = EntityUtils.toString(res.getEntity());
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

        @SuppressLint("SetTextI18n")
        @Override
        protected void onPostExecute(final Void result) {
            super.onPostExecute(result);

            try {
                final JSONObject jobj = new JSONObject(responseAfterHit);
                String responseCode = "" + jobj.getString("code");
                // Code "0" carries only a message: loadmore goes false, and on page 1 the feed is
                // emptied and an empty adapter installed.
                if (responseCode.equals("0")) {

                    final String message = jobj.getString("message");
                    Log.e("message", message);
                    try {
                        loadmore = false;
                        if (startlimit == 1) {
                            OtherUserFeedList.getInstance().clear();
                            wallAdapter = new OtherUserWallAdapter(OtherUserProfile.this,getFollowing(), OtherUserFeedList.getInstance(),prefs,preferences);
                            walllist.setAdapter(wallAdapter);
                            wallAdapter.setWallItemClickListener(itemClickListener);
                            wallAdapter.setWallRecyclerScrolledListener(scrolledListener);
                            wallAdapter.notifyDataSetChanged();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (responseCode.equals("1")) {
                    final String message = jobj.getString("data");
                    String msg = jobj.getString("message");

                    final String nextPage = jobj.getString("nextPage");
                    Log.e("nextpage", nextPage);

                    // nextPage "0" is the last page and disables the footer with "No Item Left".
                    if (nextPage.equals("0")) {
                        txtfooter.setText("No Item Left");
                        txtfooter.setEnabled(false);
                        footerView.setEnabled(false);
                        loadmore = false;
                    } else {
                        loadmore = true;
                        txtfooter.setEnabled(true);
                        footerView.setEnabled(true);
                    }
                    final JSONArray ary = new JSONArray(message);
                    resLenght = ary.length();

                    if (startlimit == 1) {
                        OtherUserFeedList.getInstance().clear();
                    }

                    for (int i = 0; i < ary.length(); i++) {
                        JSONObject jobjInner = ary.getJSONObject(i);
                        UserFeed data = new UserFeed();

                        String cmntDetails = jobjInner.getString("CommentsDetails");
                        String feed_date = jobjInner.getString("feed_date");
                        String challenge_id = jobjInner.getString("challenge_id");
                        String challengedetails = jobjInner.getString("challengeDetails");
                        String feed_id = jobjInner.getString("feed_id");
                        String feed_type = jobjInner.getString("feed_type");
                        String hasLiked = jobjInner.getString("hasLiked");
                        String user_id = jobjInner.getString("user_id");
                        String username = jobjInner.getString("username");
                        String post_pic = jobjInner.getString("post_pic");
                        String profile_img = jobjInner.getString("profile_img");
                        String timeline_pic = jobjInner.getString("timeline_pic");
                        String feed_datetime = jobjInner.getString("feed_datetime");
                        String likes_count = jobjInner.getString("likes_count");

                        String comments_count = jobjInner.getString("comments_count");
                        String shared_feed_id = jobjInner.getString("shared_feed_id");
                        // feed_desc is optional and defaults to "", while every other key read
                        // here is required; a missing one ends parsing in the outer catch with
                        // earlier items kept.
                        String feed_desc = "";
                        if(jobjInner.has("feed_desc")){
                            feed_desc = jobjInner.getString("feed_desc");
                        }

                        String sharedCount = jobjInner.getString("sharedCount");
                        String isShared = jobjInner.getString(GlobalConstants.FEED_ISSHARED);
                        String sharedDesc = jobjInner.getString(GlobalConstants.FEED_SHAREDDESC);
                        String sharedPostPic = jobjInner.getString("sharedPost_pic");

                        data.setCommentDetails(cmntDetails);
                        data.setSharedfeedid(shared_feed_id);
                        data.setSharedPost_pic(sharedPostPic);
                        data.setChallengedetails(challengedetails);
                        data.setChallengeid(challenge_id);
                        data.setIsShared(isShared);
                        data.setShareddesc(sharedDesc);
                        data.setAcessToken("");

                        data.setSharedCount(sharedCount);
                        data.setComments_count(comments_count);
                        data.setFeed_date(feed_date);
                        data.setFeed_datetime(feed_datetime);
                        // Descriptions arrive with Java-style escapes, which unescapeJava turns
                        // back into characters.
                        data.setFeed_desc(StringEscapeUtils.unescapeJava(feed_desc));
                        data.setFeed_id(feed_id);
                        data.setFeed_type(feed_type);
                        data.setHasLiked(hasLiked);
                        data.setLikes_count(likes_count);
                        data.setPost_pic(post_pic);
                        data.setProfile_img(profile_img);
                        data.setTimeline_pic(timeline_pic);
                        data.setUsername(username);
                        data.setUser_id(user_id);
                        // A post with a picture never gets a link preview. Without one,
                        // containsLink other than "0" marks a link, and the preview keys
                        // linkImage, linkTitle, linkDescription and linkURL are all required.
                        if (!post_pic.equals("")) {
                            data.setHas_link(false);
                        } else {
                            String contains_link = jobjInner.getString("containsLink");
                            data.setHas_link(!contains_link.equals("0"));
                            data.setLink_preview_img_uri(jobjInner.getString("linkImage"));
                            data.setLink_preview_title(jobjInner.getString("linkTitle"));
                            data.setLink_preview_desc(jobjInner.getString("linkDescription"));
                            data.setLink_preview_url(jobjInner.getString("linkURL"));
                        }
                        OtherUserFeedList.getInstance().add(data);
                    }

                    wallAdapter = new OtherUserWallAdapter(OtherUserProfile.this, getFollowing(), OtherUserFeedList.getInstance(),prefs,preferences);
                    walllist.setAdapter(wallAdapter);
                    wallAdapter.setWallItemClickListener(itemClickListener);
                    wallAdapter.setWallRecyclerScrolledListener(scrolledListener);
                    wallAdapter.notifyDataSetChanged();

                    // Same scroll rule as the workout list: item count minus this page's size
                    // minus 1, so 25 items after a 10-item page scroll to 14.
                    int curLenght = walllist.getAdapter().getItemCount();
                    curLenght = curLenght - resLenght -1;

                    if (curLenght > 0) {
                        if(curLenght == 1){
                            walllist.getLayoutManager().scrollToPosition(0);
                        }else {
                            walllist.getLayoutManager().scrollToPosition(curLenght);
                        }

                    }
                }
                // The footer text is refreshed from loadmore after either response code, and only
                // when the reply was parsed.
                if (!loadmore) {
                    txtfooter.setText("No Item Left");
                    txtfooter.setEnabled(false);
                    footerView.setEnabled(false);
                } else {
                    txtfooter.setText("Load More...");
                    txtfooter.setEnabled(true);
                    footerView.setEnabled(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Reloads the profile header: WebServiceHandler.getOtherDashboardContentsService is called
     * with the token, userid, ntfid and preferences, and setData then paints the header from the
     * Globals map. It resets paging when it starts and continues with WorkoutService when race_id
     * is set.
     */
    private class CallService extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The shown dialog is stored in the activity's mProgressDialog so onPostExecute can
            // dismiss it.
            ProgressDialog progressDialog = new ProgressDialog(OtherUserProfile.this);
            progressDialog = ProgressDialog.show(OtherUserProfile.this, "", "Loading...");
            mProgressDialog = progressDialog;
            startlimit = 1;
            loadmore = false;
        }

        @Override
        protected String doInBackground(String... params) {
            // Stays "" when the call throws, which leads to the connection-error toast.
            String result = "";
            try {
                result = WebServiceHandler.getOtherDashboardContentsService(OtherUserProfile.this, accessToken, userid, ntfid, prefs);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                // setData runs for every result, failures included, before the toast is chosen.
                setData();
                // A "true" result needs nothing further; "false" shows the message kept in
                // Globals, and any other value shows the connection error.
                if (result.equalsIgnoreCase("true")) {

                } else if (result.equalsIgnoreCase("false")) {
                    try {

                        Toast.makeText(OtherUserProfile.this,
                                "" + global.getMessageOfResponse(),
                                Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        Toast.makeText(OtherUserProfile.this, "Error Connecting to server.",
                                Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            // Runs outside the try, so the workout load still starts even when setData threw.
            if (race_id.length() > 0) {
                new WorkoutService().execute();
            }
        }
    }

    /**
     * Shown when the workout tab is tapped on a profile whose userType is "2"; the Ok button only
     * closes the alert.
     */
    private void showAlert() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Run2");
        alert.setMessage("Feature not available for Groups.");
        alert.setNegativeButton("Ok",
                (paramDialogInterface, paramInt) -> {

                });
        alert.create().show();
    }

    /**
     * Does not call super; instead it broadcasts FinishAllOtherProfiles, so this instance and
     * every other registered profile instance finish together.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.setAction("FinishAllOtherProfiles");
        this.sendBroadcast(intent);
    }

    /**
     * Unregisters the receiver that onCreate registered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(finishAllOtherProfiles);
    }

    /**
     * Returns the item through the adapter field that matches the installed adapter's class; an
     * unknown adapter, or none at all, returns null, and the click listener then ignores the tap.
     */
    private Object getObjectById(int index) {
        if (walllist.getAdapter() instanceof OtherUserWallAdapter) {
            return wallAdapter.getItemAtPostion(index);
        } else if (walllist.getAdapter() instanceof WorkOutAdapter) {
            return workadapter.getItemAtPostion(index);
        } else if (walllist.getAdapter() instanceof OtherWorkoutImageAdapter) {
            return workadapterImages.getItemAtPostion(index);
        } else if (walllist.getAdapter() instanceof RunnersAdapter) {
            return runnersAdapter.getItemForPosition(index);
        }
        return null;
    }

}
