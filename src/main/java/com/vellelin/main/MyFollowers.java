/*
 * Shows the signed-in user's followers as a paged list, filters the loaded rows by name, and lets
 * the user follow, unfollow, or accept and reject pending follow requests. CallFollowersService
 * asks WebServiceHandler for page pageNo; the handler leaves the rows in Globals and the raw
 * response in the Globals message, and onPostExecute either appends them to followersArrayList or
 * merges them into rows already shown. followersArrayList backs the adapter, and pageNo and
 * prevPage together decide whether a load appends or refreshes. Row taps open FollowAlert in a
 * mode chosen from see_my_profile and isFollower. Follow-icon taps open confirmation dialogs that
 * start AddFollowers, which edits the tapped row in place, or CallAcceptRejectService, which
 * resets paging and reloads.
 */
package com.vellelin.main;

import Divider.SimpleDividerItemDecoration;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vellelin.R;
import com.vellelin.application.Globals;
import com.vellelin.callback.ItemClickListener;
import com.vellelin.callback.RecyclerScrolledListener;
import com.vellelin.constants.FollowAlert;
import com.vellelin.constants.GlobalConstants;
import com.vellelin.utils.RunRacePreferences;
import com.vellelin.webservice.WebServiceHandler;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class MyFollowers extends Activity
{
    /**
     * Shared by CallFollowersService and SearchFollowers, and nothing sets it back to null.
     * Because CallFollowersService only calls ProgressDialog.show while this is null, it shows its
     * loading dialog on its first run only.
     */
    private ProgressDialog mProgressDialog;
    private Globals global;
    private RecyclerView followerList;
    private RunRacePreferences preferences;
    /**
     * Every row loaded so far, across all pages, each a map of server fields such as user_id,
     * username, isFollower and see_my_profile. The main adapter holds this same list object, so
     * in-place edits appear after a notify.
     */
    private ArrayList<HashMap<String, String>> followersArrayList = new ArrayList<>();
    /**
     * Rows matching the last local search. It holds the same map objects as followersArrayList,
     * not copies, so a tapped search row can be found again in the full list by indexOf.
     */
    private ArrayList<HashMap<String, String>> searchedList = new ArrayList<>();
    /**
     * Chooses which list itemClickListener indexes into. A search that finds matches sets it to
     * true, and a successful AddFollowers sets it back to false.
     */
    private boolean searched = false;
    private Activity context = this;
    /**
     * The page to request next. A load treats pageNo > prevPage as a new page to append, and
     * anything else as a refresh of rows already shown.
     */
    private int pageNo = 1;
    private SharedPreferences prefs;
    private TextView txtfooter;
    private View footerView;
    /**
     * The last page appended, 0 until the first success. Example: pageNo 1 and prevPage 0 appends,
     * then prevPage becomes 1; a later resume with pageNo still 1 merges; a footer tap sets pageNo
     * to 2 and appends again.
     */
    private int prevPage;
    private EditText searchbox;
    /**
     * Access token of the last tapped row from the search results, reassigned on every such tap.
     */
    private String acessToken;
    /**
     * Kept as fields so the dialog button handlers can dismiss the dialog that contains them.
     */
    private AlertDialog ad;
    private AlertDialog ad1;

    /**
     * Set to "follow" or "unfollow" after a successful AddFollowers, to match the action just
     * sent.
     */
    static String followUnfollow = "";
    /**
     * Copied from the tapped row just before the follow or unfollow confirmation is shown.
     */
    private String followingUserID = "";
    private String followme;
    private String username;
    /**
     * Created once, on the first load that returns rows. Later loads only notify whichever adapter
     * is attached.
     */
    private FollowerFollowingAdapter followAdapter;
    /**
     * Index in followersArrayList of the row whose follow icon was tapped. AddFollowers uses it to
     * update that row and to scroll back to it.
     */
    static int followerPosition;

    /**
     * Reloads the current pageNo on every resume, including the first one after onCreate, which is
     * when the list is first filled. On later resumes pageNo equals prevPage, so the fetched rows
     * refresh existing entries instead of being added twice.
     */
    @Override
    protected void onResume()
    {
        new CallFollowersService().execute("");
        super.onResume();
    }

    /**
     * Reloads the current page whenever an "I_FOLLOWED_USER" broadcast arrives. It is registered
     * at the end of onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver receiverFollowRequest = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            new CallFollowersService().execute("");
        }
    };

    /**
     * Wires up the action bar, the list, the paging footer, the search box and the broadcast
     * receiver. It starts no network work itself; onResume does that.
     */
    @Override
    @SuppressLint("InflateParams")
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_followers);

        try {
            // prefs supplies the access_token that CallAcceptRejectService sends. A failure here
            // is only printed, so both fields can stay null.
            prefs = getSharedPreferences("racepace_prefs", Context.MODE_PRIVATE);
            preferences = RunRacePreferences.getInstance(this);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        GlobalConstants.myAdView(this);

        ActionBarRun bar = (ActionBarRun) findViewById(R.id.action_bar);
        TextView action_title = (TextView) bar.findViewById(R.id.run_txt);
        action_title.setText("");
        bar.findViewById(R.id.backbutton).setVisibility(View.VISIBLE);
        // Both back controls set the profile-update flag before finishing, the same as
        // onBackPressed, so every way out of the screen leaves the flag set.
        bar.findViewById(R.id.backbutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    preferences.setProfileUpdate(true);
                    MyFollowers.this.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        bar.findViewById(R.id.backbar).setVisibility(View.VISIBLE);
        bar.findViewById(R.id.backbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    preferences.setProfileUpdate(true);
                    MyFollowers.this.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        action_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        bar.findViewById(R.id.menu_icon).setVisibility(View.GONE);

        // The application object where WebServiceHandler leaves its fetched lists and response
        // message for onPostExecute to read.
        global = (Globals) getApplicationContext();

        searchbox = (EditText) findViewById(R.id.search_edit);
        followerList = (RecyclerView) findViewById(R.id.follower_following_list);

        LinearLayoutManager mLayoutManagerLeads = new LinearLayoutManager(getApplicationContext());
        followerList.setLayoutManager(mLayoutManagerLeads);
        followerList.setItemAnimator(new DefaultItemAnimator());

        followerList.addItemDecoration(new SimpleDividerItemDecoration(getApplicationContext()));

        //  Add Footer here
        footerView = (LinearLayout) findViewById(R.id.footer);
        // The footer doubles as a "load more" control. Its text switches to "No Item Left" once
        // the server reports no next page.
        txtfooter = (TextView) footerView.findViewById(R.id.empty);

        // Asks for the page after the last one that loaded, not pageNo + 1, so a page that failed
        // to load is requested again. Once a response says nextPage is "0", the footer is disabled
        // and a disabled View delivers no clicks.
        footerView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pageNo = prevPage + 1;
                new CallFollowersService().execute();
            }
        });

        // Enter triggers a local search only when the box holds text. Returning false lets the key
        // go on to default handling. onKey runs for both the key-down and key-up events, so one
        // press can filter twice with the same result.
        searchbox.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if ((keyCode == KeyEvent.KEYCODE_ENTER)) {
                    String search = searchbox.getText().toString() + "";
                    if (search.length() > 0) {
                        searchIt();
                    }
                    return false;
                }
                return false;

            }
        });

        IntentFilter intent = new IntentFilter("I_FOLLOWED_USER");
        registerReceiver(receiverFollowRequest, intent);
    }

    /**
     * Filters only rows already loaded, with a case-sensitive substring test on username. Example:
     * key "an" matches "Dana" but not "ANNA". Text made only of spaces passes the caller's length
     * check, trims to "" and matches every row. When nothing matches, the current adapter stays in
     * place.
     */
    private void searchIt() {
        if (followersArrayList.size() > 0) {
            String searchKey = searchbox.getText().toString().trim();
            int lengthOfList = followersArrayList.size();

            searchedList = new ArrayList<>();
            for (int i = 0; i < lengthOfList; i++) {
                // search keyword
                if (followersArrayList.get(i).get("username")
                        .contains(searchKey)) {
                    searchedList.add(followersArrayList.get(i));
                }
            }
            // A fresh adapter over the matches gets the same listeners. Setting searched makes row
            // taps index into searchedList, whose positions differ from the full list.
            if (searchedList.size() > 0) {
                FollowerFollowingAdapter searchAdapter = new FollowerFollowingAdapter(context, searchedList);
                followerList.setAdapter(searchAdapter);
                searchAdapter.setMyFollowerItemClickListener(itemClickListener);
                searchAdapter.setMyFollowerRecyclerScrolledListener(scrolledListener);
                searched = true;
            } else {
                Toast.makeText(MyFollowers.this, "No Result found...",
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(MyFollowers.this, "No Result found...",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The footer is visible only while the last row is being bound and hidden whenever the first
     * or a middle row is bound. With a single row, position 0 is also the last row, so the footer
     * shows.
     */
    private RecyclerScrolledListener scrolledListener = new RecyclerScrolledListener() {
        @Override
        public void isScrolledTo(View v, int arg1) {
            footerView.setVisibility(View.GONE);
        }

        @Override
        public void isScrolledToFirst(View v) {
            footerView.setVisibility(View.GONE);
        }

        @Override
        public void isScrolledToLast(View v) {
            footerView.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Turns a row tap into a FollowAlert.BlockCode call. The row comes from searchedList or
     * followersArrayList depending on searched, because the adapter's position refers to whichever
     * list it was built over.
     */
    ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void OnItemClick(View view, int position) {
            //  list item has been clicked
            if (!searched) { // index will be changed according to selected array
                // Every row map must contain see_my_profile and isFollower, and rows reaching the
                // length checks must contain the token, or these lookups throw.
                String access_token = followersArrayList.get(position).get(GlobalConstants.FOLLOWERS_ACCESS_TOKEN);

                // Mode mapping: see_my_profile "2" gives mode 0 when isFollower is "1", mode 2
                // when it is "2", and mode 1 otherwise. see_my_profile "3" gives mode 3, and any
                // other value gives mode 0. Example: see_my_profile "2" with isFollower "0" gives
                // mode 1.
                if (followersArrayList.get(position).get("see_my_profile").equals("2")) {
                    if (followersArrayList.get(position).get("isFollower").equals("1")) {
                        // Mode 0 is only opened when the row has a non-empty token. The modes 1, 2
                        // and 3 calls pass the token without checking it.
                        if (access_token.length() > 0) {
                            FollowAlert.getInstance()
                                    .BlockCode(context, access_token, 0);
                        }
                    } else if (followersArrayList.get(position).get("isFollower").equals("2")) {
                        FollowAlert.getInstance().BlockCode(context, access_token, 2);
                    } else {
                        FollowAlert.getInstance().BlockCode(context, access_token, 1);
                    }
                } else if (followersArrayList.get(position).get("see_my_profile").equals("3")) {
                    FollowAlert.getInstance().BlockCode(context, access_token, 3);
                } else {
                    access_token = followersArrayList.get(position).get(GlobalConstants.FOLLOWERS_ACCESS_TOKEN);
                    if (access_token.length() > 0) {
                        FollowAlert.getInstance()
                                .BlockCode(context, access_token, 0);
                    }
                }
            } else {
                // for searching data
                acessToken = searchedList.get(position).get(GlobalConstants.FOLLOWERS_ACCESS_TOKEN);
                // Same mode mapping as the unsearched branch, applied to the filtered row, with
                // the token kept in the acessToken field.
                if (searchedList.get(position).get("see_my_profile").equals("2")) {
                    if (searchedList.get(position).get("isFollower").equals("1")) {
                        acessToken = searchedList.get(position).get(GlobalConstants.FOLLOWERS_ACCESS_TOKEN);
                        if (acessToken.length() > 0) {
                            FollowAlert.getInstance().BlockCode(context, acessToken, 0);
                        }
                    } else if (searchedList.get(position).get("isFollower").equals("2")) {
                        FollowAlert.getInstance().BlockCode(context, acessToken, 2);
                    } else {
                        FollowAlert.getInstance().BlockCode(context, acessToken, 1);
                    }
                } else if (searchedList.get(position).get("see_my_profile").equals("3")) {
                    FollowAlert.getInstance().BlockCode(context, acessToken, 3);
                } else {
                    acessToken = searchedList.get(position).get(GlobalConstants.FOLLOWERS_ACCESS_TOKEN);
                    if (acessToken.length() > 0) {
                        FollowAlert.getInstance().BlockCode(context, acessToken, 0);
                    }
                }
            }
        }
    };

    /**
     * Asks for confirmation and, on "Yes", starts AddFollowers. isfollower is the state being
     * requested: "1" to follow, "0" to unfollow. Callers pass the row's user_id both as userId and
     * as nextuser_id, and nextuser_id is the id AddFollowers sends to the server. The labels are
     * swapped against the button roles: the positive button reads "No".
     */
    private void showFollowUnFollowAlert(String strMsg, final String userId,
                                         final String follow_me, final String username, final String isfollower,final String nextuser_id) {
        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(MyFollowers.this);

        builder.setMessage("Are you sure you want to " + strMsg + "?");
        builder.setPositiveButton("No", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Closes the dialog through the ad field, which holds the dialog created just
                // below.
                ad.dismiss();
            }
        });
        builder.setNegativeButton("Yes", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                new AddFollowers(isfollower, userId, follow_me, username,nextuser_id).execute();
            }
        });
        ad = builder.create();
        ad.show();

    }

    /**
     * Binds follower rows and routes row and icon taps. It keeps the list it is given by
     * reference, so edits to that list appear after a notify.
     */
    private class FollowerFollowingAdapter extends
            RecyclerView.Adapter<FollowerFollowingAdapter.MyViewHolder>
    {
        private LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        private ArrayList<HashMap<String, String>> followersArrayList;
        private ItemClickListener itemClickListener;
        private RecyclerScrolledListener scrolledListener;
        private Context context;

        public void setMyFollowerRecyclerScrolledListener(RecyclerScrolledListener listener) {
            scrolledListener = listener;
        }

        public void setMyFollowerItemClickListener(ItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        /**
         * newsList is stored as is, so the adapter reflects later changes to the same list.
         */
        public FollowerFollowingAdapter(Context context,
                                        ArrayList<HashMap<String, String>> newsList)
        {
            followersArrayList = newsList;
            this.context = context;
        }

        /**
         * Also keeps the image URL of the bound row so the image branch can test it.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView username;
            public ImageView img, follow;
            public String imgUrl = "";

            public MyViewHolder(View view)
            {
                super(view);
                username = (TextView) view.findViewById(R.id.user_name);
                img = (ImageView) view.findViewById(R.id.user_img);
                follow = (ImageView) view.findViewById(R.id.follow_icon);

            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.follower_list_item, parent, false);

            return new MyViewHolder(itemView);
        }

        /**
         * Every row map must contain request_under_review, isFollower, see_my_profile, friend_id
         * and username, because equals is called on each value without a null check.
         */
        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position)
        {
            HashMap<String, String> map = followersArrayList.get(position);
            holder.username.setText(""
                    + map.get("username"));
            holder.imgUrl = ""
                    + map.get("profile_img");

            // request_under_review "0" takes precedence over isFollower. Example:
            // request_under_review "0" with isFollower "1" shows reviewfollowing. Otherwise
            // isFollower "1", "0" and "2" pick the following, follow and underreview icons, and
            // any other value leaves the icon the recycled view already had.
            if (map.get("request_under_review").equals("0")) {
                holder.follow.setImageResource(R.drawable.reviewfollowing);
            } else if (map.get("isFollower").equals("1")) {
                holder.follow.setImageResource(R.drawable.following);
            } else if (map.get("isFollower").equals("0")) {
                holder.follow.setImageResource(R.drawable.follow);
            } else if (map.get("isFollower").equals("2")) {
                holder.follow.setImageResource(R.drawable.underreview);
            }

            // position is captured at bind time and read from this adapter's list, which may be
            // searchedList or followersArrayList.
            holder.follow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    HashMap<String, String> map_1 = followersArrayList.get(position);
                    // A pending request opens the accept or reject dialog. The row's user_id
                    // becomes the friend_id that CallAcceptRejectService sends.
                    if (map_1.get("request_under_review").equals("0")) {
                        String friendid = followersArrayList.get(position)
                                .get("friend_id");
                        String rpfriendid = followersArrayList.get(position)
                                .get("rp_friend_id");
                        String followme = followersArrayList.get(position)
                                .get("follow_me");
                        String userId = followersArrayList.get(position)
                                .get("user_id");
                        showAlertForReview(friendid, rpfriendid, followme,userId);
                    } else {
                        // see_my_profile "3" opens FollowAlert mode 3 instead of offering follow
                        // or unfollow.
                        if (map_1.get("see_my_profile").equals("3")) {
                            FollowAlert.getInstance().BlockCode(context, map_1.get(GlobalConstants.FOLLOWERS_ACCESS_TOKEN), 3);
                        } else {
                            // isFollower "0" offers Follow with requested state "1", and "1"
                            // offers Unfollow with "0". Any other value, such as "2", leaves the
                            // tap with no effect.
                            if (map_1.get("isFollower").equalsIgnoreCase("0")) {
                                followingUserID = followersArrayList.get(position)
                                        .get("user_id");
                                followme = followersArrayList.get(position)
                                        .get("follow_me");
                                username = followersArrayList.get(position)
                                        .get("username");
                                // indexOf on the activity's full list returns the first equal map,
                                // so the follow result lands on the right row even when this
                                // adapter shows search matches.
                                followerPosition = MyFollowers.this.followersArrayList.indexOf(map_1);
                                String userId = followersArrayList.get(position)
                                        .get("user_id");
                                showFollowUnFollowAlert("Follow", followingUserID, followme, username, "1",userId);
                            } else if (map_1.get("isFollower").equalsIgnoreCase("1")) {
                                followingUserID = followersArrayList.get(position)
                                        .get("user_id");
                                followerPosition = MyFollowers.this.followersArrayList.indexOf(map_1);
                                followme = followersArrayList.get(position)
                                        .get("follow_me");
                                username = followersArrayList.get(position)
                                        .get("username");
                                String userId = followersArrayList.get(position)
                                        .get("user_id");
                                showFollowUnFollowAlert("Unfollow", followingUserID, followme, username, "0",userId);
                            }
                        }
                    }
                }
            });
            // Rows with an image URL load it through Picasso, which shows the square placeholder
            // while loading and the round demo image on error. Rows without one get the
            // placeholder directly.
            if (holder.imgUrl.length() > 0 && !holder.imgUrl.equals("")) {
                Picasso.with(context).load(holder.imgUrl)
                        .placeholder(R.drawable.default_user_image_square)
                        .error(R.drawable.demouserimage_round)
                        .fit()
                        .into(holder.img);
            } else {
                holder.img.setImageResource(R.drawable.default_user_image_square);
            }

            holder.itemView.setBackgroundColor(Color.WHITE);

            if (map.get("friend_id").equals("183") && !global.getUserId_2().equals("183")) {
                holder.follow.setVisibility(View.GONE);
            }

            // A row tap hands the position to the listener set on this adapter, which decides
            // which list the position indexes.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 1. pass to activity
                    itemClickListener.OnItemClick(holder.itemView, position);
                }
            });
            // Reports the bound position so the activity can show the footer when the bottom row
            // appears.
            if (position == getItemCount() - 1) {
                scrolledListener
                        .isScrolledToLast(holder.itemView);
            } else if (position == 0) {
                scrolledListener.isScrolledToFirst(holder.itemView);
            } else {
                scrolledListener.isScrolledTo(holder.itemView, position);
            }
        }

        @Override
        public int getItemCount() {
            return followersArrayList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

    }

    /**
     * Loads page pageNo off the main thread and then appends or merges it into followersArrayList.
     * WebServiceHandler returns "true", "false" or other text, and the rows and message are read
     * from Globals.
     */
    private class CallFollowersService extends AsyncTask<String, Integer, String>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            new ProgressDialog(MyFollowers.this);
            if (mProgressDialog == null) {
                mProgressDialog = ProgressDialog.show(MyFollowers.this, "",
                        "Loading...");
            }
        }

        @Override
        protected String doInBackground(String... param)
        {
            // Stays "" if the call throws, which the post step treats as a connection error.
            String result = "";
            try
            {
                result = WebServiceHandler.getFollowersService(MyFollowers.this, "myFollowers", pageNo);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            // "true" means rows were returned, "false" means the server's message is shown, and
            // anything else, including "", means a connection error.
            if (result.equalsIgnoreCase("true"))
            {
                // success
                if (global.getFollowersList().size() > 0)
                {
                    // Appends when this is a page not yet loaded. Otherwise it overwrites the
                    // fields of shown rows with the same user_id as a fetched row. Example: a
                    // refreshed row for user_id 7 with isFollower "1" replaces the old "0" in
                    // place, while fetched rows that are not yet shown are not added.
                    if (pageNo > prevPage) {
                        followersArrayList.addAll(global.getFollowersList());
                    } else {
                        for (HashMap<String, String> fetched : global.getFollowersList())
                            for (HashMap<String, String> shown : followersArrayList)
                                if (shown.get("user_id").equals(fetched.get("user_id")))
                                    shown.putAll(fetched);
                    }
                    // The adapter is created over followersArrayList once. Later loads only
                    // notify, which redraws from the same list.
                    if (followAdapter == null) {
                        followAdapter = new FollowerFollowingAdapter(MyFollowers.this.context, followersArrayList);
                        followerList.setAdapter(followAdapter);
                        followAdapter.setMyFollowerItemClickListener(itemClickListener);
                        followAdapter.setMyFollowerRecyclerScrolledListener(scrolledListener);
                    }

                    followerList.getAdapter().notifyDataSetChanged();

                    try
                    {
                        // The Globals message holds the raw JSON response, and its nextPage field
                        // controls the footer. prevPage is recorded only after this parse
                        // succeeds.
                        JSONObject jsonObject = new JSONObject(global.getMessageOfResponse());
                        if (jsonObject.getString("nextPage").equals("0")) {
                            txtfooter.setText("No Item Left");
                            txtfooter.setEnabled(false);
                            footerView.setEnabled(false);
                        } else {
                            txtfooter.setEnabled(true);
                            footerView.setEnabled(true);
                        }
                        prevPage = pageNo;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // An empty page shows a toast and leaves prevPage unchanged.
                    Toast.makeText(MyFollowers.this, "No followers found ...",
                            Toast.LENGTH_SHORT).show();
                }

            } else if (result.equalsIgnoreCase("false"))
            {
                // false
                Toast.makeText(MyFollowers.this,
                        "" + global.getMessageOfResponse(), Toast.LENGTH_SHORT)
                        .show();
            } else {
                // error
                Toast.makeText(MyFollowers.this, "Error Connecting to server.",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class SearchFollowers extends AsyncTask<String, Integer, String>
    {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            new ProgressDialog(MyFollowers.this);
            mProgressDialog = ProgressDialog.show(MyFollowers.this, "",
                    "Searching...");
        }

        @Override
        protected String doInBackground(String... param) {
            final String result = "true";
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            mProgressDialog.dismiss();
            if (result.equalsIgnoreCase("true")) {
                // success
                if (global.getFollowersSearchList().size() > 0) {
                    followerList.setAdapter(new FollowerFollowingAdapter(MyFollowers.this.context, followersArrayList));
                    followAdapter.setMyFollowerItemClickListener(itemClickListener);
                    followAdapter.setMyFollowerRecyclerScrolledListener(scrolledListener);
                    searched = true;
                } else {
                    Toast.makeText(MyFollowers.this, "No result found...",
                            Toast.LENGTH_SHORT).show();
                }
            } else if (result.equalsIgnoreCase("false")) {
                // false
                Toast.makeText(MyFollowers.this,
                        "" + global.getMessageOfResponse(), Toast.LENGTH_SHORT)
                        .show();
            } else {
                // error
                Toast.makeText(MyFollowers.this, "Error Connecting to server.",
                        Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Sends one follow or unfollow request. On success it updates the row at followerPosition,
     * shows the full list again and scrolls to that row.
     */
    private class AddFollowers extends AsyncTask<String, Integer, String>
    {
        private String isfollower,fid,follow_me,uname,userId;
        /**
         * This dialog belongs to the task, so it does not disturb the activity's shared
         * mProgressDialog.
         */
        ProgressDialog mProgressDialog = null;

        public AddFollowers(String isfollower, String userId, String follow_me, String uname, String nextuser_id)
        {
            this.isfollower = isfollower;
            this.fid = userId;
            this.follow_me=follow_me;
            this.uname=uname;
            // The id actually sent to the server, which comes from the row's user_id.
            this.userId=nextuser_id;

        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            try {
                new ProgressDialog(MyFollowers.this);
                mProgressDialog = ProgressDialog.show(MyFollowers.this, "", "Loading ...");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... param) {
            String result = "";
            try {
                // Sends the id with the requested state, follow_me and username. An exception
                // leaves result as "", which leads to the error toast.
                result = WebServiceHandler.addFollowersService(MyFollowers.this, userId,
                        isfollower,follow_me,uname);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            mProgressDialog.dismiss();
            if (result.equalsIgnoreCase("true"))
            {
                // Unfollow succeeded, so the row is marked isFollower "0" and now shows the follow
                // icon.
                if (isfollower.equals("0")) {
                    Log.v("followerPosition", "" + followerPosition);
                    followUnfollow = "unfollow";
                    HashMap<String, String> map = followersArrayList.get(followerPosition);
                    map.put("isFollower", "0");
                    FollowerFollowingAdapter updatedAdapter = new FollowerFollowingAdapter(context,
                            followersArrayList);
                    // Attaching an adapter over the full list ends any search view. It pairs with
                    // searched being cleared below.
                    followerList.setAdapter(updatedAdapter);
                    updatedAdapter.setMyFollowerItemClickListener(itemClickListener);
                    updatedAdapter.setMyFollowerRecyclerScrolledListener(scrolledListener);
                    followersArrayList.set(followerPosition, map);
                    new FollowerFollowingAdapter(context,followersArrayList).notifyDataSetChanged();
                } else {
                    Log.v("followerPosition", "" + followerPosition);
                    followUnfollow = "follow";
                    HashMap<String, String> map = followersArrayList.get(followerPosition);
                    // Follow succeeded: a follow_me of "2" records "2", which shows the
                    // under-review icon, and any other value records "1". Example: follow_me "2"
                    // gives isFollower "2".
                    map.put("isFollower", follow_me.equals("2") ? "2" : "1");
                    followersArrayList.set(followerPosition, map);
                    FollowerFollowingAdapter updatedAdapter = new FollowerFollowingAdapter(context,
                            followersArrayList);
                    followerList.setAdapter(updatedAdapter);
                    updatedAdapter.setMyFollowerItemClickListener(itemClickListener);
                    updatedAdapter.setMyFollowerRecyclerScrolledListener(scrolledListener);
                    new FollowerFollowingAdapter(context,followersArrayList).notifyDataSetChanged();
                }
                // Row taps index the full list again, which matches the adapter just attached.
                searched = false;
                // Brings the changed row back into view, since attaching a new adapter resets the
                // scroll position.
                followerList.getLayoutManager().scrollToPosition(followerPosition);
                Toast.makeText(MyFollowers.this, "Success", Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("false")) {
                // false
                Toast.makeText(MyFollowers.this,
                        "" + global.getMessageOfResponse(), Toast.LENGTH_SHORT)
                        .show();
            } else {
                // error
                Toast.makeText(MyFollowers.this, "Error Connecting to server.",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * "No", on the positive button, sends request_under_review "0", and "Yes" sends "1". Both
     * dismiss ad1 right after starting the request.
     */
    private void showAlertForReview(final String friendid, final String rpfriendid, final String followme, final String nextuser_id)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Review Following");
        builder.setMessage("Do you want to accept the following?");
        builder.setPositiveButton("No", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                new CallAcceptRejectService(friendid, rpfriendid,followme, "0",nextuser_id).execute();

                ad1.dismiss();
            }
        });
        builder.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new CallAcceptRejectService(friendid, rpfriendid,followme, "1",nextuser_id).execute();
                ad1.dismiss();
            }

        });
        ad1 = builder.create();
        ad1.show();
    }

    /**
     * Posts an accept or reject decision for a pending follow request. On code "1" it clears the
     * list and reloads from page 1, and on code "0" it only shows the server message.
     */
    private class CallAcceptRejectService extends AsyncTask<Void, Void, Void>
    {
        private ProgressDialog mProgressDialogAccept = null;
        /**
         * Stays null when no response arrives. Parsing null then throws inside the post step's
         * catch, so nothing is shown.
         */
        private String responseAfterHit;
        private String friendid;
        private String rpfriendid;
        private String followme;
        private String id;
        private String userId;

        public CallAcceptRejectService(String friendid, String rpfriendid, String followme, String id,String userId)
        {
            this.friendid = friendid;
            this.rpfriendid = rpfriendid;
            this.followme = followme;
            // The accept or reject flag, sent as request_under_review.
            this.id = id;
            this.userId=userId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                mProgressDialogAccept = ProgressDialog.show(MyFollowers.this, "", "Loading ...");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if (mProgressDialogAccept != null && mProgressDialogAccept.isShowing()) {
                    mProgressDialogAccept.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                JSONObject jObj = new JSONObject(responseAfterHit);
                // Appending "" turns the code into a String for the equality checks. Codes other
                // than "0" and "1" cause no visible change.
                String code = jObj.getString("code")+"";
                if (code.equals("0")) {
                    String message = jObj.getString("message");
                    Log.e("message", message);
                    try {
                        Toast.makeText(MyFollowers.this, message, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (code.equals("1")) {
                    String message = jObj.getString("message");
                    try {
                        Toast.makeText(MyFollowers.this, message, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Clearing the list and setting pageNo 1 and prevPage 0 makes the next load an
                    // append (1 > 0) instead of a merge, so the list is rebuilt from scratch. The
                    // notify first removes the stale rows from view.
                    followersArrayList.clear();
                    pageNo = 1;
                    prevPage = 0;
                    followerList.getAdapter().notifyDataSetChanged();
                    new CallFollowersService().execute("");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                JSONObject jsonObject =  new JSONObject();
                // Uses the token stored under access_token in prefs, or "" when none is stored.
                jsonObject.put("access_token", prefs.getString("access_token", "") + "");
                // friend_id carries the user_id passed in, not the friendid field.
                jsonObject.put("friend_id", userId);
                jsonObject.put("follow_me", followme);
                jsonObject.put("rp_friend_id", rpfriendid);
                jsonObject.put("request_under_review", id);
                HttpClient defaultHttpClient = new DefaultHttpClient();
                try {

                    String URL = GlobalConstants.BASE_URL + "friend/acceptRejectFollowerInvitation/format/json";
                    HttpPost httppost = new HttpPost(
                            URL);
                    Log.e("url", URL);


                    // The server expects the whole JSON payload as one UTF-8 form field named
                    // JsonObject.
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
                    nameValuePairs.add(new BasicNameValuePair("JsonObject", jsonObject.toString()));

                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));


                    // The response body is kept for onPostExecute. Any failure is only printed, so
                    // the post step sees a null response.
                    final HttpResponse response = defaultHttpClient.execute(httppost);
                    if (response != null) {
                        responseAfterHit = EntityUtils.toString(response.getEntity());
                        Log.e("Result is", responseAfterHit + "");

                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            return null;

        }

    }

    /**
     * Shows a message with an "Ok" button that only closes it, and stores the dialog in ad1, the
     * same field the review dialog uses.
     */
    private void showAlert(String string)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Message");
        builder.setMessage(string);
        builder
                .setNegativeButton("Ok", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        ad1 = builder.create();
        ad1.show();
    }

    /**
     * Sets the same profile-update flag as the action-bar back controls before the default back
     * handling.
     */
    @Override
    public void onBackPressed() {
        preferences.setProfileUpdate(true);
        super.onBackPressed();
    }

    /**
     * Unregisters the receiver registered in onCreate, so the broadcast no longer reaches a
     * destroyed activity.
     */
    @Override
    protected void onDestroy() {
        if (receiverFollowRequest != null) {
            unregisterReceiver(receiverFollowRequest);
        }
        super.onDestroy();
    }

}
