/*
 * Binds a list of feed posts to RecyclerView rows, showing each post's text, like, comment and
 * share counts, post image, link preview and avatar, and wiring each row's buttons. Like, unlike
 * and share taps start AsyncTasks that call the server and, on success, change the UserFeed at the
 * tapped index in HomeList.getInstance() and redraw every row with notifyDataSetChanged. Taps on
 * the poster's name span or avatar go to ClickEvent, which hands the poster's access token and a
 * mode number to FollowAlert. Row taps go to the registered ItemClickListener. The field ad holds
 * the latest dialog, and result carries the share response from CallSharePost's worker step to its
 * UI step.
 */
package com.vellelin.recycler_adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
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
import com.vellelin.constants.FollowAlert;
import com.vellelin.constants.GlobalConstants;
import com.vellelin.main.ProgressDialogFragment;
import com.vellelin.modal.HomeList;
import com.vellelin.modal.UserFeed;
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
import org.json.JSONObject;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.ViewHolder> {

	/**
	 * Stays null until setOnItemClickListener is called; while null, row taps are ignored.
	 */
	private ItemClickListener listener;

	private Activity fragmentActivity;

	private RunRacePreferences preferences;

	private AlertDialog ad;

	/**
	 * Private "racepace_prefs" store; CallSharePost reads the caller's "access_token" from it,
	 * falling back to an empty string.
	 */
	private SharedPreferences prefs;

	/**
	 * Shared by every ImageLoader call here (avatars and link preview images), caching each loaded
	 * image in memory and on disk.
	 */
	private DisplayImageOptions options;

	/**
	 * Backing data for getItem and getItemCount; the AsyncTasks below edit HomeList.getInstance()
	 * instead and then call notifyDataSetChanged.
	 */
	private HomeList list;

	/**
	 * Written by CallSharePost.doInBackground on a worker thread and read back in its
	 * onPostExecute; null means no response body arrived.
	 */
	private String result;

	/**
	 * Both preference sources and the image options are built once here and reused for every bind
	 * and task.
	 */
	public HomeAdapter(Activity fragmentActivity, HomeList list) {
		super();
		this.fragmentActivity = fragmentActivity;
		this.list = list;
		this.prefs = fragmentActivity.getSharedPreferences("racepace_prefs", Context.MODE_PRIVATE);
		this.preferences = RunRacePreferences.getInstance(fragmentActivity);
		this.options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true).build();
	}

	public UserFeed getItem(int position) {
		return list.get(position);
	}

	public void setOnItemClickListener(final ItemClickListener mItemClickListener) {
		this.listener = mItemClickListener;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.walladapter, parent, false);
		ViewHolder vh = new ViewHolder(v);
		return vh;
	}

	/**
	 * Because holders are recycled, every view whose state depends on the post is set on each path
	 * here, or it would keep the previous post's state; pos and ufeed are final copies so the
	 * click listeners made below can capture them.
	 */
	@Override
	@SuppressLint("SetTextI18n")
	public void onBindViewHolder(final ViewHolder holder, int position) {
		final int pos = position;
		final UserFeed ufeed = getItem(position);
		holder.setPosition(position);
		holder.pointimg.setVisibility(View.VISIBLE);
		holder.pointlayout.setVisibility(View.VISIBLE);
		holder.pointlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GlobalConstants.ShowReportAlert(fragmentActivity, ufeed);
			}
		});
		// && binds tighter than ||, so the description is hidden when the type is "workout", or
		// when the description is non-null and empty.
		if (ufeed.getFeed_type() != null && ufeed.getFeed_type().equals("workout")
				|| ufeed.getFeed_desc() != null && ufeed.getFeed_desc().length() == 0) {
			holder.desc.setVisibility(View.GONE);
		} else {
			holder.desc.setVisibility(View.VISIBLE);
			String description = ufeed.getFeed_desc();

			// Strips every backslash from the text, so it\'s is shown as it's.
			if (description.contains("\\")) {
				String finalmastring = description.replace("\\","");
				holder.desc.setText(finalmastring);
			} else {
				holder.desc.setText(description);
			}

		}
		// Counts arrive as strings and are parsed, so each must hold a decimal integer or parseInt
		// throws NumberFormatException and the bind fails.
		holder.like_count.setText(ufeed.getLikes_count());

		// The label is plural only from 2 up: "0" and "1" show " Like", "2" shows " Likes".
		if (Integer.parseInt(ufeed.getLikes_count()) >= 2) {
			holder.likes_static_txt.setText(" Likes");
		} else {
			holder.likes_static_txt.setText(" Like");
		}
		holder.comment_count.setText(ufeed.getComments_count());

		// Same rule as likes: "1" gives " Comment", "5" gives " Comments".
		if (Integer.parseInt(ufeed.getComments_count()) >= 2) {
			holder.commentsText.setText(" Comments");
		} else {
			holder.commentsText.setText(" Comment");
		}
		holder.date.setText(ufeed.getFeed_date());
		// "1" shows the filled icon and a tap unlikes; "0" shows the blank icon and a tap likes;
		// any other value leaves the icon and listener from the row this holder showed before.
		if (ufeed.getHasLiked().equals("1")) {

			holder.likeunlikebutton.setImageResource(R.drawable.likebtnfilled);
			holder.likeunlikebutton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.e("onclick", "onclick");
					new UnLikeService(position, holder.likeunlikebutton, ufeed.getUser_id(), ufeed.getFeed_id())
							.execute();
				}
			});
		} else if (ufeed.getHasLiked().equals("0")) {
			holder.likeunlikebutton.setImageResource(R.drawable.likebtnblank);
			holder.likeunlikebutton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.e("onclick", "onclick");
					new LikeService(position, holder.likeunlikebutton, ufeed.getUser_id(), ufeed.getFeed_id()).execute();
				}
			});
		}
		// An empty shared description means a plain post, so only the username is shown, as a
		// link.
		if (ufeed.getShareddesc().equals("")) {


			holder.user.setText(ufeed.getUsername());
			holder.user.setTextColor(Color.parseColor("#1a8afd"));
			// The user and userdesc views are hidden on both paths; userdesc1 carries the name
			// text.
			holder.user.setVisibility(View.GONE);
			holder.userdesc.setVisibility(View.GONE);

			holder.userdesc1.setVisibility(View.VISIBLE);

			// The span end passed in is the full username length, so the whole name becomes the
			// link.
			SpannableStringBuilder builder = GlobalConstants.getSpannedString(fragmentActivity, ufeed.getUsername(), ufeed.getUsername().length());

			ClickableSpan clickableSpan = new ClickableSpan() {

				@Override
				public void onClick(View widget) {

					ClickEvent(ufeed);
				}

				// Draws the link without an underline and in the fixed color parsed from the hex
				// string, in place of the theme's link styling.
				public void updateDrawState(TextPaint ds) {// override
					// updateDrawState
					super.updateDrawState(ds);
					ds.setUnderlineText(false); // set to false to remove
					// underline
					ds.setColor(Color.parseColor("#1a8afd"));
				}
			};
			// The clickable range is 0 to username length; with username "ann" that is characters
			// 0 to 3.
			builder.setSpan(clickableSpan, 0, ufeed.getUsername().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			holder.userdesc1.setText(builder);
			// LinkMovementMethod is what passes touches on the text to the ClickableSpan; without
			// it the name would not respond.
			holder.userdesc1.setMovementMethod(LinkMovementMethod.getInstance());
			// A transparent highlight keeps the tapped span from flashing a background color.
			holder.userdesc1.setHighlightColor(Color.TRANSPARENT);

		} else {
			// Shared post: the text shown is the shared description, but only its first
			// username-length characters are clickable, so the link covers the name only when the
			// description starts with the username.
			holder.userdesc1.setVisibility(View.VISIBLE);
			holder.user.setText("" + ufeed.getUsername());
			holder.user.setTextColor(Color.parseColor("#1a8afd"));

			String completeString = ufeed.getUsername();


			String spocialstring = ufeed.getShareddesc();

			int clickableEndPoint = completeString.length();


			holder.user.setVisibility(View.GONE);
			SpannableStringBuilder builder = GlobalConstants.getSpannedString(fragmentActivity, spocialstring, clickableEndPoint);
			ClickableSpan clickableSpan = new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					ClickEvent(ufeed);
				}

				public void updateDrawState(TextPaint ds) {// override
					// updateDrawState

					super.updateDrawState(ds);
					ds.setUnderlineText(false); // set to false to remove
					// underline
					ds.setColor(Color.parseColor("#1a8afd"));
				}
			};
			builder.setSpan(clickableSpan, 0, clickableEndPoint, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			holder.userdesc1.setText(builder);
			holder.userdesc1.setMovementMethod(LinkMovementMethod.getInstance());
			holder.userdesc1.setHighlightColor(Color.TRANSPARENT);

		}
		// Both the name view and the avatar lead to the same profile handling in ClickEvent.
		holder.user.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                ClickEvent(ufeed);

            }
        });
		holder.profile_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClickEvent(ufeed);
			}
		});

		holder.sharecount.setText(ufeed.getSharedCount());
		final String isShared = ufeed.getIsShared();
		// An empty string or "0" means the viewer has not passed this post on yet, which picks the
		// plain share icon.
		if (isShared.equals("") || isShared.equals("0")) {
			holder.sharepost.setImageResource(R.drawable.shareicon);
		} else {
			holder.sharepost.setImageResource(R.drawable.shareiconselected);
		}
		holder.sharepost.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isShared is the value from bind time; after a successful share the rows are
				// redrawn, so this listener is rebuilt with the new value.
				if (isShared.equals("") || isShared.equals("0")) {
					ShowAlert(ufeed.getUser_id(), ufeed.getFeed_id(), ufeed.getSharedPost_pic(), pos);
				} else {
					ShowAlert();
				}
			}
		});

		final String imgUrl = ufeed.getPost_pic();
		// With a post image, Picasso loads it and the link preview is hidden here, but the
		// has_link branch below can show the preview again; the like, unlike and share tasks set
		// has_link to false whenever a post image exists, so the two do not both appear after
		// those updates.
		if (!imgUrl.equals("")) {
			System.out.println("imgUrl imgUrl: " + imgUrl);
			Picasso.with(fragmentActivity).load(imgUrl).into(holder.timeline_pic);
			holder.timeline_pic.setVisibility(View.VISIBLE);
			holder.link_preview.setVisibility(View.GONE);
		} else {
			holder.timeline_pic.setVisibility(View.GONE);
		}
		// The link spinner is hidden on every bind, so nothing here ever leaves it visible.
		holder.link_progress.setVisibility(View.GONE);

		if (ufeed.isHas_link()) {
			// With a preview image the info column gets layout weight 2 and tighter padding;
			// without one it gets weight 3 and 5-pixel padding, and a width of 0 lets the weight
			// alone set its width.
			if (ufeed.getLink_preview_img_uri() != null && !ufeed.getLink_preview_img_uri().trim().equals("")) {
				ImageLoader.getInstance().displayImage(ufeed.getLink_preview_img_uri(), holder.link_preview_image_post, options, null);
				holder.link_preview_image_post.setVisibility(View.VISIBLE);
				holder.link_noImge.setPadding(2, 2, 2, 2);
				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2);
				holder.link_noImge.setLayoutParams(p);
			} else {
				holder.link_preview_image_post.setVisibility(View.GONE);
				holder.link_noImge.setPadding(5, 5, 5, 5);
				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 3);
				holder.link_noImge.setLayoutParams(p);
			}
			// The title and description are joined with a newline, and the title length is passed
			// as the end point, so a title "News" gives an end point of 4.
			if (!ufeed.getLink_preview_title().equals("")) {
				final String url = ufeed.getLink_preview_title();
				String spocialstring = url + "\n" + ufeed.getLink_preview_desc();
				SpannableStringBuilder builder2 = GlobalConstants.getSpannedStringForLink(fragmentActivity, spocialstring, url.length());
				holder.link_preview_title.setText(builder2);
				holder.link_preview_title.setVisibility(View.VISIBLE);
			} else {
				holder.link_preview_title.setVisibility(View.GONE);
			}
			holder.link_preview_url.setText(ufeed.getLink_preview_url());
			holder.link_preview.setVisibility(View.VISIBLE);
			// Opens the preview URL with ACTION_VIEW; startActivity throws
			// ActivityNotFoundException if no installed app can handle the URI.
			holder.link_preview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(ufeed.getLink_preview_url()));
					fragmentActivity.startActivity(intent);
				}
			});
			// When the trimmed description equals getTitle_desc_to_be_replaced(), it is hidden
			// even though the code above made it visible.
			if (ufeed.getFeed_desc().trim().equals(ufeed.getTitle_desc_to_be_replaced())) {
				holder.desc.setVisibility(View.GONE);
			}
			holder.link_preview.setVisibility(View.VISIBLE);
			holder.link_progress.setVisibility(View.GONE);
		} else {

			holder.link_preview.setVisibility(View.GONE);
		}
		// An empty profile URL shows the bundled default avatar in place of the image from the
		// previous post in this holder.
		final String profile_url = ufeed.getProfile_img();
		if (!profile_url.equals("")) {
			ImageLoader.getInstance().displayImage(profile_url, holder.profile_img, options, null);
		} else {
			holder.profile_img.setImageResource(R.drawable.default_user_image_square);
		}
		// Replaces the listener set in the ViewHolder constructor; both report the position this
		// row was bound at, not a position looked up at tap time.
		holder.v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					int position = pos;
					if (position != RecyclerView.NO_POSITION) {
						listener.OnItemClick(v, position);
					}
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	/**
	 * Looks up every child view once per inflated row so binds skip findViewById.
	 */
	class ViewHolder extends RecyclerView.ViewHolder {
		/**
		 * Starts at NO_POSITION so a tap before the first setPosition is ignored.
		 */
		private int position = RecyclerView.NO_POSITION;
		private View v;
		private TextView desc, likes_static_txt, like_count, comment_count, commentsText, date, sharecount;
		private TextView userdesc, userdesc1, user, link_preview_title,
				link_preview_url;
		private LinearLayout link_preview, link_noImge;
		private ProgressBar link_progress;
		private ImageView link_preview_image_post, profile_img,
				timeline_pic, likeunlikebutton, sharepost, pointimg;
		private LinearLayout pointlayout;

		public ViewHolder(View v) {
			super(v);
			this.v = v;
			likes_static_txt = (TextView) v.findViewById(R.id.likes_static_txt);
			commentsText = (TextView) v.findViewById(R.id.comments_static_txt);
			sharepost = (ImageView) v.findViewById(R.id.sharepost);
			profile_img = (ImageView) v.findViewById(R.id.profile_image);
			timeline_pic = (ImageView) v.findViewById(R.id.cover_image);
			date = (TextView) v.findViewById(R.id.news_date);
			like_count = (TextView) v.findViewById(R.id.no_likes);
			comment_count = (TextView) v.findViewById(R.id.no_comments);
			desc = (TextView) v.findViewById(R.id.desc_text);
			likeunlikebutton = (ImageView) v.findViewById(R.id.likeunlikebutton);
			sharecount = (TextView) v.findViewById(R.id.sharecount);
			userdesc = (TextView) v.findViewById(R.id.user_desc);
			userdesc1 = (TextView) v.findViewById(R.id.user_desc1);
			pointlayout = (LinearLayout) v.findViewById(R.id.morebuttonlayout);
			pointimg = (ImageView) v.findViewById(R.id.pointimg);
			user = (TextView) v.findViewById(R.id.user_text);
			link_preview_title = (TextView) v.findViewById(R.id.title);
			link_preview_url = (TextView) v.findViewById(R.id.url);
			link_preview_image_post = (ImageView) v.findViewById(R.id.image_post);
			link_preview = (LinearLayout) v.findViewById(R.id.link_preview);
			link_noImge = (LinearLayout) v.findViewById(R.id.info_wrap);
			link_progress = (ProgressBar) v.findViewById(R.id.link_progress);
			// The listener set here stays only until onBindViewHolder replaces it with its own row
			// listener.
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						int position = ViewHolder.this.position;
						if (position != RecyclerView.NO_POSITION) {
							listener.OnItemClick(v, position);
						}
					}
				}
			});
		}

		public void setPosition(int position) {
			this.position = position;
		}
	}

	/**
	 * Posts a share request for one feed item and, when the server answers with code "1", marks
	 * that item as shared and adds one to its share count.
	 */
	private class CallSharePost extends AsyncTask<Void, Void, Void> {
		private String userid, feedid, sharedpostpic;
		private ProgressDialogFragment frag;
		private int pos;

		public CallSharePost(String userid, String feedid, String sharedpostpic, int pos) {
			this.userid = userid;
			this.feedid = feedid;
			this.sharedpostpic = sharedpostpic;
			this.pos = pos;
		}

		/**
		 * The request sends the access token, feed id, user id and shared picture as one JSON
		 * object, placed as the single form field "JsonObject" in a UTF-8 URL-encoded POST body.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			// Reset first so a failed request leaves null rather than a previous share's response.
			result = null;

			try {
				JSONObject hashmap = new JSONObject();
				hashmap.put("access_token", prefs.getString("access_token", "") + "");
				hashmap.put("feed_id", feedid);
				hashmap.put("user_id", userid);
				hashmap.put("sharedPost_pic", sharedpostpic);

				// A new DefaultHttpClient is made for each request; any exception is printed and
				// leaves result unchanged.
				HttpClient clientWebService = new DefaultHttpClient();
				try {
					String iRace = GlobalConstants.BASE_URL + "challenge/sharePostDetail/format/json";
					HttpPost post = new HttpPost(iRace);
					Log.e("url", iRace);

					List<NameValuePair> nameValuePairs = new ArrayList<>(1);
					nameValuePairs.add(new BasicNameValuePair("JsonObject", hashmap.toString()));
					post.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));

					HttpResponse response = clientWebService.execute(post);
					if (response != null) {
						result = EntityUtils.toString(response.getEntity());
						Log.e("Result is", result + "");
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		/**
		 * If result is null or not JSON with a "code" key, the JSONObject calls throw, the outer
		 * catch prints it, and the user sees nothing.
		 */
		@Override
		protected void onPostExecute(Void file_url) {
			super.onPostExecute(file_url);
			String message;
			try {
				JSONObject jo = new JSONObject(result);
				String code = jo.getString("code") + "";
				Log.e("code", code);
				// Code "0" only shows the server's message; codes other than "0" and "1" do
				// nothing at all.
				if (code.equals("0")) {
					message = jo.getString("message");
					Log.e("message", message);
					try {
						Toast.makeText(fragmentActivity, message, Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else if (code.equals("1")) {
					// Code "1" is success: the message is shown, the profile update flag is set in
					// RunRacePreferences, and the item at pos is updated.
					message = jo.getString("message");
					Log.e("message", message);
					try {
						preferences.setProfilepicUpdate(true);
						Toast.makeText(fragmentActivity, message, Toast.LENGTH_SHORT).show();
						// Adds one to the stored share count, so "4" becomes "5"; a non-numeric
						// count makes parseInt throw, which the inner catch prints, and the item
						// is left unchanged.
						String onevalue= HomeList.getInstance().get(pos).getSharedCount();
						int value = Integer.parseInt(onevalue+"");
						int total=value+1;
						// ufeed is the very object stored at pos, so the setters below that copy
						// from get(pos) write back the values it already holds.
						UserFeed  ufeed=HomeList.getInstance().get(pos);
						ufeed.setIsShared("1");
						ufeed.setSharedCount(total+"");

						ufeed.setLikes_count(HomeList.getInstance().get(pos).getLikes_count());
						ufeed.setHasLiked(HomeList.getInstance().get(pos).getHasLiked());
						ufeed.setFeed_id(HomeList.getInstance().get(pos).getFeed_id());
						ufeed.setUser_id(HomeList.getInstance().get(pos).getUser_id());
						ufeed.setChallengedetails(HomeList.getInstance().get(pos).getChallengedetails());
						ufeed.setChallengeid(HomeList.getInstance().get(pos).getChallengeid());
						ufeed.setShareddesc(HomeList.getInstance().get(pos).getShareddesc());
						ufeed.setAcessToken(HomeList.getInstance().get(pos).getAcessToken());
						ufeed.setComments_count(HomeList.getInstance().get(pos).getComments_count());
						ufeed.setFeed_date(HomeList.getInstance().get(pos).getFeed_date());
						ufeed.setFeed_datetime(HomeList.getInstance().get(pos).getFeed_datetime());
						ufeed.setFeed_desc(HomeList.getInstance().get(pos).getFeed_desc());
						ufeed.setSharedPost_pic(HomeList.getInstance().get(pos).getSharedPost_pic());
						ufeed.setPost_pic(HomeList.getInstance().get(pos).getPost_pic());
						ufeed.setProfile_img(HomeList.getInstance().get(pos).getProfile_img());
						ufeed.setTimeline_pic(HomeList.getInstance().get(pos).getTimeline_pic());
						ufeed.setUsername(HomeList.getInstance().get(pos).getUsername());
						// A non-empty post picture clears has_link, so the row shows the picture
						// and not a link preview.
						if (!ufeed.getPost_pic().equals("")) {

							ufeed.setHas_link(false);
						} else {
							ufeed.setHas_link(HomeList.getInstance().get(pos).isHas_link());
							ufeed.setLink_preview_img_uri(HomeList.getInstance().get(pos).getLink_preview_img_uri());
							ufeed.setLink_preview_title(HomeList.getInstance().get(pos).getLink_preview_title());
							ufeed.setLink_preview_desc(HomeList.getInstance().get(pos).getLink_preview_desc());
							ufeed.setLink_preview_url(HomeList.getInstance().get(pos).getLink_preview_url());
						}
						// Removing and adding at the same index keeps the list size and the order
						// of the other items unchanged.
						HomeList.getInstance().remove(pos);

						HomeList.getInstance().add(pos, ufeed);
						// onPostExecute already runs on the UI thread, so runOnUiThread runs this
						// block at once: every row is redrawn and the app's sound is played.
						fragmentActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								notifyDataSetChanged();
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
		}
	}

	/**
	 * Confirms a share before sending it; the dialog is kept in ad so the No handler can dismiss
	 * it.
	 */
	private void ShowAlert(final String userid, final String feedid, final String sharedpostpic, final int pos) {
		AlertDialog.Builder builder1 = new AlertDialog.Builder(fragmentActivity);
		builder1.setTitle("Pass Post on");
		builder1.setMessage("Do you want to Pass this post on?");
		// The positive button slot is labelled "No" and only closes the dialog.
		builder1.setPositiveButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				ad.dismiss();
			}
		});
		// The negative button slot is labelled "Yes" and starts CallSharePost with the values
		// captured at bind time.
		builder1.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				new CallSharePost(userid, feedid, sharedpostpic, pos).execute();
			}
		});
		ad = builder1.create();
		ad.show();
	}


	/**
	 * Shown when the post is already shared; no request is made, and the OK button only closes the
	 * dialog.
	 */
	private void ShowAlert() {
		AlertDialog.Builder builder2 = new AlertDialog.Builder(fragmentActivity);
		builder2.setTitle("Pass Post");
		builder2.setMessage("You have already passed this post on.");
		builder2.setNegativeButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		ad = builder2.create();
		ad.show();
	}


	/**
	 * Does nothing when the poster's access token is empty or "0"; otherwise it calls
	 * FollowAlert.BlockCode with a mode chosen from the profile setting and the follow state.
	 */
	private void ClickEvent(UserFeed ufeed) {
		try {
			if (!ufeed.getAcessToken().equals("") && !ufeed.getAcessToken().equals("0")) {
				String  AccessToken = ufeed.getAcessToken();
				// Worked cases: profile "2" with follow "1" gives mode 0, with follow "2" gives
				// mode 2, with any other follow value gives mode 1; profile "3" gives mode 3;
				// every other profile value gives mode 0.
				switch (ufeed.getSee_my_prifile()) {
					case "2":
						if (ufeed.getIsFollow().equals("1")) {
							if (AccessToken.length() > 0)
								FollowAlert.getInstance().BlockCode(fragmentActivity, AccessToken, 0);

						} else if (ufeed.getIsFollow().equals("2")) {
							FollowAlert.getInstance().BlockCode(fragmentActivity, AccessToken, 2);
						} else
							FollowAlert.getInstance().BlockCode(fragmentActivity, AccessToken, 1);
						break;
					case "3":
						FollowAlert.getInstance().BlockCode(fragmentActivity, AccessToken, 3);
						break;
					default:

						if (AccessToken.length() > 0)
							FollowAlert.getInstance().BlockCode(fragmentActivity, AccessToken, 0);

						break;
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The id is just the index, so an item's id changes whenever items are inserted or removed
	 * before it.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Sends a like for one post and, when the server returns "true", adds one to that item's like
	 * count and marks it liked.
	 */
	private class LikeService extends AsyncTask<String, Integer, String> {
		int pos = 0;
		private ProgressDialog mProgressDialog;
		private ImageView likeunlikebutton;
		private String userid, feedid;

		public LikeService(int pos, ImageView likeunlikebutton, String userid, String feedid) {
			this.pos = pos;
			this.userid = userid;
			this.feedid = feedid;
			this.likeunlikebutton = likeunlikebutton;
		}

		/**
		 * A modal "Liking..." dialog is shown for the length of the request and dismissed in
		 * onPostExecute.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ProgressDialog uDialog = new ProgressDialog(fragmentActivity);
			mProgressDialog = ProgressDialog.show(fragmentActivity, "", "Liking...");

		}

		/**
		 * WebServiceHandler.likeCommentService is called with type "likes", an empty string and
		 * "0"; UnLikeService makes the same call with "1".
		 */
		@Override
		protected String doInBackground(String... param) {
			String result = null;
			try {
				result = WebServiceHandler.likeCommentService(fragmentActivity, userid, feedid, "likes", "", "0");
			} catch (Exception e) {
				e.printStackTrace();
				// An empty result marks a thrown call, which onPostExecute reports as a connection
				// error.
				result = "";
			}
			return result;
		}

		/**
		 * Outcomes by result: "true" (in any case) updates the item, "false" changes nothing and
		 * shows nothing, and any other text shows the connection error toast.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (mProgressDialog != null || mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			if (result.equalsIgnoreCase("true")) {
				try {

					String onevalue= HomeList.getInstance().get(pos).getLikes_count();
					int value = Integer.parseInt(onevalue+"");
					// Adds one to the stored count, so "2" becomes "3"; the row then shows "3" and
					// " Likes" after the redraw.
					int total=value+1;
					UserFeed  ufeed=HomeList.getInstance().get(pos);

					ufeed.setLikes_count(total+"");
					ufeed.setHasLiked("1");
					ufeed.setFeed_id(HomeList.getInstance().get(pos).getFeed_id());
                    ufeed.setUser_id(HomeList.getInstance().get(pos).getUser_id());
					ufeed.setChallengedetails(HomeList.getInstance().get(pos).getChallengedetails());
                    ufeed.setChallengeid(HomeList.getInstance().get(pos).getChallengeid());
                    ufeed.setIsShared(HomeList.getInstance().get(pos).getIsShared());
					ufeed.setShareddesc(HomeList.getInstance().get(pos).getShareddesc());
					ufeed.setAcessToken(HomeList.getInstance().get(pos).getAcessToken());
					ufeed.setSharedCount(HomeList.getInstance().get(pos).getSharedCount());
					ufeed.setComments_count(HomeList.getInstance().get(pos).getComments_count());
					ufeed.setFeed_date(HomeList.getInstance().get(pos).getFeed_date());
					ufeed.setFeed_datetime(HomeList.getInstance().get(pos).getFeed_datetime());
					ufeed.setFeed_desc(HomeList.getInstance().get(pos).getFeed_desc());
					ufeed.setSharedPost_pic(HomeList.getInstance().get(pos).getSharedPost_pic());
					ufeed.setPost_pic(HomeList.getInstance().get(pos).getPost_pic());
					ufeed.setProfile_img(HomeList.getInstance().get(pos).getProfile_img());
					ufeed.setTimeline_pic(HomeList.getInstance().get(pos).getTimeline_pic());
					ufeed.setUsername(HomeList.getInstance().get(pos).getUsername());
					if (!ufeed.getPost_pic().equals("")) {

						ufeed.setHas_link(false);
					} else {
						ufeed.setHas_link(HomeList.getInstance().get(pos).isHas_link());
						ufeed.setLink_preview_img_uri(HomeList.getInstance().get(pos).getLink_preview_img_uri());
						ufeed.setLink_preview_title(HomeList.getInstance().get(pos).getLink_preview_title());
						ufeed.setLink_preview_desc(HomeList.getInstance().get(pos).getLink_preview_desc());
						ufeed.setLink_preview_url(HomeList.getInstance().get(pos).getLink_preview_url());
					}
					// Same in-place replace and full redraw as in CallSharePost, so every row is
					// rebound from the list.
					HomeList.getInstance().remove(pos);

					HomeList.getInstance().add(pos, ufeed);
					fragmentActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							notifyDataSetChanged();
							GlobalConstants.playSound(fragmentActivity);
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (!result.equalsIgnoreCase("false")) {
				// Covers the empty result from a thrown call and any unexpected server reply.
				try {
					Toast.makeText(fragmentActivity, "Error Connecting to server.", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}
	}

	/**
	 * Mirror of LikeService that removes a like: it sends "1" as the last argument, and on "true"
	 * subtracts one from the like count and sets hasLiked to "0".
	 */
	private class UnLikeService extends AsyncTask<String, Integer, String> {

		private ProgressDialog mProgressDialog;
		int pos = 0;
		private String userid, feedid;
		private ImageView likeunlikebutton;

		public UnLikeService(int pos, ImageView likeunlikebutton, String userid, String feedid) {
			this.pos = pos;
			this.userid = userid;
			this.feedid = feedid;
			this.likeunlikebutton = likeunlikebutton;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ProgressDialog uDialog = new ProgressDialog(fragmentActivity);
			mProgressDialog = ProgressDialog.show(fragmentActivity, "", "Liking...");

		}

		@Override
		protected String doInBackground(String... param) {
			String result = null;
			try {
				// Same call as LikeService except that the last argument is "1".
				result = WebServiceHandler.likeCommentService(fragmentActivity, userid, feedid, "likes", "", "1");
			} catch (Exception e) {
				e.printStackTrace();
				result = "";
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (mProgressDialog != null || mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			// Outcomes match LikeService: "true" updates the item, "false" changes nothing and
			// shows nothing, and anything else shows the connection error toast.
			if (result.equalsIgnoreCase("true")) {
				try {

					String onevalue= HomeList.getInstance().get(pos).getLikes_count();
					int value = Integer.parseInt(onevalue+"");
					// Subtracts one from the stored count, so "3" becomes "2"; a count of "0"
					// would become "-1", since nothing here bounds it.
					int total=value-1;
					UserFeed  ufeed=HomeList.getInstance().get(pos);

					ufeed.setLikes_count(total+"");
					ufeed.setHasLiked("0");
                    ufeed.setFeed_id(HomeList.getInstance().get(pos).getFeed_id());
                    ufeed.setUser_id(HomeList.getInstance().get(pos).getUser_id());
                    ufeed.setChallengedetails(HomeList.getInstance().get(pos).getChallengedetails());
                    ufeed.setChallengeid(HomeList.getInstance().get(pos).getChallengeid());
                    ufeed.setIsShared(HomeList.getInstance().get(pos).getIsShared());
                    ufeed.setShareddesc(HomeList.getInstance().get(pos).getShareddesc());
					ufeed.setAcessToken(HomeList.getInstance().get(pos).getAcessToken());
					ufeed.setSharedCount(HomeList.getInstance().get(pos).getSharedCount());
					ufeed.setComments_count(HomeList.getInstance().get(pos).getComments_count());
					ufeed.setFeed_date(HomeList.getInstance().get(pos).getFeed_date());
					ufeed.setFeed_datetime(HomeList.getInstance().get(pos).getFeed_datetime());
					ufeed.setFeed_desc(HomeList.getInstance().get(pos).getFeed_desc());
					ufeed.setSharedPost_pic(HomeList.getInstance().get(pos).getSharedPost_pic());
					ufeed.setPost_pic(HomeList.getInstance().get(pos).getPost_pic());
					ufeed.setProfile_img(HomeList.getInstance().get(pos).getProfile_img());
					ufeed.setTimeline_pic(HomeList.getInstance().get(pos).getTimeline_pic());
					ufeed.setUsername(HomeList.getInstance().get(pos).getUsername());
					if (!ufeed.getPost_pic().equals("")) {

						ufeed.setHas_link(false);
					} else {
						ufeed.setHas_link(HomeList.getInstance().get(pos).isHas_link());
						ufeed.setLink_preview_img_uri(HomeList.getInstance().get(pos).getLink_preview_img_uri());
						ufeed.setLink_preview_title(HomeList.getInstance().get(pos).getLink_preview_title());
						ufeed.setLink_preview_desc(HomeList.getInstance().get(pos).getLink_preview_desc());
						ufeed.setLink_preview_url(HomeList.getInstance().get(pos).getLink_preview_url());
					}
					HomeList.getInstance().remove(pos);

					HomeList.getInstance().add(pos, ufeed);
					fragmentActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							notifyDataSetChanged();
							GlobalConstants.playSound(fragmentActivity);
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (!result.equalsIgnoreCase("false")) {
				try {
					Toast.makeText(fragmentActivity, "Error Connecting to server.", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

	}
}
