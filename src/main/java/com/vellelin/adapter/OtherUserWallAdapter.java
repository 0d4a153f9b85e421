/*
 * Shows another user's feed posts as RecyclerView rows, covering text, counts, post picture, link
 * preview and profile image. onBindViewHolder fills each row from the adapter's OtherUserFeedList
 * and wires its buttons. Like, unlike and share taps call the server through AsyncTask inner
 * classes. Like and unlike tap handlers update the entry in the OtherUserFeedList singleton before
 * the server replies. The share task updates that entry only after a reply with code "1". Each
 * change is redrawn with notifyDataSetChanged, and the scroll and item-click listeners must be set
 * before rows are bound, because binding calls them without a null check.
 */
package com.vellelin.adapter;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellelin.R;
import com.vellelin.callback.ItemClickListener;
import com.vellelin.callback.RecyclerScrolledListener;
import com.vellelin.constants.GlobalConstants;
import com.vellelin.modal.OtherUserFeedList;
import com.vellelin.modal.UserFeed;
import com.vellelin.modal.ViewHolder;
import com.vellelin.utils.RunRacePreferences;
import com.vellelin.webservice.WebServiceHandler;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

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

public class OtherUserWallAdapter extends RecyclerView.Adapter<OtherUserWallAdapter.MyViewHolder> {
    /**
     * Used for inflating, dialogs, toasts, starting the link browser intent, playing the tap sound
     * and posting work to the UI thread.
     */
    private Activity fragmentActivity;
    /**
     * Receives one callback per bound row saying whether it is the last, the first or a middle
     * position.
     */
    private RecyclerScrolledListener scrolledListener;
    public void setWallRecyclerScrolledListener(RecyclerScrolledListener scrolledListener) {
        this.scrolledListener = scrolledListener;
    }

    private ItemClickListener listener;
    public void setWallItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    LayoutInflater inflater;
    private OtherUserFeedList list;
    /**
     * When true, binding makes the report ("more") image and layout visible; when false, binding
     * leaves their visibility as it already is.
     */
    private boolean toShowMore;
    /**
     * Built once in the constructor and passed to ImageLoader for link preview images, caching
     * them in memory and on disk.
     */
    private DisplayImageOptions options;
    /**
     * Read only by the share task, which takes "access_token" from it and sends an empty string if
     * the key is absent.
     */
    private SharedPreferences prefs;
    private RunRacePreferences preferences;
    /**
     * Raw share response written by CallSharepost.doInBackground and read by its onPostExecute. It
     * is reset to null before each request, so a failed request reads as null.
     */
    private String result;
    ViewHolder holder;
    /**
     * The dialog most recently created by either ShowAlert; the "No" button of the share prompt
     * dismisses it through this field.
     */
    private AlertDialog ad;

    /**
     * Keeps the activity, feed list and both preference objects for later binding and network
     * calls. It also gets the LayoutInflater from the activity once, so onCreateViewHolder does
     * not look it up again for each row.
     */
    public OtherUserWallAdapter(Activity fragmentActivity, boolean toShowMore, OtherUserFeedList list, SharedPreferences prefs, RunRacePreferences preferences) {
        this.toShowMore = toShowMore;
        this.fragmentActivity = fragmentActivity;
        this.list = list;
        this.preferences = preferences;
        this.prefs = prefs;
        inflater = (LayoutInflater) fragmentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    /**
     * Returns the UserFeed at the given index of the adapter's list; an index outside 0..size-1
     * depends on how OtherUserFeedList.get handles it.
     */
    public UserFeed getItemForPosition(int position){
        return list.get(position);
    }

    public int getItemCount() {
        return list.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false so RecyclerView can add the row itself, while the
        // parent still supplies layout params.
        View view = inflater.inflate(R.layout.walladapter, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The entry is captured as final so the click handlers created below use the UserFeed
        // bound to this row.
        final UserFeed ufeed = list.get(position);
        if (toShowMore) {
            holder.pointimg.setVisibility(View.VISIBLE);
            holder.pointlayout.setVisibility(View.VISIBLE);
        }

        // Tapping the report area opens the report alert from GlobalConstants for this feed entry.
        holder.pointlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalConstants.ShowReportAlert(fragmentActivity, ufeed);
            }
        });
        // Any exception in the steps below is printed, and the rest of this block is skipped for
        // the row. The scroll callback and the item click handler after the catch still run.
        try {
            // Only a non-null empty description hides the text. A null description goes to the
            // else branch, where the null check skips the backslash removal.
            if (ufeed.getFeed_desc() != null && ufeed.getFeed_desc().length() == 0) {
                holder.desc.setVisibility(View.GONE);
            } else {
                holder.desc.setVisibility(View.VISIBLE);
                String text = ufeed.getFeed_desc();
                // Strips every backslash, so "it\'s" is shown as "it's".
                if (text!=null&&text.contains("\\")) {
                    text = text.replace("\\","");
                }
                holder.desc.setText(
                        text);
            }


            holder.like_count.setText(ufeed.getLikes_count());
            holder.comment_count.setText(ufeed.getComments_count());
            holder.date.setText(ufeed.getFeed_date());


            // Only "1" and "0" get a like icon and handler. Any other value leaves the icon and
            // click handler from the view's previous binding. A null value throws and skips the
            // rest of the try block.
            if (ufeed.getHasLiked().equals("1")) {
                holder.likeunlikebutton.setImageResource(R.drawable.likebtnfilled);
                holder.likeunlikebutton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Log.e("onclick", "onclick");
                        // The like count is lowered and the entry updated locally without waiting
                        // for UnLikeService. The button stays disabled until that task's
                        // onPostExecute enables it again, which blocks a second tap on a request
                        // that is still running.
                        new UnLikeService(position, holder.likeunlikebutton, ufeed.getUser_id(), ufeed.getFeed_id()).execute();
                        holder.likeunlikebutton.setEnabled(false);
                        // Reads the count from the singleton list at this position, e.g. "5"
                        // becomes 4; a non-numeric count throws NumberFormatException inside this
                        // click handler.
                        int likesCount = Integer.parseInt(OtherUserFeedList.getInstance().get(position).getLikes_count() + "") - 1;
                        UserFeed feed = OtherUserFeedList.getInstance().get(position);
                        feed.setHasLiked("0");
                        feed.setLikes_count(String.valueOf(likesCount));
                        // Removing and re-adding at the same index keeps the order.
                        // notifyDataSetChanged then rebinds, so the row shows the filled-or-blank
                        // icon and handler for the new state.
                        OtherUserFeedList.getInstance().remove(position);
                        OtherUserFeedList.getInstance().add(position, feed);
                        notifyDataSetChanged();
                        GlobalConstants.playSound(fragmentActivity);

                    }
                });
            } else if (ufeed.getHasLiked().equals("0")) {
                holder.likeunlikebutton.setImageResource(R.drawable.likebtnblank);
                holder.likeunlikebutton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Log.e("onclick", "onclick");
                        // Mirror of the unlike path: LikeService sends "0" as the last service
                        // argument, while UnLikeService sends "1".
                        new LikeService(position, holder.likeunlikebutton, ufeed.getUser_id(), ufeed.getFeed_id()).execute();
                        holder.likeunlikebutton.setEnabled(false);
                        // Example: a count of "0" becomes 1, and hasLiked is set to "1" so the
                        // next bind shows the filled icon.
                        int likesCount = Integer.parseInt(OtherUserFeedList.getInstance().get(position).getLikes_count() + "") + 1;
                        UserFeed feed = OtherUserFeedList.getInstance().get(position);
                        feed.setHasLiked("1");
                        feed.setLikes_count(String.valueOf(likesCount));
                        OtherUserFeedList.getInstance().remove(position);
                        OtherUserFeedList.getInstance().add(position, feed);
                        notifyDataSetChanged();
                        GlobalConstants.playSound(fragmentActivity);

                    }
                });
            }

            // In both branches the user TextView is set and then hidden, and userdesc1 shows the
            // spanned text. getSpannedString always receives the username length as its third
            // argument. With an empty shared description the text is just the username. Otherwise
            // the text is the shared description.
            if (ufeed.getShareddesc().equals("")) {
             holder.user.setText(ufeed.getUsername());
                holder.user.setTextColor(Color.parseColor("#1a8afd"));
              holder.user.setVisibility(View.GONE);
                holder.userdesc.setVisibility(View.GONE);
                holder.userdesc1.setVisibility(View.VISIBLE);
                holder.userdesc1.setText(GlobalConstants.getSpannedString(fragmentActivity, ufeed.getUsername(), ufeed.getUsername().length()));
            } else {
                holder.userdesc1.setVisibility(View.VISIBLE);
               holder.user.setText("" + ufeed.getUsername());
                holder.user.setTextColor(Color.parseColor("#1a8afd"));
                holder.user.setVisibility(View.GONE);
                holder.userdesc1.setText(GlobalConstants.getSpannedString(fragmentActivity, ufeed.getShareddesc(), ufeed.getUsername().length()));
            }

            holder.sharecount.setText(ufeed.getSharedCount());
            final String isShared = ufeed.getIsShared();
            // Empty or "0" means this user has not passed the post on; any other value shows the
            // selected share icon.
            if (isShared.equals("") || isShared.equals("0")) {
                holder.sharepost.setImageResource(R.drawable.shareicon);
            } else {
                holder.sharepost.setImageResource(R.drawable.shareiconselected);
            }


            // Chooses the singular or plural label by number. "0" and "1" give " Like", "2" and
            // above give " Likes". A non-numeric count throws and skips the remaining bind steps.
            if (Integer.parseInt(ufeed.getLikes_count()) >= 2) {
                holder.likes_static_txt.setText((" Likes"));
            } else {
                holder.likes_static_txt.setText((" Like"));
            }
            holder.comment_count.setText(ufeed.getComments_count());
            // Same rule as the likes label, e.g. "1" gives " Comment" and "3" gives " Comments".
            if (Integer.parseInt(ufeed.getComments_count()) >= 2) {
                holder.commentsText.setText((" Comments"));
            } else {
                holder.commentsText.setText((" Comment"));
            }

            holder.sharepost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isShared was read when the row was bound. The prompt to pass the post on
                    // appears only when that value was empty or "0". Otherwise the already-passed
                    // notice is shown.
                    if (isShared.equals("") || isShared.equals("0")) {
                        ShowAlert(ufeed.getUser_id(), ufeed.getFeed_id(), ufeed.getSharedPost_pic(), position);
                    } else {
                        ShowAlert();
                    }
                }
            });

            String path = ufeed.getPost_pic();
            // A non-empty post picture is loaded by Picasso and hides the link preview. The
            // has_link block below can still turn the preview back on for an entry that also has a
            // link.
            if (!path.equals("")) {
                Picasso.with(fragmentActivity).load(path).into(holder.timeline_pic);
                holder.timeline_pic.setVisibility(View.VISIBLE);
                holder.link_preview.setVisibility(View.GONE);
            } else {
                holder.timeline_pic.setVisibility(View.GONE);
            }
            // The link progress bar is always hidden at bind time; nothing here shows it.
            holder.link_progress.setVisibility(View.GONE);
            if (ufeed.isHas_link()) {

                // With a preview image, the info panel gets weight 2 and padding 2 beside the
                // image. Without one, the image is hidden and the panel gets weight 3 and padding
                // 5, so it takes more of the row.
                if (ufeed.getLink_preview_img_uri() != null && !ufeed.getLink_preview_img_uri().trim().equals("")) {

                    ImageLoader.getInstance().displayImage(ufeed.getLink_preview_img_uri(), holder.link_preview_image_post, options, null);
                    holder.link_preview_image_post.setVisibility(View.VISIBLE);
                    holder.link_noImge.setPadding(2, 2, 2, 2);
                    holder.link_noImge.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2));
                } else {
                    holder.link_preview_image_post.setVisibility(View.GONE);
                    holder.link_noImge.setPadding(5, 5, 5, 5);
                    holder.link_noImge.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 3));
                }

                // Joins title and description with a newline. The title length is passed so
                // getSpannedStringForLink can treat the first part separately. For example, title
                // "News" gives length 4 over "News\n...".
                if (!ufeed.getLink_preview_title().equals("")) {
                    String title = ufeed.getLink_preview_title();
                    String description = title + "\n" + ufeed.getLink_preview_desc();
                    holder.link_preview_title.setText(GlobalConstants.getSpannedStringForLink(fragmentActivity, description, title.length()));
                    holder.link_preview_title.setVisibility(View.VISIBLE);
                } else {
                    holder.link_preview_title.setVisibility(View.GONE);
                }
                holder.link_preview_url.setText(ufeed.getLink_preview_url());
                holder.link_preview.setVisibility(View.VISIBLE);

                // Opens the preview URL in whatever activity handles ACTION_VIEW for that URI.
                holder.link_preview.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(ufeed.getLink_preview_url()));
                        fragmentActivity.startActivity(i);
                    }
                });
                // Hides the post text when, after trimming, it matches the entry's
                // title_desc_to_be_replaced value. This avoids showing the same text both as the
                // post text and in the link preview.
                if (ufeed.getFeed_desc().trim().equals(ufeed.getTitle_desc_to_be_replaced())) {
                    holder.desc.setVisibility(View.GONE);
                }
                holder.link_preview.setVisibility(View.VISIBLE);
                holder.link_progress.setVisibility(View.GONE);
            } else {
                holder.link_preview.setVisibility(View.GONE);
            }



            String profile_img = ufeed.getProfile_img();
            // An empty profile image URL cancels any pending Picasso load into this view and
            // clears it. A recycled row would otherwise show the previous user's picture. A
            // non-empty URL loads the image at 70x70 and shows ic_error on failure.
            if (profile_img.length() > 0) {
                Picasso.with(fragmentActivity).load(profile_img).error(R.drawable.ic_error).resize(70, 70).into(holder.profile_img);
            } else {
                Picasso.with(fragmentActivity).cancelRequest(holder.profile_img);
                holder.profile_img.setImageDrawable(null);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // The last position is checked first. In a one-item list, position 0 reports
        // isScrolledToLast and never isScrolledToFirst.
        if (position == getItemCount()-1){
            scrolledListener.isScrolledToLast(holder.itemView);
        }else if (position == 0){
            scrolledListener.isScrolledToFirst(holder.itemView);
        }else{
            scrolledListener.isScrolledTo(holder.itemView, position);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the row view and the position captured at bind time to the item click
                // listener.
                listener.OnItemClick(holder.itemView, position);
            }
        });
    }

    /**
     * Prompts before passing a post on. "Yes" starts CallSharepost with the entry's user id, feed
     * id, shared picture and list position. "No" dismisses through the ad field.
     */
    private void ShowAlert(final String userid, final String feedid, final String sharedpostpic, final int pos) {

        AlertDialog.Builder builder = new AlertDialog.Builder(fragmentActivity);
        builder.setTitle("Pass Post on");
        builder.setMessage("Do you want to Pass this post on?");
        builder.setPositiveButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                ad.dismiss();
            }
        });
        builder.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                new CallSharepost(userid, feedid, sharedpostpic, pos).execute();
            }
        });

        ad = builder.create();
        ad.show();
    }

    /**
     * Shown when the bound entry is already marked as shared; the Ok button only closes the
     * dialog.
     */
    private void ShowAlert() {

        AlertDialog.Builder builder = new AlertDialog.Builder(fragmentActivity);
        builder.setTitle("Pass Post");
        builder.setMessage("You have already passed this post on.");

        builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        ad = builder.create();
        ad.show();
    }

    public UserFeed getItemAtPostion(int position) {
        return list.get(position);
    }

    /**
     * Uses the position itself as the item id, so an item's id changes whenever entries before it
     * are inserted or removed.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Sends a like for one feed through WebServiceHandler.likeCommentService on a background
     * thread. Its only UI effect is enabling the button again when it finishes. The list was
     * already updated by the click handler.
     */
    class LikeService extends AsyncTask<String, Integer, String> {
        /**
         * Stored from the constructor but not read by this task.
         */
        int pos = 0;
        private ImageView likeunlikebutton;
        private String userid;
        private String feedid;

        public LikeService(final int position, final ImageView likeunlikebutton, final String user_id, final String feed_id) {
            pos = position;
            this.userid = user_id;
            this.feedid = feed_id;
            this.likeunlikebutton = likeunlikebutton;
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... params) {
            // Starts as "true" so a thrown exception still returns a string. onPostExecute ignores
            // the response either way.
            String response = "true";
            try {

                response = WebServiceHandler.likeCommentService(fragmentActivity, userid, feedid, "likes", "", "0");

            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // Runs on the UI thread after the request, whether it succeeded or failed, so the
            // button is never left disabled.
            likeunlikebutton.setEnabled(true);
        }
    }

    /**
     * Same flow as LikeService but passes "1" as the last service argument; the local unlike was
     * already applied by the click handler.
     */
    class UnLikeService extends AsyncTask<String, Integer, String> {
        int pos = 0;
        private ImageView likeunlikebutton;
        private String userid;
        private String feedid;

        public UnLikeService(final int position, final ImageView likeunlikebutton, final String user_id, final String feed_id) {
            pos = position;
            this.userid = user_id;
            this.feedid = feed_id;
            this.likeunlikebutton = likeunlikebutton;
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... params) {
            String response = "true";
            try {
                response = WebServiceHandler.likeCommentService(fragmentActivity, userid, feedid, "likes", "", "1");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;

        }

        protected void onPostExecute(String response) {
            super.onPostExecute(response);

            likeunlikebutton.setEnabled(true);

        }

    }

    /**
     * Posts a pass-on request for one feed and, only after a reply with code "1", updates the
     * entry at pos in the OtherUserFeedList singleton and refreshes the list.
     */
    class CallSharepost extends AsyncTask<Void, Void, Void> {

        private String userid;
        private String feedid;
        private String sharedpostpic;
        private int pos;

        public CallSharepost(final String user_id, final String feed_id, final String sharedPost_pic, final int position) {
            this.userid = user_id;
            this.feedid = feed_id;
            this.pos = position;
            this.sharedpostpic = sharedPost_pic;
        }

        protected Void doInBackground(Void... params) {
            // Cleared first so a request that throws, or returns no response, leaves null and
            // onPostExecute returns early.
            result = null;
            try {
                // The request body is a single form field, "JsonObject", whose value is this JSON
                // text. It carries access_token, feed_id, user_id and sharedPost_pic.
                JSONObject jobj = new JSONObject();
                jobj.put("access_token", "" + prefs.getString("access_token", ""));
                jobj.put("feed_id", feedid);
                jobj.put("user_id", userid);
                jobj.put("sharedPost_pic", sharedpostpic);

                HttpClient httpClient = new DefaultHttpClient();
                try {

                    HttpPost httppost = new HttpPost(GlobalConstants.BASE_URL + "challenge/sharePostDetail/format/json");
                    Log.e("url", "http://203.0.113.10/runtwoapp/apps/index.php/api/challenge/sharePostDetail/format/json");
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
                    nameValuePairs.add(new BasicNameValuePair("JsonObject", jobj.toString()));
                    // URL-encodes the form field as UTF-8, so non-ASCII text in ids or picture
                    // paths is sent intact.
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));

                    HttpResponse response = httpClient.execute(httppost);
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

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // no response when the request failed
            if (OtherUserWallAdapter.this.result == null) {
                return;
            }
            try {
                JSONObject obj = new JSONObject(OtherUserWallAdapter.this.result);
                // Prefixing "" makes the code a string, so a numeric 1 or a string "1" in the JSON
                // both match below. A missing "code" key throws JSONException and nothing is
                // updated.
                String Code = "" + obj.getString("code");
                Log.e("code", Code);

                // Code "0" only shows the server message as a toast. The list is unchanged.
                if (Code.equals("0")) {
                    String message = obj.getString("message");
                    Log.e("message", message);
                    try {
                        Toast.makeText(fragmentActivity, message, Toast.LENGTH_SHORT).show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (Code.equals("1")) {
                    String message = obj.getString("message");
                    Log.e("message", message);
                    try {
                        // Sets the profile-picture-update flag in RunRacePreferences when a share
                        // succeeds.
                        preferences.setProfilepicUpdate(true);
                        Toast.makeText(fragmentActivity, message, Toast.LENGTH_SHORT).show();

                        // Adds one to the share count, e.g. "3" becomes 4, and marks the entry as
                        // shared so the next bind shows the selected icon and the already-passed
                        // dialog.
                        int SharedCount = Integer.parseInt(OtherUserFeedList.getInstance().get(pos).getSharedCount() + "") + 1;
                        UserFeed userFeed = OtherUserFeedList.getInstance().get(pos);
                        userFeed.setIsShared("1");
                        userFeed.setSharedCount(String.valueOf(SharedCount));
                        userFeed.setLikes_count(OtherUserFeedList.getInstance().get(pos).getLikes_count());
                        userFeed.setHasLiked(OtherUserFeedList.getInstance().get(pos).getHasLiked());
                        userFeed.setFeed_id(OtherUserFeedList.getInstance().get(pos).getFeed_id());
                        userFeed.setUser_id(OtherUserFeedList.getInstance().get(pos).getUser_id());
                        userFeed.setChallengedetails(OtherUserFeedList.getInstance().get(pos).getChallengedetails());
                        userFeed.setChallengeid(OtherUserFeedList.getInstance().get(pos).getChallengeid());
                        userFeed.setShareddesc(OtherUserFeedList.getInstance().get(pos).getShareddesc());
                        userFeed.setComments_count(OtherUserFeedList.getInstance().get(pos).getComments_count());
                        userFeed.setFeed_date(OtherUserFeedList.getInstance().get(pos).getFeed_date());
                        userFeed.setFeed_datetime(OtherUserFeedList.getInstance().get(pos).getFeed_datetime());
                        userFeed.setFeed_desc(OtherUserFeedList.getInstance().get(pos).getFeed_desc());
                        userFeed.setPost_pic(OtherUserFeedList.getInstance().get(pos).getPost_pic());
                        userFeed.setProfile_img(OtherUserFeedList.getInstance().get(pos).getProfile_img());
                        userFeed.setTimeline_pic(OtherUserFeedList.getInstance().get(pos).getTimeline_pic());
                        userFeed.setUsername(OtherUserFeedList.getInstance().get(pos).getUsername());
                        // A post with a picture has has_link set to false, so binding shows the
                        // picture and hides the link preview. A post without a picture keeps its
                        // link flag and all four preview fields.
                        if (!userFeed.getPost_pic().equals("")) {
                            userFeed.setHas_link(false);
                        } else {
                            userFeed.setHas_link(OtherUserFeedList.getInstance().get(pos).isHas_link());
                            userFeed.setLink_preview_img_uri(OtherUserFeedList.getInstance().get(pos).getLink_preview_img_uri());
                            userFeed.setLink_preview_title(OtherUserFeedList.getInstance().get(pos).getLink_preview_title());
                            userFeed.setLink_preview_desc(OtherUserFeedList.getInstance().get(pos).getLink_preview_desc());
                            userFeed.setLink_preview_url(OtherUserFeedList.getInstance().get(pos).getLink_preview_url());
                        }

                        // Same remove-then-add-at-pos step as the like handlers, so the entry
                        // keeps its place in the list. pos is the index captured when the share
                        // prompt opened.
                        OtherUserFeedList.getInstance().remove(pos);
                        OtherUserFeedList.getInstance().add(pos, userFeed);
                        // onPostExecute already runs on the UI thread, and runOnUiThread runs the
                        // Runnable at once when called from that thread.
                        fragmentActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                notifyDataSetChanged();
                                GlobalConstants.playSound(fragmentActivity);
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Finds each row's views in the walladapter layout once at creation, so binding can reuse the
     * references. Fields with no findViewById call here keep their default null.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView message,jdate,jtitle,jusername,jhowtowin,jchallenge,jchallengetime,jgoal,startampmtime,endampmtime,text_miles,miles_text ,duration, miles, calories, temp;
        public ImageView jimg, img, cameraimage, milestoneimage, screenshotimage;
        public TextView likes_static_txt, commentsText, date, comment_count, desc, like_count, sharecount,userdesc,userdesc1,user;
        public ImageView profile_img, timeline_pic, likeunlikebutton, sharepost, commenticon;
        public LinearLayout pointlayout, sharedlayout;
        public ImageView pointimg;
        public TextView link_preview_title,link_preview_url,link_preview_description;
        public LinearLayout link_preview,link_noImge;
        public ImageView link_preview_image_post;
        public ProgressBar link_progress;

        public MyViewHolder(View view) {
            super(view);
            likes_static_txt = (TextView) view.findViewById(R.id.likes_static_txt);
            commentsText = (TextView) view.findViewById(R.id.comments_static_txt);
            sharedlayout = (LinearLayout) view.findViewById(R.id.sharedlayout);
            commenticon = (ImageView) view.findViewById(R.id.commenticon);
            sharepost = (ImageView) view.findViewById(R.id.sharepost);
            profile_img = (ImageView) view.findViewById(R.id.profile_image);
            timeline_pic = (ImageView) view.findViewById(R.id.cover_image);
            date = (TextView) view.findViewById(R.id.news_date);
            like_count = (TextView) view.findViewById(R.id.no_likes);
            comment_count = (TextView) view.findViewById(R.id.no_comments);
            desc = (TextView) view.findViewById(R.id.desc_text);
            likeunlikebutton = (ImageView) view.findViewById(R.id.likeunlikebutton);
            sharecount = (TextView) view.findViewById(R.id.sharecount);
            userdesc= (TextView) view.findViewById(R.id.user_desc);
            userdesc1= (TextView) view.findViewById(R.id.user_desc1);
            pointlayout = (LinearLayout) view.findViewById(R.id.morebuttonlayout);
            pointimg = (ImageView) view.findViewById(R.id.pointimg);
            user= (TextView) view.findViewById(R.id.user_text);
            link_preview_title = (TextView) view.findViewById(R.id.title);
            link_preview_url = (TextView) view.findViewById(R.id.url);
            link_preview_description = (TextView) view.findViewById(R.id.description);
            link_preview_image_post = (ImageView) view.findViewById(R.id.image_post);
            link_preview = (LinearLayout) view.findViewById(R.id.link_preview);
            link_noImge = (LinearLayout) view.findViewById(R.id.info_wrap);
            link_progress = (ProgressBar) view.findViewById(R.id.link_progress);
        }
    }
}
