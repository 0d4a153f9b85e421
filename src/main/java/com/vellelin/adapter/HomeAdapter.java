/*
 * Binds feed entries to RecyclerView rows and handles each row's actions: like and unlike, passing
 * a post on, opening the poster's profile, reporting, and opening link previews. onBindViewHolder
 * fills a row from the UserFeed at its position and wires the click handlers. Like and unlike taps
 * change the entry in the HomeList singleton at once, call notifyDataSetChanged so rows rebind,
 * and send the request on an AsyncTask. Passing a post on first asks for confirmation, and the
 * list changes only after the server answers with code "1". The scroll listener must be set before
 * any row is bound, and the item-click listener before a row is tapped.
 */
package com.vellelin.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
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
import com.vellelin.callback.RecyclerScrolledListener;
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

/**
 * Every row uses the one walladapter layout. All per-row state lives in the UserFeed entries, so a
 * recycled holder is fully rewired on each bind.
 */
public class HomeAdapter extends
		RecyclerView.Adapter<HomeAdapter.MyViewHolder> {

	/**
	 * Supplies getItemCount and the entry read at the start of each bind. The click and share
	 * handlers instead edit the entry held by HomeList.getInstance().
	 */
	private HomeList list;
	/**
	 * Called on every row tap without a null check, so it must be set before rows can be clicked.
	 */
	private ItemClickListener itemClickListener;
	/**
	 * Called on every bind without a null check, so it must be set before the adapter is attached.
	 */
	private RecyclerScrolledListener scrolledListener;
	private FragmentActivity fragmentActivity;
	/**
	 * Source of the access_token sent with a pass-on request.
	 */
	private SharedPreferences prefs;
	private AlertDialog ad;
	/**
	 * Response body of the latest pass-on request. doInBackground writes it and onPostExecute
	 * parses it. It is reset to null before each request, so a failed request leaves nothing to
	 * parse.
	 */
	private String result;
	/**
	 * Caches both in memory and on disk, used for profile and link-preview images loaded through
	 * ImageLoader.
	 */
	private DisplayImageOptions options;
	/**
	 * Its profile-picture-update flag is raised after a successful pass-on.
	 */
	private RunRacePreferences preferences;

	public void setHomeRecyclerScrolledListener(
			RecyclerScrolledListener scrolledListener) {
		this.scrolledListener = scrolledListener;
	}

	public void setItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public HomeAdapter(FragmentActivity fragmentActivity, HomeList list,
			SharedPreferences p,RunRacePreferences preferences) {
		this.fragmentActivity = fragmentActivity;
		this.list = list;
		prefs = p;
		this.preferences = preferences;
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).build();

	}

	/**
	 * Looks up each child view once per inflated row, so binding does not repeat findViewById for
	 * recycled rows.
	 */
	public class MyViewHolder extends RecyclerView.ViewHolder {

		public TextView date, desc, like_count, comment_count, userdesc,
				userdesc1, commentsText, user, sharecount, likes_static_txt;
		public ImageView timeline_pic;
		public ImageView profile_img, likeunlikebutton, sharepost,commenticon;
		public LinearLayout pointlayout,sharedlayout;
		public ImageView pointimg;
		public LinearLayout link_preview, link_noImge;
		public TextView link_preview_title, link_preview_url,
				link_preview_description;
		public ImageView link_preview_image_post;
		public ProgressBar link_progress;
		public TextView text_post, miles_text, miles;
		public LinearLayout jLayout;
		public TextView calories, duration, text_miles,
				text_min_miles;
		public TextView temp, text_temp;
		public TextView medaledText;
		public ImageView jimg;
		public TextView jchallenge, jtitle, jdate, jchallengetime, jgoal,
				jhowtowin, jusername;
		public ImageView img;
		public TextView optoutofchallenge;

		public LinearLayout lowerBar, middleBar;

		public ImageView cameraimage;
		public ImageView screenshotimage;
		public TextView startampmtime, endampmtime;
        public TextView message;
		public ImageView milestoneimage;
		public TextView Avgpace;

		public MyViewHolder(View itemView) {
			super(itemView);
			
			if (itemView != null) {
				likes_static_txt=(TextView) itemView.findViewById(R.id.likes_static_txt);
				commentsText=(TextView) itemView.findViewById(R.id.comments_static_txt);
				sharedlayout=(LinearLayout) itemView.findViewById(R.id.sharedlayout);
				commenticon=(ImageView) itemView.findViewById(R.id.commenticon);
				sharepost=(ImageView) itemView.findViewById(R.id.sharepost);
				profile_img = (ImageView) itemView
						.findViewById(R.id.profile_image);
				timeline_pic = (ImageView) itemView
						.findViewById(R.id.cover_image);
				date = (TextView) itemView.findViewById(R.id.news_date);
				like_count = (TextView) itemView.findViewById(R.id.no_likes);
				comment_count = (TextView) itemView
						.findViewById(R.id.no_comments);
				desc = (TextView) itemView.findViewById(R.id.desc_text);
				likeunlikebutton = (ImageView) itemView
						.findViewById(R.id.likeunlikebutton);
				sharecount=(TextView) itemView.findViewById(R.id.sharecount);
				userdesc = (TextView) itemView.findViewById(R.id.user_desc);
				userdesc1 = (TextView) itemView.findViewById(R.id.user_desc1);
				pointlayout=(LinearLayout) itemView.findViewById(R.id.morebuttonlayout);
				pointimg = (ImageView) itemView.findViewById(R.id.pointimg);
				user = (TextView) itemView.findViewById(R.id.user_text);
				link_preview_title = (TextView) itemView
						.findViewById(R.id.title);
				link_preview_url = (TextView) itemView.findViewById(R.id.url);
				link_preview_description = (TextView) itemView
						.findViewById(R.id.description);
				link_preview_image_post = (ImageView) itemView
						.findViewById(R.id.image_post);
				link_preview = (LinearLayout) itemView
						.findViewById(R.id.link_preview);
				link_noImge = (LinearLayout) itemView
						.findViewById(R.id.info_wrap);
				link_progress = (ProgressBar) itemView
						.findViewById(R.id.link_progress);
			}

		}
	}

	/**
	 * Inflates with attachToRoot false because RecyclerView attaches the row itself. The parent is
	 * still passed so the layout params from the row XML apply. viewType is ignored since there is
	 * one row layout.
	 */
	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent,

	int viewType) {
		Log.e("onCreateViewHolder", "-----------");
		View itemView = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.walladapter, parent, false);

		return new MyViewHolder(itemView);

	}

	@Override
	public void onBindViewHolder(final MyViewHolder holder, final int position) {
		final UserFeed ufeed = list.get(position);

		holder.pointimg.setVisibility(View.VISIBLE);
		holder.pointlayout.setVisibility(View.VISIBLE);
		// The report button is shown for every entry, and a tap opens the report alert for this
		// row's feed.
		holder.pointlayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GlobalConstants.ShowReportAlert(fragmentActivity, ufeed);
			}
		});
		// The description is hidden for workout entries and for empty non-null descriptions.
		// Otherwise backslashes are stripped, so a stored "it\'s" is shown as "it's".
		if ((ufeed.getFeed_type() != null && ufeed.getFeed_type().equals(
				"workout"))
				|| (ufeed.getFeed_desc() != null && ufeed.getFeed_desc()
						.length() == 0)) {

			holder.desc.setVisibility(View.GONE);

		} else {

			holder.desc.setVisibility(View.VISIBLE);

			String feed_desc_txt = ufeed.getFeed_desc();
			if (feed_desc_txt.contains("\\")) {
				String fed_desc = feed_desc_txt.replace("\\", "");
				holder.desc.setText(fed_desc);
			} else {
				holder.desc.setText(feed_desc_txt);
			}

		}

		holder.like_count.setText(ufeed.getLikes_count());
		// Likes and comments counts must be integer strings, because parseInt throws on anything
		// else. A count of 0 or 1 gives the singular label and 2 or more the plural, so "1" shows
		// "1 Like" and "2" shows "2 Likes".
		if (Integer.parseInt(ufeed.getLikes_count()) >= 2) {
			holder.likes_static_txt.setText(" Likes");
		}else{
			holder.likes_static_txt.setText(" Like");
		}
		
		holder.comment_count.setText(ufeed.getComments_count());
		if (Integer.parseInt(ufeed.getComments_count()) >= 2) {
			holder.commentsText.setText(" Comments");
		}else{
			holder.commentsText.setText(" Comment");
		}
		holder.date.setText(ufeed.getFeed_date());
		// HasLiked "1" shows the filled icon and an unlike handler, and "0" shows the blank icon
		// and a like handler. Any other value leaves the icon and listener from the holder's
		// previous binding.
		if (ufeed.getHasLiked().equals("1")) {
			holder.likeunlikebutton
					.setImageResource(R.drawable.likebtnfilled);

			holder.likeunlikebutton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.e("onclick", "onclick");
					// The UI is updated optimistically: the request starts, then the count and
					// flag change locally without waiting for the reply. The disabled button
					// blocks a second tap until the task re-enables it in onPostExecute.
					new UnLikeService(position, holder.likeunlikebutton,
							ufeed.getUser_id(), ufeed.getFeed_id()).execute();
					holder.likeunlikebutton.setEnabled(false);
					// The count is read from the singleton entry rather than ufeed, then
					// decremented, so "3" becomes "2".
					int unliking = Integer.parseInt(""
							+ HomeList.getInstance().get(position)
									.getLikes_count());
					unliking = unliking - 1;
					String likeCountStr = "" + unliking;
					UserFeed nc = HomeList.getInstance().get(position);
					nc.setHasLiked("0");
					nc.setLikes_count(likeCountStr);
					// Removing and re-adding at the same index keeps the order of entries. The
					// full refresh that follows rebinds this row, so it now gets the like handler.
					HomeList.getInstance().remove(position);
					HomeList.getInstance().add(position, nc);
					notifyDataSetChanged();
					GlobalConstants.playSound(fragmentActivity);

				}
			});
		} else if (ufeed.getHasLiked().equals("0")) {
			holder.likeunlikebutton
					.setImageResource(R.drawable.likebtnblank);
			holder.likeunlikebutton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Mirror of the unlike path. The count is incremented, so "0" becomes "1", and
					// HasLiked becomes "1", so the rebind installs the unlike handler.
					new LikeService(position, holder.likeunlikebutton,
							ufeed.getUser_id(), ufeed.getFeed_id()).execute();
					holder.likeunlikebutton.setEnabled(false);
					int liking = Integer.parseInt(""
							+ HomeList.getInstance().get(position)
									.getLikes_count());
					liking = liking + 1;
					String likeCountStr = "" + liking;
					UserFeed nc = HomeList.getInstance().get(position);
					nc.setHasLiked("1");
					nc.setLikes_count(likeCountStr);
					HomeList.getInstance().remove(position);
					HomeList.getInstance().add(position, nc);
					notifyDataSetChanged();
					GlobalConstants.playSound(fragmentActivity);

				}
			});
		}
		// With no shared description, the name line shows only the username, clickable over its
		// full length. With one, the shared description is shown and only its first
		// username-length characters are clickable. For example, a username of "Ann" makes
		// characters 0 to 3 open the profile.
		if (ufeed.getShareddesc().equals("")) {
			holder.user.setText(ufeed.getUsername()); 
			holder.user.setTextColor(Color.parseColor("#1a8afd"));
			holder.user.setVisibility(View.GONE);
			holder.userdesc.setVisibility(View.GONE);
			holder.userdesc1.setVisibility(View.VISIBLE); 
			String orignaldesc = ufeed.getUsername();   
			
			int userNameLength = ufeed.getUsername().length();
			SpannableStringBuilder spanTxt = GlobalConstants
					.getSpannedString(fragmentActivity, orignaldesc,
							userNameLength);

			spanTxt.setSpan(new ClickableSpan() {

				@Override
				public void onClick(View widget) {

					ClickEvent(ufeed); 

				}

				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);

					ds.setUnderlineText(false);
					ds.setColor(Color.parseColor("#1a8afd"));

				}
			}, 0, ufeed.getUsername().length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  
			
			holder.userdesc1.setText(spanTxt); 
			// LinkMovementMethod is what makes the ClickableSpan receive taps. The transparent
			// highlight stops the tapped span from being tinted.
			holder.userdesc1.setMovementMethod(LinkMovementMethod.getInstance());
			holder.userdesc1.setHighlightColor(Color.TRANSPARENT); 
		} else {
			
			holder.userdesc1.setVisibility(View.VISIBLE);  
			holder.user.setText(""+ufeed.getUsername());  
			holder.user.setTextColor(Color.parseColor("#1a8afd")); 
			String ce_desc_txt = ufeed.getUsername();
			String orignaldesc = ufeed.getShareddesc();
			int userNameLength = ce_desc_txt.length();				
			holder.user.setVisibility(View.GONE);
			SpannableStringBuilder spanTxt = GlobalConstants
					.getSpannedString(fragmentActivity, orignaldesc,
							userNameLength);

			spanTxt.setSpan(new ClickableSpan() {

				@Override
				public void onClick(View widget) {

					ClickEvent(ufeed);

				}

				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);

					ds.setUnderlineText(false);
					ds.setColor(Color.parseColor("#1a8afd"));

				}
			}, 0, userNameLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			holder.userdesc1.setText(spanTxt);
			holder.userdesc1.setMovementMethod(LinkMovementMethod.getInstance());
			holder.userdesc1.setHighlightColor(Color.TRANSPARENT);
		}

		// The hidden user label, the profile image and the name span all open the profile through
		// ClickEvent.
		holder.user.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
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
		// An empty or "0" share flag counts as not yet shared. The value is captured here, so a
		// tap acts on the state from this binding until the list is refreshed.
		final String isShared=ufeed.getIsShared();
		if (isShared.equals("") || isShared.equals("0")) {
			holder.sharepost.setImageResource(R.drawable.shareicon);
		} else {
			holder.sharepost
					.setImageResource(R.drawable.shareiconselected);
		}
		holder.sharepost.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                if (isShared.equals("") || isShared.equals("0")) {
                	ShowAlert(ufeed.getUser_id(),ufeed.getFeed_id(),ufeed.getSharedPost_pic(),position);
				}else{
					ShowAlert();
				}
				
			}
		});
		// The post picture is expected to be non-null, with an empty string meaning none. When a
		// picture is shown, the link preview is hidden here, but a feed with has_link set shows
		// the preview again below, because that block runs later.
		String imgUrl = ufeed.getPost_pic();
		if (!imgUrl.equals("")) {
			System.out.println("imgUrl imgUrl: " + imgUrl);

			Picasso.with(fragmentActivity).load(imgUrl)
					.into(holder.timeline_pic);
			holder.timeline_pic.setVisibility(View.VISIBLE);
			holder.link_preview.setVisibility(View.GONE);
		} else {
			holder.timeline_pic.setVisibility(View.GONE);
		}
		holder.link_progress.setVisibility(View.GONE);

		// The link text area is laid out by weight at zero width. With a preview image it takes
		// weight 2 and tight padding. Without one it takes weight 3 and wider padding to fill the
		// row.
		if (ufeed.isHas_link()) {
			if (ufeed.getLink_preview_img_uri() != null
					&& !ufeed.getLink_preview_img_uri().trim().equals("")) {

				ImageLoader.getInstance().displayImage(
						ufeed.getLink_preview_img_uri(),
						holder.link_preview_image_post, options, null);
				holder.link_preview_image_post.setVisibility(View.VISIBLE);
				holder.link_noImge.setPadding(2, 2, 2, 2);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						0, LinearLayout.LayoutParams.WRAP_CONTENT, (float) 2);
				holder.link_noImge.setLayoutParams(params);

			} else {

				holder.link_preview_image_post.setVisibility(View.GONE);
				holder.link_noImge.setPadding(5, 5, 5, 5);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						0, LinearLayout.LayoutParams.WRAP_CONTENT, (float) 3);
				holder.link_noImge.setLayoutParams(params);
			}

			// The title and description are joined with a newline, and the title length marks the
			// span. A title of "News" gives a span over characters 0 to 4.
			if (!ufeed.getLink_preview_title().equals("")) {
				String linkPrevTitle = ufeed.getLink_preview_title();
				int userNameLength = linkPrevTitle.length();
				String linkPrevDescp = linkPrevTitle + "\n"
						+ ufeed.getLink_preview_desc();

				holder.link_preview_title
						.setText(GlobalConstants.getSpannedStringForLink(
								fragmentActivity, linkPrevDescp, userNameLength));
				holder.link_preview_title.setVisibility(View.VISIBLE);

			} else {
				holder.link_preview_title.setVisibility(View.GONE);

			}

			holder.link_preview_url.setText(ufeed.getLink_preview_url());
			holder.link_preview.setVisibility(View.VISIBLE);
			// Tapping the preview hands the link to whichever activity handles ACTION_VIEW for
			// that URI.
			holder.link_preview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(ufeed.getLink_preview_url()));
					fragmentActivity.startActivity(i);
				}
			});
			// When the description is only the text the preview replaces, it is hidden so the
			// preview is not duplicated.
			if (ufeed.getFeed_desc().trim()
					.equals(ufeed.getTitle_desc_to_be_replaced())) {
				holder.desc.setVisibility(View.GONE);
			}

			holder.link_preview.setVisibility(View.VISIBLE);

			holder.link_progress.setVisibility(View.GONE);

		} else {
			holder.link_preview.setVisibility(View.GONE);
		}

		String profileImg = ufeed.getProfile_img();
		// An empty profile image string falls back to the bundled default picture.
		if (!profileImg.equals("")) {

			ImageLoader.getInstance().displayImage(profileImg,
					holder.profile_img, options, null);

		} else {
			holder.profile_img
					.setImageResource(R.drawable.default_user_image_square);
		}

		holder.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				itemClickListener
						.OnItemClick(holder.itemView, position);
			}
		});

		// Each bound row is reported to the scroll listener. In a one-item list, position 0 is
		// also the last position, so isScrolledToLast is the call made.
		if (position == getItemCount() - 1) {
			scrolledListener
					.isScrolledToLast(holder.itemView);

		} else if (position == 0) {
			scrolledListener
					.isScrolledToFirst(holder.itemView);
		} else {
			scrolledListener
					.isScrolledTo(holder.itemView, position);
		}

	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	/**
	 * Reads from the adapter's own list. It throws if the position is outside that list.
	 */
	public UserFeed getItemAtPostion(int position) {
		return list.get(position);
	}

	/**
	 * Replaces the entry in place and rebinds every row.
	 */
	public void update_Adapter(int position, UserFeed feed) {
		list.set(position, feed);
		notifyDataSetChanged();
	}

	/**
	 * Does nothing unless the entry's access token is non-empty and not "0". The mode passed to
	 * BlockCode depends on the profile setting. A setting of "2" picks 0, 2 or 1 when IsFollow is
	 * "1", "2" or anything else. A setting of "3" picks 3, and any other setting picks 0. Any
	 * exception, such as a null field, is caught and only logged.
	 */
	void ClickEvent(UserFeed ufeed) {
		try {
			if (!ufeed.getAcessToken().equals("")
					&& !ufeed.getAcessToken().equals("0")) {
				String accesstoken = ufeed.getAcessToken();
				if (ufeed.getSee_my_prifile().equals("2")) {
					if (ufeed.getIsFollow().equals("1")) {
						if (accesstoken.length() > 0) {
							FollowAlert.getInstance().BlockCode(
									fragmentActivity, accesstoken, 0);
						}

					} else if (ufeed.getIsFollow().equals("2")) {
						FollowAlert.getInstance().BlockCode(fragmentActivity,
								accesstoken, 2);
					} else {
						FollowAlert.getInstance().BlockCode(fragmentActivity,
								accesstoken, 1);

					}
				} else if (ufeed.getSee_my_prifile().equals("3")) {
					FollowAlert.getInstance().BlockCode(fragmentActivity,
							accesstoken, 3);
				} else {
					if (accesstoken.length() > 0) {
						FollowAlert.getInstance().BlockCode(fragmentActivity,
								accesstoken, 0);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sends the like request off the UI thread. Its only UI effect is re-enabling the button that
	 * was disabled when it started.
	 */
	class LikeService extends AsyncTask<String, Integer, String> {
		private String userid, feedid;
		private ImageView likeunlikebutton;
		int pos = 0;

		public LikeService(int position, ImageView likeunlikebutton,
				String user_id, String feed_id) {
			pos = position;
			this.userid = user_id;
			this.feedid = feed_id;
			this.likeunlikebutton = likeunlikebutton;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... str) {
			// Stays "true" when the service call throws, since the exception is only logged.
			String statuscode = "true";

			try {
				// The final argument "0" selects liking, and the unlike task sends "1" with the
				// same other arguments.
				statuscode = WebServiceHandler.likeCommentService(
						fragmentActivity, userid, feedid, "likes", "", "0");

			} catch (Exception e) {
				e.printStackTrace();
			}
			return statuscode;
		}

		@Override
		protected void onPostExecute(String val) {
			super.onPostExecute(val);
			// The button is re-enabled whatever the service returned, allowing the next toggle.
			likeunlikebutton.setEnabled(true);
		}

	}

	/**
	 * Same request flow as LikeService but sent with "1", with the same button re-enabling on
	 * completion.
	 */
	class UnLikeService extends AsyncTask<String, Integer, String> {
		private String userid, feedid;
		private ImageView likeunlikebutton;
		int pos = 0;

		public UnLikeService(int position, ImageView likeunlikebutton,
				String user_id, String feed_id) {
			pos = position;
			this.userid = user_id;
			this.feedid = feed_id;
			this.likeunlikebutton = likeunlikebutton;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... str) {
			String statuscode = "true";

			try {
				statuscode = WebServiceHandler.likeCommentService(
						fragmentActivity, userid, feedid, "likes", "", "1");

			} catch (Exception e) {
				e.printStackTrace();
			}
			return statuscode;
		}

		@Override
		protected void onPostExecute(String val) {
			super.onPostExecute(val);
			likeunlikebutton.setEnabled(true);
		}

	}
	
	/**
	 * The positive slot carries the "No" label and only closes the dialog. The negative slot
	 * carries "Yes" and starts the pass-on request for this row's position.
	 */
	private void ShowAlert(final String userid, final String feedid, final String sharedpostpic, final int pos) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(fragmentActivity);

		builder.setTitle("Pass Post on");
		builder.setMessage("Do you want to Pass this post on?");

		builder.setPositiveButton("No", new DialogInterface.OnClickListener() {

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
	 * Shown for posts already passed on. Its empty OK handler relies on the dialog closing itself
	 * on a button press.
	 */
	private void ShowAlert() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(fragmentActivity);

		builder.setTitle("Pass Post");
		builder.setMessage("You have already passed this post on.");

		builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

			}

		});

		ad = builder.create();
		ad.show();
	}



	/**
	 * Posts a pass-on request and, on a code "1" reply, marks the entry at pos as shared and
	 * raises its share count.
	 */
	class CallSharepost extends AsyncTask<Void, Void, Void> {
		private String userid, feedid, sharedpostpic;
		private int pos;
		private ProgressDialogFragment frag;

		public CallSharepost(String userid, String feedid,
				String sharedpostpic, int position) {
			this.userid = userid;
			this.feedid = feedid;
			this.sharedpostpic = sharedpostpic;
			this.pos = position;
		}

		@Override
		protected Void doInBackground(Void... params) {
			result = null;
			try {
				JSONObject newinput_JsonObject = new JSONObject();

				newinput_JsonObject.put("access_token", ""
						+ prefs.getString("access_token", ""));
				newinput_JsonObject.put("feed_id", feedid);
				newinput_JsonObject.put("user_id", userid);
				newinput_JsonObject.put("sharedPost_pic", sharedpostpic);
				HttpClient httpclient = new DefaultHttpClient();
				try {
					HttpPost httppost = new HttpPost(
							GlobalConstants.BASE_URL + "challenge/sharePostDetail/format/json");
					Log.e("url", "http://203.0.113.10/runtwoapp/apps/index.php/api/challenge/sharePostDetail/format/json");
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
							1);
					nameValuePairs.add(new BasicNameValuePair("JsonObject",
							newinput_JsonObject.toString()));
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
							HTTP.UTF_8));
					HttpResponse response = httpclient.execute(httppost);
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
		 * If no body was stored, or it is not JSON with a "code" field, the JSONObject constructor
		 * or getString throws and the outer catch only logs it. Code "0" only shows the server's
		 * message. Code "1" also updates the list.
		 */
		@Override
		protected void onPostExecute(Void result1) {
			super.onPostExecute(result1);
			try {
				JSONObject outOBJ = new JSONObject(result);
				String status = outOBJ.getString("code") + "";
				Log.e("code", status);
				if (status.equals("0")) {
					String message = outOBJ.getString("message");
					Log.e("message", message);
					try {

						Toast.makeText(fragmentActivity, message, Toast.LENGTH_SHORT)
									.show();

					} catch (Exception e) {
						e.printStackTrace();
					}

				} else if (status.equals("1")) {

					String message = outOBJ.getString("message");
					Log.e("message", message);
					try {
						preferences.setProfilepicUpdate(true);
						Toast.makeText(fragmentActivity, message, Toast.LENGTH_SHORT)
									.show();
						// Replace the entry with a copy marked as shared and with the share count raised
						int sharingcountint = Integer.parseInt(""
								+ HomeList.getInstance().get(pos)
										.getSharedCount());
						// The share count must be an integer string, so "4" becomes "5".
						sharingcountint = sharingcountint + 1;
						String sharecountStr = "" + sharingcountint;
						UserFeed addedmodal = HomeList.getInstance().get(pos);
						addedmodal.setIsShared("1");
						addedmodal.setSharedCount(sharecountStr);

						addedmodal.setLikes_count(HomeList.getInstance()
								.get(pos).getLikes_count());

						addedmodal.setHasLiked(HomeList.getInstance()
								.get(pos).getHasLiked());

						addedmodal.setFeed_id(HomeList.getInstance().get(pos)
								.getFeed_id());
						addedmodal.setUser_id(HomeList.getInstance().get(pos)
								.getUser_id());
						addedmodal.setChallengedetails(HomeList.getInstance()
								.get(pos).getChallengedetails());
						addedmodal.setChallengeid(HomeList.getInstance()
								.get(pos).getChallengeid());
						addedmodal.setShareddesc(HomeList.getInstance()
								.get(pos).getShareddesc());
						addedmodal.setAcessToken(HomeList.getInstance()
								.get(pos).getAcessToken());
						addedmodal.setSee_my_prifile(HomeList.getInstance().get(pos).getSee_my_prifile());
						addedmodal.setIsFollow(HomeList.getInstance().get(pos).getIsFollow());
						addedmodal.setComments_count(HomeList.getInstance()
								.get(pos).getComments_count());
						addedmodal.setFeed_date(HomeList.getInstance()
								.get(pos).getFeed_date());
						addedmodal.setFeed_datetime(HomeList.getInstance()
								.get(pos).getFeed_datetime());
						addedmodal.setFeed_desc(HomeList.getInstance()
								.get(pos).getFeed_desc());
						addedmodal.setSharedPost_pic(HomeList.getInstance()
								.get(pos).getSharedPost_pic());
						addedmodal.setPost_pic(HomeList.getInstance()
								.get(pos).getPost_pic());
						addedmodal.setProfile_img(HomeList.getInstance()
								.get(pos).getProfile_img());
						addedmodal.setTimeline_pic(HomeList.getInstance()
								.get(pos).getTimeline_pic());
						addedmodal
								.setUsername(HomeList.getInstance().get(pos)
										.getUsername());
						// An entry with a post picture is stored with has_link false, so the
						// rebound row shows the picture and no link preview. Otherwise the link
						// fields are carried over.
						if (!addedmodal.getPost_pic().equals("")) {
							addedmodal.setHas_link(false);

						} else {
							addedmodal.setHas_link(HomeList.getInstance()
									.get(pos).isHas_link());
							addedmodal.setLink_preview_img_uri(HomeList
									.getInstance().get(pos)
									.getLink_preview_img_uri());

							addedmodal.setLink_preview_title(HomeList
									.getInstance().get(pos)
									.getLink_preview_title());
							addedmodal.setLink_preview_desc(HomeList
									.getInstance().get(pos)
									.getLink_preview_desc());
							addedmodal.setLink_preview_url(HomeList
									.getInstance().get(pos)
									.getLink_preview_url());

						}

						// Removing and re-adding at pos keeps the entry's place in the feed. The
						// refresh then rebinds the row with the selected share icon and the
						// already-shared tap handler.
						HomeList.getInstance().remove(pos);
						HomeList.getInstance().add(pos, addedmodal);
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

}
