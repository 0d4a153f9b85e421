/*
 * Binds a list of workout posts to RecyclerView rows and handles each row's like, share and medal
 * taps. onBindViewHolder fills a row from a WorkOut, converting units from the "metric"
 * preference, and loads images through Picasso or Universal Image Loader. A like tap updates the
 * shared OtherWorkOutList at once and sends the request through LikeService. The button stays
 * disabled until that request returns. Sharing needs a confirm dialog; CallSharePost then captures
 * the row as a bitmap on the UI thread, uploads it, and on success bumps the share count in
 * OtherWorkOutList.
 */
package com.vellelin.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellelin.R;
import com.vellelin.callback.ItemClickListener;
import com.vellelin.callback.RecyclerScrolledListener;
import com.vellelin.constants.GlobalConstants;
import com.vellelin.main.ViewPictureDialogActivity;
import com.vellelin.modal.Medal;
import com.vellelin.modal.OtherWorkOutList;
import com.vellelin.modal.WorkOut;
import com.vellelin.utils.ImageFileManipulation;
import com.vellelin.utils.PhotoUtil;
import com.vellelin.utils.RunRaceUtils;
import com.vellelin.utils.Utilities;
import com.vellelin.utils.Utils;
import com.vellelin.webservice.WebServiceHandler;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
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

public class OtherWorkoutImageAdapter extends RecyclerView.Adapter<OtherWorkoutImageAdapter.MyViewHolder> {
    /**
     * Opened in the constructor; read for the "metric", "user_id" and "access_token" keys.
     */
    private SharedPreferences prefs = null;
    private Activity fragmentActivity;
    /**
     * Raw list; onBindViewHolder casts every element to WorkOut, so any other element type fails
     * with ClassCastException.
     */
    private List list;
    private RecyclerScrolledListener scrolledListener;
    private ItemClickListener itemClickListener;
    /**
     * User id given by the caller; CallSharePost sends it as "sharedUserId", while like requests
     * take "user_id" from prefs instead.
     */
    private String userId;

    /**
     * Universal Image Loader options shared by every displayImage call in this adapter.
     */
    DisplayImageOptions options;

    public void setWorkoutImageRecyclerScrolledListener(RecyclerScrolledListener scrolledListener) {
        this.scrolledListener = scrolledListener;
    }

    public void setWorkoutImageItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Listeners are not set here, so setWorkoutImageRecyclerScrolledListener and
     * setWorkoutImageItemClickListener must be called before rows are bound. onBindViewHolder
     * calls both listeners without a null check.
     */
    public OtherWorkoutImageAdapter(String userId, Activity fragmentActivity, ArrayList list) {
        this.fragmentActivity = fragmentActivity;
        this.list = list;
        this.userId = userId;
        prefs = fragmentActivity.getSharedPreferences("racepace_prefs", Context.MODE_PRIVATE);

        options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();


    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.workoutimageadapter, parent, false);

        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The bound WorkOut is captured as final so the click handlers below read the item this
        // row was bound to.
        final WorkOut work = (WorkOut) list.get(position);
        holder.jusername.setText(work.getUsername());
        holder.jdate.setText(RunRaceUtils.dateFormatter(work.getFormatted_date()));
        final String temperature = work.getTemperature();
        // "0" shows the app name and icon, and "1" shows the medal image. For any other value,
        // medaledText and img keep whatever a recycled holder last showed.
        if (work.getIs_medelled().equals("0")) {
            holder.medaledText.setText(fragmentActivity.getResources().getString(R.string.app_name));
            holder.img.setVisibility(View.VISIBLE);
            holder.img.setImageResource(R.drawable.app_icon);
            holder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(fragmentActivity, ViewPictureDialogActivity.class);
                    i.putExtra("type", "photoroute");
                    // The viewer receives the medal image URL even though the row shows the app
                    // icon.
                    i.putExtra("imgUrl", work.getMedal_img());
                    fragmentActivity.startActivity(i);

                }
            });
        } else if (work.getIs_medelled().equals("1")) {
            holder.medaledText.setText("Medaled");
            holder.img.setVisibility(View.VISIBLE);
            Picasso.with(fragmentActivity)
                    .load(work.getMedal_img())
                    .placeholder(R.drawable.medaled)
                    .into(holder.img);
            holder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only URLs ending in ".jpg" or ".png" open the viewer, so a tap on a medal
                    // with no image or another extension does nothing.
                    if(work.getMedal_img()!=null&&(work.getMedal_img().endsWith(".jpg")||work.getMedal_img().endsWith(".png"))){
                    Medal medal = new Medal();
                    medal.setMedal_cat(work.getMedal_cat());
                    medal.setMilestone_type(work.getMilestone_type());
                    medal.setMiles(work.getDistance());
                    medal.setMedals_img(work.getMedal_img());
                    medal.setName(work.getUsername());
                    medal.setUser_medals_timestamp(work.getMedal_datetime());

                    Intent i = new Intent(fragmentActivity, ViewPictureDialogActivity.class);
                    i.putExtra("type", "fastestroutefirst");
                    // The Medal is passed whole as an extra, so ViewPictureDialogActivity gets the
                    // category, milestone, distance and timestamp along with the image URL.
                    i.putExtra("fullObject", medal);
                    i.putExtra("imgUrl", medal.getMedals_img());
                    fragmentActivity.startActivity(i);
                }

                }
            });
        }

        // The temperature must parse as a float and is truncated toward zero, e.g. "72.8" becomes
        // 72.
        int temp3 = Float.valueOf(temperature).intValue();

        holder.message.setText(work.getMessage());
        holder.calories.setText(work.getCalories());
        holder.duration.setText(work.getDuration());
        // The default "1" keeps the server's miles, Fahrenheit and min/mile values. Any other
        // setting converts all three through GlobalConstants and hard-codes the labels.
        if (prefs.getString("metric", "1").equalsIgnoreCase("1")) {
            // The distance string is parsed and passed to Utils.round with 2; a non-numeric
            // distance throws here.
            holder.miles.setText("" + Utils.round(Float.parseFloat(work.getDistance()), 2));
            holder.temp.setText("" + temp3);
            holder.Avgpace.setText(work.getCurrent_pace());
            // The tags hold the label texts the layout was inflated with. Restoring them here
            // undoes "Km" or "Min/Km" left by an earlier bind of a recycled holder.
            holder.text_miles.setText((CharSequence) holder.text_miles.getTag());
            holder.text_min_miles.setText((CharSequence) holder.text_min_miles.getTag());
            holder.text_temp.setText((CharSequence) holder.text_temp.getTag());
        } else {
            holder.miles.setText(GlobalConstants.convertToKmsFromMiles(work.getDistance()));
            holder.temp.setText(GlobalConstants.convertFahrenheitToCelcius("" + temp3));
            holder.Avgpace.setText(GlobalConstants.conversionOfMinPerMilesToMinPerKm(work.getCurrent_pace()));
            holder.text_miles.setText("Km");
            holder.text_min_miles.setText("Min/Km");
            holder.text_temp.setText(fragmentActivity.getResources().getString(R.string.temp_C));

        }


        String RecentAchievedImage = work.getRecent_achievementImg().replace("\\/", "/");
        String full_screenshot = work.getFullscreen_img().replace("\\/", "/");
        String camera_img = work.getPost_img().replace("\\/", "/");


        if (camera_img.length() > 0) {
            ImageLoader.getInstance().displayImage(camera_img, holder.cameraimage, options, null);

        } else {
            holder.cameraimage.setImageResource(R.drawable.default_user_image_square);
        }

        // With no screenshot, a local placeholder is centred on white. Otherwise Picasso scales
        // the image to the view's measured size.
        if (full_screenshot.equals("") ) {
            holder.screenshotimage.setImageResource(R.drawable.manual_holder);
            holder.screenshotimage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            holder.screenshotimage.setBackgroundColor(Color.WHITE);
        } else {

            Picasso.with(fragmentActivity)
                    .load(full_screenshot)
                    .fit()
                    .into(holder.screenshotimage);
        }

        // The milestone image is requested even when the URL is empty; there is no placeholder
        // branch for it.
        ImageLoader.getInstance().displayImage(RecentAchievedImage, holder.milestoneimage, options, null);


        int likes = Integer.parseInt(work.getLikes_count());
        holder.like_count.setText(work.getLikes_count());
        // Only counts above one are plural, so 0 and 1 both read " Like".
        if (likes > 1) {
            holder.likes_static_txt.setText(" Likes");
        } else {
            holder.likes_static_txt.setText(" Like");
        }

        holder.comment_count.setText(work.getComments_count());

        if (Integer.parseInt(work.getComments_count()) > 1) {
            holder.commentsText.setText(" Comments");
        } else {
            holder.commentsText.setText(" Comment");
        }


        // The share icon compares case-insensitively against "1". The click handler below treats
        // any non-empty value other than "0" as already shared.
        if (work.getIsShared().equalsIgnoreCase("1")) {
            holder.sharepost.setImageResource(R.drawable.shareiconselected);
        } else {
            holder.sharepost.setImageResource(R.drawable.shareicon);
        }

        holder.sharecount.setText(work.getSharedCount());


        // Values other than "0" and "1" leave the icon from the holder's previous bind.
        if (work.getHasLiked().equals("1"))
            holder.likeunlikebutton.setImageResource(R.drawable.likebtnfilled);
        else if (work.getHasLiked().equals("0"))
            holder.likeunlikebutton.setImageResource(R.drawable.likebtnblank);



        holder.likeunlikebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                LikeService startLike;
                // The flag sent is "0" when the post is not yet liked (a like) and "1" when it is
                // (an unlike).
                String Isdislike = "1";
                if (work.getHasLiked().equals("0")) {
                    Isdislike = "0";
                }
                startLike=new LikeService(position, holder.likeunlikebutton, prefs.getString("user_id", "0"), work.getRp_race_id(), Isdislike);

                startLike.execute();
                // Disabled until LikeService.onPostExecute re-enables it, which keeps a second tap
                // from sending an overlapping request.
                holder.likeunlikebutton.setEnabled(false);

                // The count is read from the OtherWorkOutList singleton at this position, not from
                // the adapter's own list. Positions in both must refer to the same post.
                int likeCount = Integer.parseInt("" + OtherWorkOutList.getInstance().get(position).getLikes_count());

                // Toggle the like state locally before the server answers
                WorkOut rp = null;
                // The state flips before the server answers. Example: hasLiked "0" with count "3"
                // becomes hasLiked "1" with count "4". The change is kept whatever LikeService
                // gets back.
                if (work.getHasLiked().equals("0")) {
                    likeCount++;
                    rp = OtherWorkOutList.getInstance().get(position);
                    rp.setHasLiked("1");
                    rp.setLikes_count(String.valueOf(likeCount));
                } else {
                    likeCount--;
                    rp = OtherWorkOutList.getInstance().get(position);
                    rp.setHasLiked("0");
                    rp.setLikes_count(String.valueOf(likeCount));
                }
                // Removing and re-adding at the same index replaces the element in place, keeping
                // every other position unchanged.
                OtherWorkOutList.getInstance().remove(position);
                OtherWorkOutList.getInstance().add(position, rp);

                // Rebinds every visible row, so this row picks up the new icon and count from the
                // updated WorkOut.
                OtherWorkoutImageAdapter.this.notifyDataSetChanged();

                GlobalConstants.playSound(fragmentActivity);




            }
        });

        holder.sharepost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An already-shared post only gets an informational dialog. Anything else asks for
                // confirmation before CallSharePost runs.
                if (!work.getIsShared().equals("") && !work.getIsShared().equals("0")) {
                    ShowAlertpassedPost();
                } else {
                    ShowAlert(position, work, holder);
                }
            }
        });
        // Hidden on every bind, so no row shows it.
        holder.text_post.setVisibility(View.GONE);


        // The last position is checked first, so in a one-item list position 0 is reported as
        // last, never as first.
        if (position == getItemCount() - 1) {
            scrolledListener.isScrolledToLast(holder.itemView);
        } else if (position == 0) {
            scrolledListener.isScrolledToFirst(holder.itemView);
        } else
            scrolledListener.isScrolledTo(holder.itemView, position);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the bound position, which goes stale if items move without a rebind.
                itemClickListener.OnItemClick(holder.itemView, position);

            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they change whenever items are inserted or removed.
        return position;
    }

    /**
     * Returns the element uncast, from the same list that onBindViewHolder reads.
     */
    public Object getItemAtPostion(int position) {
        return list.get(position);
    }

    /**
     * Holds the views of R.layout.workoutimageadapter. Several declared fields are never assigned
     * in the constructor and stay null.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {


        public TextView jchallenge, jhowtowin, jgoal, user, jtitle, jchallengetime, endampmtime, startampmtime, desc, date, miles_text;
        public ImageView jimg, profile_img, timeline_pic;
        public LinearLayout link_preview;
        public  TextView text_post, text_miles, text_min_miles, text_temp;
        public ImageView screenshotimage, cameraimage, milestoneimage;
        public TextView jusername;
        public LinearLayout jLayout;
        public LinearLayout middleBar, lowerBar;
        public TextView medaledText;
        public TextView jdate, miles, temp, duration, Avgpace, calories, message;
        public ImageView img;
        public TextView likes_static_txt, commentsText;
        public ImageView commenticon;
        public LinearLayout sharedlayout;
        public ImageView sharepost;
        public TextView like_count, comment_count;
        public ImageView likeunlikebutton;
        public TextView sharecount;

        public MyViewHolder(View view) {
            super(view);
            // A null view leaves every field null; onBindViewHolder would then fail on the first
            // view it touches.
            if (view == null)
                return;


            text_post = (TextView) view.findViewById(R.id.text_post);
            text_miles = (TextView) view.findViewById(R.id.text_miles);
            text_min_miles = (TextView) view.findViewById(R.id.text_minxmile);
            text_temp = (TextView) view.findViewById(R.id.text_F);
            // Saves the layout's default unit labels in each view's tag so onBindViewHolder can
            // restore them after a unit switch.
            text_miles.setTag(text_miles.getText());
            text_min_miles.setTag(text_min_miles.getText());
            text_temp.setTag(text_temp.getText());

            screenshotimage = (ImageView) view.findViewById(R.id.screenshotimage);
            cameraimage = (ImageView) view.findViewById(R.id.cameraimage);
            milestoneimage = (ImageView) view.findViewById(R.id.milestoneimage);
            jusername = (TextView) view.findViewById(R.id.user_name);
            // jLayout is the view CallSharePost renders into the bitmap it uploads.
            jLayout = (LinearLayout) view.findViewById(R.id.rootview);
            middleBar = (LinearLayout) view.findViewById(R.id.middlebar);
            lowerBar = (LinearLayout) view.findViewById(R.id.lowerbar);
            medaledText = (TextView) view.findViewById(R.id.medaledtext);
            jdate = (TextView) view.findViewById(R.id.date);
            miles = (TextView) view.findViewById(R.id.miles);
            temp = (TextView) view.findViewById(R.id.temp);
            duration = (TextView) view.findViewById(R.id.duration);
            Avgpace = (TextView) view.findViewById(R.id.avgpace);
            calories = (TextView) view.findViewById(R.id.calories);
            message = (TextView) view.findViewById(R.id.textdescriptiontxt);
            img = (ImageView) view.findViewById(R.id.img);
            likes_static_txt = (TextView) view.findViewById(R.id.likes_static_txt);
            commentsText = (TextView) view.findViewById(R.id.comments_static_txt);
            commenticon = (ImageView) view.findViewById(R.id.commenticon);
            sharedlayout = (LinearLayout) view.findViewById(R.id.sharedlayout);
            sharepost = (ImageView) view.findViewById(R.id.sharepost);
            like_count = (TextView) view.findViewById(R.id.no_likes);
            comment_count = (TextView) view.findViewById(R.id.no_comments);
            likeunlikebutton = (ImageView) view.findViewById(R.id.likeunlikebutton);
            sharecount = (TextView) view.findViewById(R.id.sharecount);
        }


    }


    /**
     * Renders a view into an ARGB_8888 bitmap the size of its current layout. The background
     * drawable is drawn first, or plain white when there is none, so transparent areas don't come
     * out clear. The view must already be laid out: Bitmap.createBitmap throws for a zero width or
     * height.
     */
    private Bitmap getBitmapFromView(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        Drawable bgDrawable = v.getBackground();
        if (bgDrawable != null)
            bgDrawable.draw(c);
        else
            c.drawColor(Color.WHITE);
        v.draw(c);
        return b;
    }

    /**
     * Writes the bitmap as PNG to the file PhotoUtil picks, registers it in MediaStore and asks
     * for a gallery scan. Any failure is only printed, leaving the caller no sign of it.
     */
    private void savePicture(Bitmap bitmap, String str) {
        File imageFileFolder;
        imageFileFolder = PhotoUtil.getFileUri(fragmentActivity);
        try {

            FileOutputStream out = new FileOutputStream(imageFileFolder);

            // PNG is lossless, so Android ignores the quality value 85.
            bitmap.compress(Bitmap.CompressFormat.PNG, 85, out);
            out.flush();
            out.close();

            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            values.put(MediaStore.MediaColumns.DATA, imageFileFolder.getAbsolutePath());
            fragmentActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            PhotoUtil.scanImageforGallery(imageFileFolder.getAbsolutePath(), fragmentActivity);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The button labelled "No" is in the positive slot and "Yes" is in the negative slot. Only
     * "Yes" starts CallSharePost, with the row's position, item and holder.
     */
    private void ShowAlert(final int pos, final WorkOut workOut, final MyViewHolder mhHolder) {

        AlertDialog.Builder builder = new AlertDialog.Builder(fragmentActivity);
        builder.setTitle("Pass Activity");
        builder.setMessage("Do you want to Pass this activity on?");
        builder.setPositiveButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
            }
        });
        builder.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
                new CallSharePost(pos, workOut, mhHolder).execute();


            }
        });
        builder.show();
    }

    private void ShowAlertpassedPost() {

        AlertDialog.Builder builder = new AlertDialog.Builder(fragmentActivity);
        builder.setTitle("Pass Activity");
        builder.setMessage("You have already passed this activity on.");

        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Shares one post to the user's feed. The row snapshot is taken on the UI thread in
     * onPreExecute, uploaded in doInBackground, and the result is applied to OtherWorkOutList in
     * onPostExecute.
     */
    private class CallSharePost extends AsyncTask<Void, Void, String> {

        WorkOut workOut;
        private ProgressDialog frag;
        MyViewHolder holder;
        int position;
        Bitmap bitmap;

        public CallSharePost(int position, WorkOut workOut, MyViewHolder holder) {
            this.workOut = workOut;
            this.position = position;
            this.holder = holder;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Returning here does not stop the task: doInBackground still runs without a progress
            // dialog or bitmap. That is why onPostExecute dismisses frag only when it is non-null.
            if (!RunRaceUtils.isNetWorking(fragmentActivity)) {
                AlertDialog ad = RunRaceUtils
                        .getAlertDialog(fragmentActivity, "NO INTERNET CONNECTION");
                ad.show();
                return;
            }
            frag = new ProgressDialog(fragmentActivity);
            frag = ProgressDialog.show(fragmentActivity, "", "SHARE ACTIVITY...");
            // The capture happens here because onPreExecute runs on the UI thread, where the view
            // hierarchy may be drawn.
            bitmap = Utilities.getBitmapFromView(holder.jLayout);

        }

        @Override
        protected String doInBackground(Void... urlText) {
            HttpClient httpClient = null;
            HttpResponse response = null;
            HttpPost post = null;
            JSONObject jsonObject;
            String sharePostUrl = null;
            try {
                jsonObject = new JSONObject();
                jsonObject.put("access_token", prefs.getString("access_token", ""));
                jsonObject.put("rp_race_id", workOut.getRp_race_id());
                jsonObject.put("sharedUserId", userId);
                jsonObject.put("feed_type", "workout");
                jsonObject.put("resizeImg", "1");
                jsonObject.put("post_desc", "");

                // The bitmap is saved to a file through Utilities, and the value getPicToShare
                // returns for that path is sent as "profile_image".
                jsonObject.put("profile_image",Utilities.getPicToShare(Utilities.savePictureToFetchPath(fragmentActivity, bitmap)));

                jsonObject.put("img_name", ImageFileManipulation.getFileName() + ".jpg");
                httpClient = new DefaultHttpClient();
                post = new HttpPost(GlobalConstants.BASE_URL + "friend/createUserFeed/format/json");

                Log.e("url", "http://203.0.113.10/runtwoapp/apps/index.php/api/friend/createUserFeed/format/json");
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
                // The whole JSON payload travels as one URL-encoded form field named "JsonObject".
                nameValuePairs.add(new BasicNameValuePair("JsonObject", jsonObject.toString()));
                post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
                response = httpClient.execute(post);

                if (response != null) {
                    String str = EntityUtils.toString(response.getEntity());
                    Log.e("Result is", "" + str);

                    sharePostUrl = str;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Null when the request throws or no response arrives. Otherwise it is the raw
            // response body, which onPostExecute parses as JSON.
            return sharePostUrl;
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.e("in postexecute", "postexe");
            try {
                // A null or non-JSON result throws and lands in the outer catch. The progress
                // dialog is still dismissed because that happens after the try.
                JSONObject json = new JSONObject(result);
                String code = json.getString("code") + "";
                Log.e("code", code);
                String message = "";
                // "0" only shows the server message. "1" also counts the share locally, and any
                // other code changes nothing.
                if (code.equals("0")) {
                    message = json.getString("message");
                    Log.e("message", message);

                    try {
                        Toast.makeText(fragmentActivity, message, Toast.LENGTH_SHORT).show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (code.equals("1")) {
                    message = json.getString("message");
                    Log.e("message", message);
                    try {
                        Toast.makeText(fragmentActivity, message, Toast.LENGTH_SHORT).show();
                        // Builds on the count captured when the task was created, e.g. "4" becomes
                        // 5. The count must parse as an integer, or the catch skips the local
                        // update.
                        int shareCount = Integer.parseInt(workOut.getSharedCount()) + 1;

                        Log.e("Before: " + (shareCount - 1), "After ShareCount:" + shareCount);

                        // Writes to the singleton at the captured position, so the next bind of
                        // that row shows the shared icon and count.
                        OtherWorkOutList.getInstance().get(position).setSharedCount(String.valueOf(shareCount));
                        OtherWorkOutList.getInstance().get(position).setIsShared("1");
                        holder.sharecount.setText(shareCount + "");

                        // The posted Runnable rebinds all rows and plays the confirmation sound
                        // after the task's UI work.
                        fragmentActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                OtherWorkoutImageAdapter.this.notifyDataSetChanged();
                                GlobalConstants.playSound(fragmentActivity);

                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            if (frag != null)
                frag.dismiss();

        }

    }

    /**
     * Posts a fixed comment text on one workout behind a progress dialog. The outcome is judged by
     * the string WebServiceHandler returns.
     */
    private class CommentService extends AsyncTask<String, Integer, String> {
        WorkOut work;
        ProgressDialog mProgressDialog;

        public CommentService(WorkOut work) {
            this.work = work;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(fragmentActivity);
            mProgressDialog = ProgressDialog.show(fragmentActivity, "", "Commenting...");
        }

        @Override
        protected String doInBackground(String... params) {
            // If the call throws, value keeps "true", and onPostExecute treats that like a
            // success.
            String value = "true";
            try {

                value = WebServiceHandler.likeCommentWorkout(fragmentActivity, prefs.getString("user_id", "0"), work.getRp_race_id(), "comment", "Comments: Very nice run record.", "");

            } catch (Exception e) {
                e.printStackTrace();
            }
            return value;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            mProgressDialog.dismiss();
            Log.e("Result is:", "RESULT: " + result);

            // "true" is only logged and "false" is silent. Any other string shows a connection
            // error toast.
            if (result.equalsIgnoreCase("true")) {
                Log.e("", "Successs");
            } else if (result.equalsIgnoreCase("false")) {

            } else
                Toast.makeText(fragmentActivity, "Error Connecting to server.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends one like or unlike. The row's state was already changed by the click handler, so this
     * task only re-enables the button and logs the server's reply.
     */
    private class LikeService extends AsyncTask<String, Integer, String> {
        private String isDisliked = "0";
        int pos = 0;
        private String userid;
        private String feedid;
        private ImageView likeunlikebutton;

        public LikeService(int pos, ImageView ImageView, String userid, String feedid, String isDisliked) {
            this.pos = pos;
            this.userid = userid;
            this.feedid = feedid;
            this.isDisliked = isDisliked;
            this.likeunlikebutton = ImageView;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String value = "true";
            try {

                // isDisliked is "0" for a like and "1" for an unlike, as chosen in the click
                // handler.
                value = WebServiceHandler.likeCommentWorkout(fragmentActivity, userid, feedid, "likes", "", isDisliked);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return value;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Runs whatever the result, so the button is always usable again after one request.
            // The local like state is never rolled back.
            likeunlikebutton.setEnabled(true);
            Log.e("Result:", "Like:: " + result);
        }
    }
}
