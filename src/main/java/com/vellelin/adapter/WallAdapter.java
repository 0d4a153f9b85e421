/*
 * Renders a scrolling feed of posts as RecyclerView rows and lets the user like, pass on, edit or
 * delete each post. onBindViewHolder fills each row from the UserFeed at its position and attaches
 * click handlers. Most handlers change the entry in the UserFeedList singleton and refresh the
 * whole list with notifyDataSetChanged; some do this after a background AsyncTask returns from the
 * server. The count and binding read the list given to the constructor, while the handlers edit
 * UserFeedList.getInstance() by the same positions, so both must hold the same entries in the same
 * order. The two listeners must be set before the first row is bound.
 */
package com.vellelin.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.link_preview_library.LinkPreviewCallback;
import com.link_preview_library.SourceContent;
import com.link_preview_library.TextCrawler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellelin.R;
import com.vellelin.callback.ItemClickListener;
import com.vellelin.callback.RecyclerScrolledListener;
import com.vellelin.constants.GlobalConstants;
import com.vellelin.modal.UserFeed;
import com.vellelin.modal.UserFeedList;
import com.vellelin.modal.ViewHolder;
import com.vellelin.utils.RunRacePreferences;
import com.vellelin.utils.Utils;
import com.vellelin.webservice.WebServiceHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter whose rows use the walladapter layout and whose views are cached in MyViewHolder;
 * positions handed to every task and dialog are the adapter positions captured when the row was
 * bound.
 */
public class WallAdapter extends RecyclerView.Adapter<WallAdapter.MyViewHolder> {
    /**
     * Receives a callback on every bind, so it must be set through setWallRecyclerScrolledListener
     * before the RecyclerView binds its first row; onBindViewHolder calls it without a null check.
     */
    private RecyclerScrolledListener scrolledListener;
    /**
     * Invoked from each row's click handler without a null check, so it must be set before the
     * user can tap a row.
     */
    private ItemClickListener itemClickListener;
    ViewHolder holder;
    /**
     * Backs getItemCount, getItemAtPosition and update_Adapter; onBindViewHolder reads the
     * UserFeed for each position from here.
     */
    private UserFeedList list;
    /**
     * Holds the dialog most recently built by either ShowAlert overload or by
     * ShowAlertforDeletePost; the "No" buttons dismiss through this field, so it is assigned
     * before the dialog is shown.
     */
    private AlertDialog ad;
    /**
     * Response body shared by CallDeletepost and CallEditpost: each task resets it to empty in
     * doInBackground and parses it in onPostExecute, so a failed request leaves an empty string
     * that fails JSON parsing.
     */
    private String responseAfterHit = "";
    /**
     * Response body of CallSharepost; it is set to null at the start of each request and stays
     * null if the request throws.
     */
    private String result;
    /**
     * Item order is significant: the options dialog switch maps index 0 to edit, 1 to delete and 2
     * to dismiss.
     */
    private String[] punlockdialoglist = {"Edit Post", "Delete Post", "Cancel"};
    /**
     * Text being saved from the edit dialog; the Save handler trims it and may cut a trailing URL
     * off it, and the preview callback may reset it to the raw input before it is sent.
     */
    String link_text = "";
    /**
     * Set by the Save handler and the preview callback; when it is still false after the Save
     * handler's checks, the post is saved with all link fields cleared.
     */
    boolean containsLink;

    /**
     * Shared by every image load in the rows, so pictures are cached both in memory and on disk.
     */
    private DisplayImageOptions options;
    /**
     * Source of the access_token that each server request sends; an empty string is sent when no
     * token is stored.
     */
    private SharedPreferences prefs;
    LayoutInflater inflater;
    private Activity fragmentActivity;
    /**
     * Receives setProfilepicUpdate(true) after a share succeeds.
     */
    private RunRacePreferences preferences;

    /**
     * Keeps references to the activity, feed list and both preference stores, and builds the image
     * options and inflater once for the adapter's lifetime.
     */
    public WallAdapter(Activity fragmentActivity, UserFeedList list, SharedPreferences prefs,
                       RunRacePreferences preferences) {
        this.fragmentActivity = fragmentActivity;
        this.list = list;
        this.prefs = prefs;
        this.preferences = preferences;
        this.options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        // Inflater taken from the activity; onCreateViewHolder inflates from the parent's own
        // context instead.
        this.inflater = (LayoutInflater) fragmentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setWallRecyclerScrolledListener(RecyclerScrolledListener scrolledListener) {
        this.scrolledListener = scrolledListener;
    }

    public void setWallItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * The int parameter is the view type that RecyclerView passes; every row uses the same layout,
     * so it is ignored. Inflating with attachToRoot false leaves attaching the view to
     * RecyclerView.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.walladapter, viewGroup, false);

        return new MyViewHolder(itemView);
    }


    /**
     * Rebinds every view of a possibly recycled row: each branch below sets visibility, text and
     * listeners in both cases so that nothing carries over from the row's previous item. The
     * handlers capture ufeed and position as finals and use them later.
     */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        /*
		 * Bind the feed at this position to the row views.
		 */


        final UserFeed ufeed = list.get(position);

        // Both the image and its layout are shown for every row, and both open the same
        // edit/delete menu for this entry.
        holder.pointimg.setVisibility(View.VISIBLE);
        holder.pointlayout.setVisibility(View.VISIBLE);
        holder.pointimg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                profilecreatePictureDialog(ufeed, position);

            }
        });
        holder.pointlayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                profilecreatePictureDialog(ufeed, position);

            }
        });


        // Counts and date are shown as the strings stored in the feed, without formatting.
        holder.like_count.setText(ufeed.getLikes_count());
        holder.comment_count.setText(ufeed.getComments_count());
        holder.date.setText(ufeed.getFeed_date());
        /*
		 * Condition to set like button either filled or blank.
		 */
        if (ufeed.getHasLiked().equals("1")) {
            holder.likeunlikebutton.setImageResource(R.drawable.likebtnfilled);

            // Tapping a filled heart unlikes the post. The server call and the local update start
            // together, so the row changes at once without waiting for the reply.
            holder.likeunlikebutton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Log.e("onclick", "onclick");

                    /**  SendTheUnLike */
                    new UnLikeService(position, holder.likeunlikebutton,
                            ufeed.getUser_id(), ufeed.getFeed_id()).execute();

                    // Stays disabled until UnLikeService.onPostExecute enables it again, which
                    // blocks a second tap while the request is running.
                    holder.likeunlikebutton.setEnabled(false);

                    //UnLike Feed
                    int newLikeCountvalue = Integer.parseInt("" + UserFeedList.getInstance().get(position).
                            getLikes_count()) - 1;
                    // Updates the stored entry without waiting for the reply: a likes_count of "5"
                    // becomes "4" and hasLiked becomes "0". Removing and adding at the same index
                    // puts the entry back in place, and the refresh rebinds this row with the
                    // blank heart and the like listener. A count that is not an integer makes
                    // parseInt throw NumberFormatException.
                    UserFeed feedObj = UserFeedList.getInstance().get(position);
                    feedObj.setHasLiked("0");
                    feedObj.setLikes_count(String.valueOf(newLikeCountvalue));
                    UserFeedList.getInstance().remove(position);
                    UserFeedList.getInstance().add(position, feedObj);
                    notifyDataSetChanged();
                    // The sound plays whether or not the server accepts the change.
                    GlobalConstants.playSound(fragmentActivity);
                    //UnLike Feed

                }
            });

        } else if (ufeed.getHasLiked().equals("0")) {
            holder.likeunlikebutton.setImageResource(R.drawable.likebtnblank);

            // Mirror of the unlike path: a blank heart sends a like, disables the button until
            // LikeService returns, and raises the local count by one, for example "4" to "5", with
            // hasLiked set to "1".
            holder.likeunlikebutton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Log.e("onclick", "onclick");

                    /** Send the Like */
                    new LikeService(position, holder.likeunlikebutton,
                            ufeed.getUser_id(), ufeed.getFeed_id()).execute();
                    holder.likeunlikebutton.setEnabled(false);

                    //Like Feed
                    int newLikeCountvalue = Integer.parseInt("" + UserFeedList.getInstance().get(position).
                            getLikes_count()) + 1;
                    UserFeed feedObj = UserFeedList.getInstance().get(position);
                    feedObj.setHasLiked("1");
                    feedObj.setLikes_count(String.valueOf(newLikeCountvalue));
                    UserFeedList.getInstance().remove(position);
                    UserFeedList.getInstance().add(position, feedObj);
                    notifyDataSetChanged();
                    GlobalConstants.playSound(fragmentActivity);
                    //Likes Feed

                }
            });
        }
        /*
		 * Set user & share name.
		 */

        if (ufeed.getShareddesc().equals("")) {
            holder.user.setText(ufeed.getUsername());
            holder.user.setTextColor(Color.parseColor("#1a8afd"));
            holder.userdesc1.setVisibility(View.GONE);
            holder.user.setVisibility(View.GONE);
            holder.userdesc1.setVisibility(View.VISIBLE);
            holder.userdesc1.setText(GlobalConstants.getSpannedString(
                    fragmentActivity, ufeed.getUsername(), ufeed.getUsername()
                            .length()));

        } else {

            // For a shared post, userdesc1 shows the shared description and the username length
            // goes in as the index. For username "Ana" that index is 3, covering the first three
            // characters of the description.
            holder.userdesc1.setVisibility(View.VISIBLE);
            holder.user.setText("" + ufeed.getUsername());
            holder.user.setTextColor(Color.parseColor("#1a8afd"));
            String username1 = ufeed.getUsername();
            String description1 = ufeed.getShareddesc();

            int indexofuser = username1.length();


            holder.user.setVisibility(View.GONE);
            holder.userdesc1.setText(GlobalConstants.getSpannedString(
                    fragmentActivity, description1, indexofuser));
        }

        holder.sharecount.setText(ufeed.getSharedCount());
        // Captured at bind time, so each tap uses the value from the last bind. After a successful
        // share the refresh rebinds the row with the new value.
        final String isShared = ufeed.getIsShared();
        // An empty string or "0" both count as not yet shared: the plain icon is shown and a tap
        // asks for confirmation. Any other value shows the selected icon, and a tap only explains
        // that the post was already passed on.
        if (isShared.equals("") || isShared.equals("0")) {
            holder.sharepost.setImageResource(R.drawable.shareicon);

        } else {
            holder.sharepost.setImageResource(R.drawable.shareiconselected);
        }
        holder.sharepost.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (isShared.equals("") || isShared.equals("0")) {

                    ShowAlert(ufeed.getUser_id(), ufeed.getFeed_id(),
                            ufeed.getSharedPost_pic(), position);

                } else {
                    ShowAlert();
                }
            }
        });

        /*
		 * Set Likes Text
		 */

        if (Integer.parseInt(ufeed.getLikes_count()) >= 2) {
            holder.likes_static_txt.setText(" Likes");
        } else {
            holder.likes_static_txt.setText(" Like");
        }

        /*
		 * Set Comments Text
		 */
        holder.comment_count.setText(ufeed.getComments_count());
        // Same plural rule for comments: "1" gives " Comment" and "3" gives " Comments".
        if (Integer.parseInt(ufeed.getComments_count()) >= 2) {
            holder.commentsText.setText(" Comments");
        } else {
            holder.commentsText.setText(" Comment");
        }

        /*
		 * Get Description and strip backslashes.
		 */

        if (((ufeed.getFeed_type() != null && ufeed.getFeed_type().equals(
                "workout")) || (ufeed.getFeed_desc() != null && ufeed
                .getFeed_desc().length() == 0))) {

            holder.desc.setVisibility(View.GONE);

        } else {
            holder.desc.setVisibility(View.VISIBLE);
            String feed_desc = ufeed.getFeed_desc();

            // Every backslash is dropped, not just escape pairs, so a stored "it\'s" is displayed
            // as "it's".
            if (feed_desc.contains("\\"))
                feed_desc = feed_desc.replace("\\", "");

            holder.desc.setText(feed_desc);
        }

        String postpicurl = ufeed.getPost_pic();

        //if user post picture is set.
        if (!postpicurl.equals("")) {

            // Image loading errors are only logged, so the row still binds with an empty picture.
            try {
                ImageLoader.getInstance().displayImage(postpicurl,
                        holder.timeline_pic, options, null);
            } catch (Exception e) {
                e.printStackTrace();
            }

            holder.timeline_pic.setVisibility(View.VISIBLE);
            holder.link_preview.setVisibility(View.GONE);

        } else {
            holder.timeline_pic.setVisibility(View.GONE);

        }

        ///Setting Up Links Preview Data on Wall

        holder.link_progress.setVisibility(View.GONE);

        // The link preview shows an optional image, a title plus description, and the URL, and
        // tapping it opens the URL in a browser.
        if (ufeed.isHas_link()) {

            // A null or blank image URI hides the image and gives the text block more weight and
            // padding.
            if (ufeed.getLink_preview_img_uri() != null
                    && !ufeed.getLink_preview_img_uri().trim().equals("")) {
                ImageLoader.getInstance().displayImage(
                        ufeed.getLink_preview_img_uri(),
                        holder.link_preview_image_post, options, null);

                holder.link_preview_image_post.setVisibility(View.VISIBLE);

                holder.link_noImge.setPadding(2, 2, 2, 2);
                // A width of 0 with weight 2 lets LinearLayout share the row between the text
                // block and the image by weight. Without an image the weight becomes 3.
                LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
                        0, LinearLayout.LayoutParams.WRAP_CONTENT, 2f);
                holder.link_noImge.setLayoutParams(params3);

            } else {

                holder.link_preview_image_post.setVisibility(View.GONE);

                holder.link_noImge.setPadding(5, 5, 5, 5);
                LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
                        0, LinearLayout.LayoutParams.WRAP_CONTENT, 3f);
                holder.link_noImge.setLayoutParams(params3);

            }

            // Title and description are joined with a newline, and the title length is passed as
            // the index. For title "News" the index is 4, the offset where the newline starts.
            if (!ufeed.getLink_preview_title().equals("")) {
                String titleStr = ufeed.getLink_preview_title();
                String descriptionStr = titleStr + "\n"
                        + ufeed.getLink_preview_desc();

                int titleLength = titleStr.length();
                holder.link_preview_title
                        .setText(GlobalConstants.getSpannedStringForLink(
                                fragmentActivity, descriptionStr, titleLength));
                holder.link_preview_title.setVisibility(View.VISIBLE);
            } else {
                holder.link_preview_title.setVisibility(View.GONE);
            }

            holder.link_preview_url.setText(ufeed.getLink_preview_url());

            holder.link_preview.setVisibility(View.VISIBLE);

            // The category is CATEGORY_BROWSABLE with ACTION_VIEW, so a browser handles the link.
            // If no app can handle the parsed URI, startActivity throws ActivityNotFoundException.
            holder.link_preview.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Uri uri = Uri.parse(ufeed.getLink_preview_url());
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setData(uri);
                    fragmentActivity.startActivity(intent);

                }
            });

            // When the trimmed description equals the stored title_desc_to_be_replaced value, the
            // description line is hidden and only the preview remains.
            if (ufeed.getFeed_desc().trim()
                    .equals(ufeed.getTitle_desc_to_be_replaced())) {

                holder.desc.setVisibility(View.GONE);

            }

            holder.link_preview.setVisibility(View.VISIBLE);
            holder.link_progress.setVisibility(View.GONE);

        } else {
            holder.link_preview.setVisibility(View.GONE);
        }

        /*
		 * Show the user profile picture if it is set.
		 */
        String profilepicurl = ufeed.getProfile_img();
        // With no profile picture, any pending load for this recycled view is cancelled and the
        // drawable cleared. Otherwise the previous row's picture could remain or arrive late.
        if (!profilepicurl.equals("")) {
            ImageLoader.getInstance().displayImage(profilepicurl,
                    holder.profile_img, options, null);
        } else {
            ImageLoader.getInstance().cancelDisplayTask(holder.profile_img);
            holder.profile_img.setImageDrawable(null);
        }

        /*
		 * Create Click Event on Item in List
		 */
        holder.itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.OnItemClick(holder.itemView, position);
            }
        });

        // The last position is checked first, so in a one-item list position 0 is reported as
        // last, not first. Middle rows report their index.
        if (position == getItemCount() - 1) {
            scrolledListener.isScrolledToLast(holder.itemView);
        } else if (position == 0) {
            scrolledListener.isScrolledToFirst(holder.itemView);
        } else {
            scrolledListener.isScrolledTo(holder.itemView, position);
        }


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns the entry from the adapter's own list; an out-of-range position fails as the list's
     * get does.
     */
    public UserFeed getItemAtPosition(int position) {
        return list.get(position);
    }

    /*
     * Replace the feed at the given position and refresh the list.
     */
    @SuppressLint("InflateParams")
    public void update_Adapter(int pos, UserFeed ufeed) {

        list.set(pos, ufeed);
        notifyDataSetChanged();

    }

    /*
     * Check the string for links and return it as list.
     */
    private ArrayList pullLinks(String text) {

        ArrayList<String> links = new ArrayList<String>();

        String regex = "\\(?\\b(http://|https://|www[.])[-A-Za-z0-9+&@#/%?=~_()|!:,.;]*[-A-Za-z0-9+&@#/%=~_()|]";
        Matcher m = Pattern.compile(regex).matcher(text);
        while (m.find()) {
            String urlStr = m.group();
            if (urlStr.startsWith("(") && urlStr.endsWith(")")) {
                urlStr = urlStr.substring(1, urlStr.length() - 1);
            }
            links.add(urlStr);
        }

        return links;
    }

    /*
     * New Alert box for share feed.
     */
    private void ShowAlert(final String userid, final String feedid,
                           final String sharedpostpic, final int position) {
        AlertDialog.Builder alert = new AlertDialog.Builder(fragmentActivity);
        alert.setTitle("Pass Post on");
        alert.setMessage("Do you want to Pass this post on?");
        alert.setPositiveButton("No", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // ad refers to this dialog because it is assigned before show and no other dialog
                // replaces it while this one is open.
                ad.dismiss();

            }
        });
        alert.setNegativeButton("Yes", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                new CallSharepost(userid, feedid, sharedpostpic, position).execute();
            }
        });

        ad = alert.create();
        ad.show();
    }


    /**
     * Informational only: the "Ok" handler is empty, and AlertDialog dismisses itself when one of
     * its buttons is clicked.
     */
    private void ShowAlert() {
        AlertDialog.Builder alert = new AlertDialog.Builder(fragmentActivity);
        alert.setTitle("Pass Post");
        alert.setMessage("You have already passed this post on.");

        alert.setNegativeButton("Ok", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        ad = alert.create();
        ad.show();

    }

    /*
     * Share the feed to other user.
     */
    private class CallSharepost extends AsyncTask<Void, Void, Void> {

        private String userid, feedid, sharedpostpic;
        private int pos;

        public CallSharepost(String userid, String feedid,
                             String sharedpostpic, int pos) {
            this.userid = userid;
            this.feedid = feedid;
            this.sharedpostpic = sharedpostpic;
            this.pos = pos;

        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                // Reset before each request so that a failed request leaves null. Parsing null
                // then throws in onPostExecute and is caught, so the row stays unchanged and no
                // message appears.
                result = null;
                JSONObject parent = new JSONObject();

                parent.put("access_token", ""
                        + prefs.getString("access_token", ""));
                parent.put("feed_id", feedid);
                parent.put("user_id", userid);
                parent.put("sharedPost_pic", sharedpostpic);

                // The server expects the JSON object as one form field named "JsonObject",
                // URL-encoded as UTF-8, not as a raw JSON body.
                HttpClient httpclient = new DefaultHttpClient();
                try {
                    HttpPost httppost = new HttpPost(
                            GlobalConstants.BASE_URL + "challenge/sharePostDetail/format/json");
                    Log.e("url", "http://203.0.113.10/runtwoapp/apps/index.php/api/challenge/sharePostDetail/format/json");

                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
                            1);
                    nameValuePairs.add(new BasicNameValuePair("JsonObject",
                            parent.toString()));

                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
                            HTTP.UTF_8));

                    // Execute HTTP Post Request
                    HttpResponse response = httpclient.execute(httppost);
                    // Only the body text is kept; the HTTP status code is not checked here, and
                    // onPostExecute relies on the JSON "code" field.
                    if (response != null) {
                        result = EntityUtils.toString(response.getEntity());
                        Log.e("Result is", "" + result);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result11) {
            super.onPostExecute(result11);
            try {

                JSONObject parent = new JSONObject(result);
                // The code is compared as a string: "0" shows the server message only, "1" applies
                // the share locally, and any other value changes nothing.
                String code = "" + parent.getString("code");
                Log.e("code", code);
                if (code.equals("0")) {
                    String message = parent.getString("message");
                    Log.e("message", message);
                    try {

                        Toast.makeText(fragmentActivity, message,
                                Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (code.equals("1")) {

                    String message = parent.getString("message");
                    Log.e("message", message);
                    try {
                        // Raises the preference flag first; both it and the toast happen before
                        // the local entry is rebuilt.
                        preferences.setProfilepicUpdate(true);
                        Toast.makeText(fragmentActivity, message,
                                Toast.LENGTH_SHORT).show();

                        //Shared Feed count value
                        int newSharedCountvalue = Integer.parseInt("" + UserFeedList.getInstance().get(pos).
                                getSharedCount()) + 1;

                        // The entry is filled from what is currently stored at pos. Likes,
                        // comments, text, pictures and ids stay the same, and only isShared and
                        // sharedCount change.
                        UserFeed feedObj = UserFeedList.getInstance().get(pos);
                        feedObj.setIsShared("1");
                        feedObj.setSharedCount(String.valueOf(newSharedCountvalue));
                        feedObj.setLikes_count(UserFeedList.getInstance().get(pos).getLikes_count());
                        feedObj.setHasLiked(UserFeedList.getInstance().get(pos).getHasLiked());
                        feedObj.setFeed_id(UserFeedList.getInstance().get(pos).getFeed_id());
                        feedObj.setUser_id(UserFeedList.getInstance().get(pos).getUser_id());
                        feedObj.setChallengedetails(UserFeedList.getInstance().get(pos).getChallengedetails());
                        feedObj.setChallengeid(UserFeedList.getInstance().get(pos).getChallengeid());
                        feedObj.setShareddesc(UserFeedList.getInstance().get(pos).getShareddesc());
                        feedObj.setComments_count(UserFeedList.getInstance().get(pos).getComments_count());
                        feedObj.setFeed_date(UserFeedList.getInstance().get(pos).getFeed_date());
                        feedObj.setFeed_datetime(UserFeedList.getInstance().get(pos).getFeed_datetime());
                        feedObj.setFeed_desc(UserFeedList.getInstance().get(pos).getFeed_desc());
                        feedObj.setPost_pic(UserFeedList.getInstance().get(pos).getPost_pic());
                        feedObj.setProfile_img(UserFeedList.getInstance().get(pos).getProfile_img());
                        feedObj.setTimeline_pic(UserFeedList.getInstance().get(pos).getTimeline_pic());
                        feedObj.setUsername(UserFeedList.getInstance().get(pos).getUsername());
                        feedObj.setSharedfeedid(UserFeedList.getInstance().get(pos).getSharedfeedid());
                        // An entry with a post picture is stored without a link so its row shows
                        // the picture. Otherwise the link preview fields are carried over from the
                        // current entry.
                        if (!feedObj.getPost_pic().equals("")) {
                            feedObj.setHas_link(false);

                        } else {

                            feedObj.setHas_link(UserFeedList.getInstance().get(pos).isHas_link());
                            feedObj.setLink_preview_img_uri(UserFeedList.getInstance().get(pos).getLink_preview_img_uri());
                            feedObj.setLink_preview_title(UserFeedList.getInstance().get(pos).getLink_preview_title());
                            feedObj.setLink_preview_desc(UserFeedList.getInstance().get(pos).getLink_preview_desc());
                            feedObj.setLink_preview_url(UserFeedList.getInstance().get(pos).getLink_preview_url());
                        }
                        // Replacing at the same index keeps list order. pos is the position
                        // captured at bind time and must still point to this feed.
                        UserFeedList.getInstance().remove(pos);
                        UserFeedList.getInstance().add(pos, feedObj);

                        // onPostExecute already runs on the UI thread, so runOnUiThread runs the
                        // refresh and sound immediately.
                        fragmentActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                {
                                    WallAdapter.this.notifyDataSetChanged();
                                    GlobalConstants.playSound(fragmentActivity);
                                }
                            }
                        });
                        //Shared Feed count value
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*
     * Delete the Feed created by user.
     */
    private class CallDeletepost extends AsyncTask<Void, Void, Void> {
        private UserFeed ufeed;
        private int pos;

        public CallDeletepost(UserFeed ufeed, int pos) {
            this.ufeed = ufeed;
            this.pos = pos;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Cleared first so that a failed request leaves an empty string, which
                // onPostExecute cannot parse.
                responseAfterHit = "";
                JSONObject json11 = new JSONObject();
                json11.put("access_token",
                        "" + prefs.getString("access_token", ""));
                json11.put("post_desc", "" + ufeed.getFeed_desc());
                json11.put("type", "del");
                json11.put("feed_id", ufeed.getFeed_id());
                // shared_feed_id goes with feed_id so the server can tell which row to delete when
                // the post is a share.
                json11.put("shared_feed_id", ufeed.getSharedfeedid());

                HttpClient httpclient1 = new DefaultHttpClient();

                try {
                    HttpPost httppost1 = new HttpPost(
                            GlobalConstants.BASE_URL + "friend/updateDelFeed/format/json");
                    Log.e("url", "http://203.0.113.10/runtwoapp/apps/index.php/api/friend/updateDelFeed/format/json");

                    List<NameValuePair> nameValuePairs1 = new ArrayList<NameValuePair>(
                            1);
                    nameValuePairs1.add(new BasicNameValuePair("JsonObject",
                            json11.toString()));

                    httppost1.setEntity(new UrlEncodedFormEntity(
                            nameValuePairs1, HTTP.UTF_8));

                    // Execute HTTP Post Request
                    HttpResponse response1 = httpclient1.execute(httppost1);

                    if (response1 != null) {
                        responseAfterHit = EntityUtils.toString(response1
                                .getEntity());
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

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            try {
                JSONObject object = new JSONObject(responseAfterHit);
                String code = "" + object.getString("code");
                // Code "0" keeps the post and shows the server message after a refresh. Code "1"
                // removes it. Other codes do nothing.
                if (code.equals("0")) {
                    // Some error occured
                    final String message = object.getString("message");
                    Log.e("message", message);
                    fragmentActivity.runOnUiThread(new Runnable() {
                        public void run() {

                            notifyDataSetChanged();
                            try {
                                Toast.makeText(fragmentActivity, message, Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });

                } else if (code.equals("1")) {
                    // get the messagee from server
                    final String message = object.getString("message");

                    // The entry at pos is removed before the refresh, so every later row moves up
                    // one index. Those rows get their new positions when notifyDataSetChanged
                    // rebinds them.
                    UserFeedList.getInstance().remove(pos);

                    fragmentActivity.runOnUiThread(new Runnable() {
                        public void run() {

                            notifyDataSetChanged();
                            try {
                                Toast.makeText(fragmentActivity, message, Toast.LENGTH_SHORT).show();
                                GlobalConstants.playSound(fragmentActivity);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }


                    });

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /*
     * Show the edit / delete options for a post.
     */
    private void profilecreatePictureDialog(final UserFeed ufeed, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragmentActivity);
        builder.setItems(punlockdialoglist, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(fragmentActivity);
                        // Inflated with a null root because the view becomes the dialog's content
                        // through setView.
                        View mView = layoutInflaterAndroid.inflate(R.layout.prompts, null);
                        AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(fragmentActivity);
                        alertDialogBuilderUserInput.setView(mView);

                        final EditText userInput = (EditText) mView.
                                findViewById(R.id.editTextDialogUserInput);

                        // Consuming the Enter key-down hides the keyboard instead of inserting a
                        // line break, so the edit text stays on one line. Other keys return false
                        // and are handled normally.
                        userInput.setOnKeyListener(new View.OnKeyListener() {
                            public boolean onKey(View v, int keyCode, KeyEvent event) {
                                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                                    InputMethodManager imm = (InputMethodManager) fragmentActivity.
                                            getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(userInput.getWindowToken(), 0);
                                    return true;
                                }
                                return false;
                            }
                        });

                        if (ufeed.getFeed_desc() != null
                                && !ufeed.getFeed_desc().trim().equals("")) {
                            if (ufeed.getLink_preview_url() != null
                                    && !ufeed.getLink_preview_url().trim()
                                    .equals("")) {
                                if (ufeed.getFeed_desc().contains("http")
                                        || ufeed.getFeed_desc().contains(
                                        ufeed.getLink_preview_url())) {
                                    userInput.setText(ufeed.getFeed_desc());
                                } else {
                                    userInput.setText(ufeed.getFeed_desc() + " "
                                            + ufeed.getLink_preview_url());
                                }
                            } else {
                                userInput.setText(ufeed.getFeed_desc());
                            }
                        } else if (ufeed.getLink_preview_url() != null
                                && !ufeed.getLink_preview_url().trim()
                                .equals("")) {
                            userInput.setText(ufeed.getLink_preview_url());
                        } else {
                            userInput.setText("");
                        }


                        // Not cancelable, so the dialog closes only through Save or Cancel, and
                        // back or outside taps are ignored.
                        alertDialogBuilderUserInput
                                .setCancelable(false)
                                .setPositiveButton("Save",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialogBox,
                                                    int id) {

                                                // Save reads the field, works out whether the text
                                                // holds a link, and ends in exactly one of two ways:
                                                // an immediate save with link fields cleared, or a
                                                // save from the preview callback.
                                                link_text = userInput.getText()
                                                        .toString().trim();
                                                String total_url = "";

                                                // Empty text takes the no-link path below and sends
                                                // an empty description.
                                                if (link_text.equals("")) {
                                                    containsLink = false;
                                                } else {

                                                    // Text without a dot cannot hold a bare domain, so
                                                    // it goes straight to the no-link save.
                                                    if (link_text.contains(".")) {
                                                        // Cleaned copy used only to guess a bare domain
                                                        String cleanedText = link_text;
                                                        // The cleaned copy turns ".." and ". " into spaces
                                                        // and drops one trailing dot, so that sentence
                                                        // punctuation is not taken for a domain; "Read
                                                        // foo.com." becomes "Read foo.com".
                                                        if (cleanedText.contains("..")) {
                                                            cleanedText = cleanedText
                                                                    .replace("..",
                                                                            " ");
                                                        }
                                                        if (cleanedText.contains(". ")) {
                                                            cleanedText = cleanedText
                                                                    .replace(
                                                                            ". ",
                                                                            " ");
                                                        }
                                                        if (cleanedText
                                                                .charAt(cleanedText
                                                                        .length() - 1) == '.'
                                                                && cleanedText
                                                                .length() >= 2) {
                                                            cleanedText = cleanedText
                                                                    .substring(
                                                                            0,
                                                                            cleanedText
                                                                                    .length() - 1);
                                                        }


                                                        // Finds a word.dot.rest pair. first_half is the word
                                                        // just before the first dot, and last_half runs from
                                                        // that dot to the end. While last_half still has a
                                                        // space and is longer than 2, the scan restarts
                                                        // after that dot. For "a.b c.d" it stops with
                                                        // first_half "c" and last_half ".d".
                                                        String link_text1 = cleanedText;
                                                        String first_half = "";
                                                        String last_half = "";
                                                        boolean isDotPresent = true;
                                                        while (isDotPresent) {
                                                            if (link_text1.contains(".")) {
                                                                String beforeDot = link_text1.substring(0, link_text1.indexOf("."));
                                                                first_half = beforeDot.substring(beforeDot.lastIndexOf(" ") + 1);
                                                                last_half = link_text1.substring(link_text1.indexOf("."));
                                                                if (last_half.length() > 2 && last_half.contains(" ")) {
                                                                    link_text1 = last_half.substring(1);
                                                                } else {
                                                                    isDotPresent = false;
                                                                }
                                                            } else {
                                                                isDotPresent = false;
                                                            }
                                                        }
                                                        // Cuts last_half at its first space but keeps the
                                                        // space, so ".com today" becomes ".com " and the
                                                        // guessed domain ends in a space.
                                                        if (last_half.contains(" ")) {
                                                            last_half = last_half.substring(0, last_half.indexOf(" ") + 1);
                                                        }

                                                        String str_url = "";

                                                        // A URL found by Utils.pullLinks takes priority over
                                                        // the guessed domain. The guess is used only when
                                                        // both halves are non-blank, for example "foo" +
                                                        // ".com" giving "foo.com".
                                                        ArrayList<String> url_list = Utils
                                                                .pullLinks(link_text);
                                                        if (url_list.size() > 0) {
                                                            str_url = (String) url_list
                                                                    .get(0);
                                                        } else {
                                                            if ((first_half.trim()
                                                                    .equals(""))
                                                                    || (last_half.trim()
                                                                    .equals(""))) {
                                                                str_url = "";
                                                            } else {
                                                                str_url = first_half
                                                                        + last_half;
                                                            }

                                                        }

                                                        if (str_url == null) {
                                                            str_url = "";
                                                        }
                                                        // An empty or single-space result means no link, so
                                                        // the no-link save runs.
                                                        if (str_url.equals("")
                                                                || str_url
                                                                .equals(" ")) {
                                                            containsLink = false;
                                                        } else {
                                                            // If the URL ends the text, it is cut off the
                                                            // description. For "Read foo.com", indexOf gives 5,
                                                            // plus 7 equals the length 12, so link_text becomes
                                                            // "Read ", with the space kept.
                                                            if (((link_text.trim()
                                                                    .toLowerCase().indexOf(str_url
                                                                    .toLowerCase()) + str_url
                                                                    .length()) == link_text
                                                                    .trim()
                                                                    .length())) {

                                                                link_text = link_text
                                                                        .substring(
                                                                                0,
                                                                                link_text
                                                                                        .toLowerCase()
                                                                                        .indexOf(
                                                                                                str_url.toLowerCase()));
                                                            }
                                                            if (!str_url
                                                                    .toLowerCase()
                                                                    .startsWith(
                                                                            "http")) {
                                                                if (!str_url
                                                                        .toLowerCase()
                                                                        .startsWith(
                                                                                "www")) {
                                                                    str_url = "http://www."
                                                                            + str_url;

                                                                } else {

                                                                    str_url = "http://"
                                                                            + str_url;
                                                                }
                                                            }

                                                            total_url = str_url;
                                                            // Setting containsLink true here makes the no-link
                                                            // block after this branch skip, so the save for this
                                                            // path happens only in the preview callback.
                                                            containsLink = true;

                                                            final String finalTotal_url = total_url;

                                                            // Loads a preview for str_url and saves the post
                                                            // from its callback, using whatever preview data
                                                            // came back.
                                                            new TextCrawler().makePreview(new LinkPreviewCallback() {
                                                                @Override
                                                                public void onPos(SourceContent sourceContent, boolean isNull) {
                                                                    // With no preview, the link fields are cleared and
                                                                    // link_text is reset to the untrimmed input, so a
                                                                    // URL cut off earlier stays in the saved
                                                                    // description.
                                                                    if (isNull || sourceContent.getFinalUrl().equals("")) {
                                                                        containsLink = false;
                                                                        link_text = userInput.getText().toString();
                                                                        ufeed.setHas_link(false);
                                                                        ufeed.setLink_preview_desc("");
                                                                        ufeed.setLink_preview_url("");
                                                                        ufeed.setLink_preview_img_uri("");
                                                                        ufeed.setLink_preview_title("");
                                                                        new CallEditpost(ufeed, position, StringEscapeUtils.unescapeJava(link_text)).execute();
                                                                    } else {

                                                                        containsLink = true;

                                                                        ufeed.setHas_link(true);

                                                                        // Only the first image found is kept; empty titles
                                                                        // and descriptions are stored as empty strings.
                                                                        if (sourceContent.getImages().size() > 0) {

                                                                            ufeed.setLink_preview_img_uri((String) sourceContent.getImages().get(0));

                                                                        } else {
                                                                            ufeed.setLink_preview_img_uri("");
                                                                        }

                                                                        if (!sourceContent.getTitle().equals("")) {
                                                                            ufeed.setLink_preview_title(sourceContent.getTitle());
                                                                        } else {
                                                                            ufeed.setLink_preview_title("");
                                                                        }
                                                                        if (!sourceContent.getDescription().equals("")) {
                                                                            ufeed.setLink_preview_desc(sourceContent.getDescription());
                                                                        } else {
                                                                            ufeed.setLink_preview_desc("");
                                                                        }

                                                                        // The stored URL is the normalized finalTotal_url
                                                                        // and not the crawler's final URL, so the row links
                                                                        // to what the user typed, with the added scheme.
                                                                        ufeed.setLink_preview_url(finalTotal_url);


                                                                        // Sends link_text after unescapeJava, which has the
                                                                        // trailing URL removed when the URL ended the text.
                                                                        new CallEditpost(ufeed, position, StringEscapeUtils.unescapeJava(link_text)).execute();
                                                                    }

                                                                }

                                                                @Override
                                                                public void onPre() {
                                                                }
                                                            }, str_url);

                                                        }
                                                    } else {
                                                        containsLink = false;

                                                    }
                                                }
                                                // Covers empty text, text without a dot, and text
                                                // with no usable domain: all link fields are cleared
                                                // and the post is saved with the trimmed text.
                                                if (!containsLink) {
                                                    ufeed.setHas_link(false);
                                                    ufeed.setLink_preview_desc("");
                                                    ufeed.setLink_preview_url("");
                                                    ufeed.setLink_preview_img_uri("");
                                                    ufeed.setLink_preview_title("");
                                                    new CallEditpost(ufeed, position, StringEscapeUtils.unescapeJava(link_text)).execute();
                                                }
                                            }
                                        })
                                .setNegativeButton("Cancel",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialogBox,
                                                    int id) {
                                                dialogBox.cancel();
                                            }
                                        });

                        AlertDialog alertDialogAndroid = alertDialogBuilderUserInput
                                .create();
                        alertDialogAndroid.show();

                        // To show the key board on load of dialog
                        alertDialogAndroid.getWindow().setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                        InputMethodManager imgr = (InputMethodManager) fragmentActivity
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imgr.showSoftInput(userInput, 0);
                        userInput.requestFocus();
                        // Closes the options list once the edit dialog is showing.
                        dialog.dismiss();
                        break;
                    case 1:
                        ShowAlertforDeletePost(ufeed, position);
                        dialog.dismiss();
                        break;

                    case 2:
                        dialog.dismiss();
                        break;
                }
            }
        });

        final AlertDialog dialog = builder.create();
        // Must be called before show, which installs the dialog content; it removes the title area
        // from the options list.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.show();
    }

    /**
     * Sends an edited description and the current link preview fields to the server with type
     * "updatedesc". On code "1" it replaces the entry at pos with a rebuilt copy that has the new
     * text and link.
     */
    private class CallEditpost extends AsyncTask<Void, Void, Void> {
        private UserFeed ufeed;
        private String desc;
        private int pos;

        public CallEditpost(UserFeed ufeed, int pos, String desc) {
            this.ufeed = ufeed;
            this.desc = desc;
            this.pos = pos;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                responseAfterHit = "";

                JSONObject json11 = new JSONObject();
                json11.put("access_token",
                        "" + prefs.getString("access_token", ""));
                // desc has already been passed through unescapeJava by the caller before it is
                // sent as post_desc.
                json11.put("post_desc", "" + desc);
                json11.put("type", "updatedesc");
                json11.put("feed_id", ufeed.getFeed_id());
                json11.put("shared_feed_id", ufeed.getSharedfeedid());
                // The link fields come from ufeed, which the Save handler or preview callback has
                // just set or cleared, so the server receives the same link state that the local
                // copy will get.
                json11.put("containsLink", ufeed.isHas_link());
                json11.put("linkURL", ufeed.getLink_preview_url());
                json11.put("linkImage", ufeed.getLink_preview_img_uri());
                json11.put("linkDescription", ufeed.getLink_preview_desc());
                json11.put("linkTitle", ufeed.getLink_preview_title());

                HttpClient httpclient1 = new DefaultHttpClient();

                try {
                    HttpPost httppost1 = new HttpPost(
                            GlobalConstants.BASE_URL + "friend/updateDelFeed/format/json");
                    Log.e("url", "http://203.0.113.10/runtwoapp/apps/index.php/api/friend/updateDelFeed/format/json");
                    List<NameValuePair> nameValuePairs1 = new ArrayList<NameValuePair>(
                            1);
                    nameValuePairs1.add(new BasicNameValuePair("JsonObject",
                            json11.toString()));

                    httppost1.setEntity(new UrlEncodedFormEntity(
                            nameValuePairs1, HTTP.UTF_8));

                    // Execute HTTP Post Request
                    HttpResponse response1 = httpclient1.execute(httppost1);

                    if (response1 != null) {
                        responseAfterHit = EntityUtils.toString(response1
                                .getEntity());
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

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            try {
                JSONObject object = new JSONObject(responseAfterHit);
                String code = "" + object.getString("code");
                // Code "0" refreshes and shows the server message without changing the entry. Code
                // "1" replaces the entry at pos.
                if (code.equals("0")) {
                    // Some error occured
                    final String message = object.getString("message");
                    Log.e("message", message);
                    fragmentActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            // Stuff that updates the UI

                            notifyDataSetChanged();
                            try {
                                Toast.makeText(fragmentActivity, message, Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });

                } else if (code.equals("1")) {
                    // get the messagee from server
                    final String message = object.getString("message");

                    // A new UserFeed is filled field by field from the entry at pos. Only the
                    // description and link fields take the edited values.
                    UserFeed cloneUserFeed = new UserFeed();
                    cloneUserFeed.setLikes_count(UserFeedList.getInstance().get(pos).getLikes_count());
                    cloneUserFeed.setHasLiked(UserFeedList.getInstance().get(pos).getHasLiked());
                    cloneUserFeed.setFeed_id(UserFeedList.getInstance().get(pos).getFeed_id());
                    cloneUserFeed.setUser_id(UserFeedList.getInstance().get(pos).getUser_id());
                    cloneUserFeed.setChallengedetails(UserFeedList
                            .getInstance().get(pos).getChallengedetails());
                    cloneUserFeed.setChallengeid(UserFeedList
                            .getInstance().get(pos).getChallengeid());
                    cloneUserFeed.setIsShared(UserFeedList.getInstance().get(pos).getIsShared());
                    cloneUserFeed.setShareddesc(UserFeedList.getInstance().get(pos).getShareddesc());
                    // The rebuilt entry carries an empty access token.
                    cloneUserFeed.setAcessToken("");
                    cloneUserFeed.setSharedCount(UserFeedList.getInstance().get(pos).getSharedCount());
                    cloneUserFeed.setComments_count(UserFeedList.getInstance().get(pos).getComments_count());
                    cloneUserFeed.setFeed_date(UserFeedList.getInstance().get(pos).getFeed_date());
                    cloneUserFeed.setFeed_datetime(UserFeedList.getInstance().get(pos).getFeed_datetime());
                    cloneUserFeed.setFeed_desc(StringEscapeUtils.unescapeJava(desc));
                    cloneUserFeed.setPost_pic(UserFeedList.getInstance().get(pos).getPost_pic());
                    cloneUserFeed.setProfile_img(UserFeedList.getInstance().get(pos).getProfile_img());
                    cloneUserFeed.setTimeline_pic(UserFeedList.getInstance().get(pos).getTimeline_pic());
                    cloneUserFeed.setUsername(UserFeedList.getInstance().get(pos).getUsername());
                    cloneUserFeed.setSharedfeedid(UserFeedList.getInstance().get(pos).getSharedfeedid());
                    // Same rule as the share path: an entry with a post picture is stored without
                    // a link, otherwise the link fields come from the edited ufeed.
                    if (!cloneUserFeed.getPost_pic().equals("")) {
                        cloneUserFeed.setHas_link(false);

                    } else {
                        cloneUserFeed.setHas_link(ufeed.isHas_link());
                        cloneUserFeed.setLink_preview_img_uri(ufeed.getLink_preview_img_uri());
                        cloneUserFeed.setLink_preview_title(ufeed.getLink_preview_title());
                        cloneUserFeed.setLink_preview_desc(ufeed.getLink_preview_desc());
                        cloneUserFeed.setLink_preview_url(ufeed.getLink_preview_url());
                    }

                    // The singleton is updated first. update_Adapter then sets the same entry in
                    // the adapter's list and refreshes, and the runnable refreshes again before
                    // the toast and sound.
                    UserFeedList.getInstance().remove(pos);
                    UserFeedList.getInstance().add(pos, cloneUserFeed);
                    update_Adapter(pos, cloneUserFeed);
                    fragmentActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            // Stuff that updates the UI

                            notifyDataSetChanged();
                            try {
                                Toast.makeText(fragmentActivity, message, Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            GlobalConstants.playSound(fragmentActivity);
                        }
                    });

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }


    /*
    * To Show the Alert Dialog
    * */

    private void ShowAlertforDeletePost(final UserFeed ufeed, final int pos) {
        final int position = pos;
        AlertDialog.Builder alert = new AlertDialog.Builder(fragmentActivity);


        alert.setTitle("Delete Post");
        alert.setMessage("Are you Sure you want to Delete this Post?");
        alert.setPositiveButton("No", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                ad.dismiss();

            }
        });
        alert.setNegativeButton("Yes", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                new CallDeletepost(ufeed, position).execute();
            }
        });

        ad = alert.create();
        ad.show();
    }

    /*
 * Service for Like Submit
 */

    private class LikeService extends AsyncTask<String, Integer, String> {
        int pos = 0;
        private String userid, feedid;
        private ImageView likeunlikebutton;

        public LikeService(int pos, ImageView likeunlikebutton, String userid,
                           String feedid) {
            this.pos = pos;
            this.userid = userid;
            this.feedid = feedid;
            this.likeunlikebutton = likeunlikebutton;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... args) {
            // Returns "true" if the call throws, but onPostExecute does not read the result.
            String ResultData = "true";

            try {
                ResultData = WebServiceHandler.likeCommentService(
                        fragmentActivity, userid, feedid, "likes", "", "0");
            } catch (Exception e) {
                e.printStackTrace();
            }

            return ResultData;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Re-enables the button that was disabled at tap time. The count and hasLiked set
            // locally at tap time are not changed by the reply.
            likeunlikebutton.setEnabled(true);
        }
    }

    /*
     * Service for UnLike Submit
     */
    private class UnLikeService extends AsyncTask<String, Integer, String> {
        int pos = 0;
        private String userid, feedid;
        private ImageView likeunlikebutton;

        public UnLikeService(int pos, ImageView likeunlikebutton,
                             String userid, String feedid) {
            this.pos = pos;
            this.userid = userid;
            this.feedid = feedid;
            this.likeunlikebutton = likeunlikebutton;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... args) {
            String ResultData = "true";

            try {
                ResultData = WebServiceHandler.likeCommentService(
                        fragmentActivity, userid, feedid, "likes", "", "1");
            } catch (Exception e) {
                e.printStackTrace();
            }

            return ResultData;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            likeunlikebutton.setEnabled(true);
        }
    }


    /*
     * ViewHolder class to set objects to its relative views on list item on run time and
     * also initial local attributes.
     * */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView duration;
        public TextView calories;
        public TextView miles;

        public ImageView img;
        public ImageView screenshotimage;
        public ImageView cameraimage;
        public ImageView milestoneimage;
        public LinearLayout sharedlayout;
        public ImageView commenticon;
        public ImageView sharepost;
        public ImageView profile_img;
        public ImageView timeline_pic;
        public TextView user;
        public TextView likes_static_txt;
        public TextView commentsText;

        public TextView date;
        public TextView like_count;
        public TextView comment_count;
        public TextView desc, miles_text, text_miles, temp;
        public ImageView likeunlikebutton;
        public TextView sharecount;
        public TextView message;
        public TextView userdesc, userdesc1;
        public LinearLayout pointlayout;
        public ImageView pointimg;
        public TextView jgoal, jchallenge, jtitle, jdate, jhowtowin, jchallengetime;
        public TextView jusername;
        public ImageView jimg;
        public TextView startampmtime;
        public TextView endampmtime;

        public TextView link_preview_title;
        public TextView link_preview_url;
        public TextView link_preview_description;
        public ImageView link_preview_image_post;
        public LinearLayout link_preview;
        public LinearLayout link_noImge;
        public ProgressBar link_progress;

        public MyViewHolder(View itemView) {
            super(itemView);
            // Plural labels that onBindViewHolder switches between singular and plural forms.
            likes_static_txt = (TextView) itemView
                    .findViewById(R.id.likes_static_txt);
            commentsText = (TextView) itemView
                    .findViewById(R.id.comments_static_txt);

            sharedlayout = (LinearLayout) itemView
                    .findViewById(R.id.sharedlayout);
            commenticon = (ImageView) itemView
                    .findViewById(R.id.commenticon);
            sharepost = (ImageView) itemView
                    .findViewById(R.id.sharepost);
            // The cover_image view is the one the adapter calls timeline_pic and fills with the
            // post picture.
            profile_img = (ImageView) itemView.findViewById(R.id.profile_image);
            timeline_pic = (ImageView) itemView.findViewById(R.id.cover_image);
            date = (TextView) itemView.findViewById(R.id.news_date);
            like_count = (TextView) itemView.findViewById(R.id.no_likes);
            comment_count = (TextView) itemView.findViewById(R.id.no_comments);
            desc = (TextView) itemView.findViewById(R.id.desc_text);
            likeunlikebutton = (ImageView) itemView
                    .findViewById(R.id.likeunlikebutton);
            sharecount = (TextView) itemView.findViewById(R.id.sharecount);
            userdesc = (TextView) itemView.findViewById(R.id.user_desc);
            userdesc1 = (TextView) itemView.findViewById(R.id.user_desc1);
            // Both morebuttonlayout and pointimg open the edit/delete options for the row.
            pointlayout = (LinearLayout) itemView
                    .findViewById(R.id.morebuttonlayout);
            pointimg = (ImageView) itemView.findViewById(R.id.pointimg);
            user = (TextView) itemView.findViewById(R.id.user_text);

            // Views of the link preview block; info_wrap is the text container whose weight and
            // padding change depending on whether a preview image is shown.
            link_preview_title = (TextView) itemView.findViewById(R.id.title);
            link_preview_url = (TextView) itemView.findViewById(R.id.url);
            link_preview_description = (TextView) itemView.findViewById(R.id.description);
            link_preview_image_post = (ImageView) itemView.findViewById(R.id.image_post);
            link_preview = (LinearLayout) itemView.findViewById(R.id.link_preview);
            link_noImge = (LinearLayout) itemView.findViewById(R.id.info_wrap);
            link_progress = (ProgressBar) itemView.findViewById(R.id.link_progress);
        }

    }


}
