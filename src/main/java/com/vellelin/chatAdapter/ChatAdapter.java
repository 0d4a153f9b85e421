/*
 * Feeds a list view with chat message rows, each showing either linkified text or an image
 * attachment, plus a caption with the sender and the elapsed time. getView recycles rows through a
 * ViewHolder and decides whether the message is the current user's. It then stores the message in
 * the holder and calls setAlignment, which lays the row out left or right and hands off to
 * LoadChat for the body. An image attachment is read from a local cache file when one exists;
 * otherwise a download starts, and its result is applied only if the holder still shows the same
 * message. The message list is the caller's own and grows through the add methods.
 */
package com.vellelin.chatAdapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.content.QBContent;
import com.quickblox.core.QBEntityCallbackImpl;
import com.quickblox.core.QBProgressCallback;
import com.quickblox.users.model.QBUser;
import com.vellelin.R;
import com.vellelin.chatcore.ChatService;
import com.vellelin.constants.GlobalConstants;
import com.vellelin.utils.PhotoUtil;

import java.io.File;
import java.io.InputStream;
import java.util.List;

/**
 * Left and right gravity are set explicitly so each side's bubbles stay on a fixed side; the
 * annotation silences the lint warning about that.
 */
@SuppressLint("RtlHardcoded")
public class ChatAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	/**
	 * The same list object the caller passed in; the add methods write into it directly.
	 */
	private final List<QBChatMessage> chatMessages;
	private Activity context;
	/**
	 * Captured once in the constructor; while it is null, getView never sets isOutgoing.
	 */
	private QBUser currentUser = null;
	/**
	 * Reassigned on every getView call; it supplies the logged-in id, stored as text under
	 * quickbox_id.
	 */
	private SharedPreferences prefs;

	public ChatAdapter(Activity context, final List<QBChatMessage> chatMessages) {
		this.context = context;
		this.chatMessages = chatMessages;
		this.currentUser = ChatService.getInstance().getCurrentUser();
		this.inflater= ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
	}

	/**
	 * Tolerates a null list by reporting zero rows.
	 */
	public int getCount() {
		if (this.chatMessages != null)
			return this.chatMessages.size();
		return 0;
	}

	/**
	 * Cache of a row's child views, stored as the row's tag so that recycled rows skip the view
	 * lookups.
	 */
	private static class ViewHolder {
		/**
		 * Records which message the row shows now; the download callback compares it by reference
		 * to see whether the row has been recycled.
		 */
		public Object chatMessage;
		public boolean isOutgoing;
		public TextView txtMessage;
		public TextView txtInfo;
		public LinearLayout content;
		public LinearLayout contentWithBG;
		public ImageView chatImage;
	}

	/**
	 * Returns null when no list was supplied; otherwise the position must lie within the list.
	 */
	public QBChatMessage getItem(int paramInt) {
		if (this.chatMessages != null)
			return this.chatMessages.get(paramInt);
		return null;
	}

	/**
	 * The position doubles as the id, so an id changes when items are inserted before it.
	 */
	public long getItemId(int paramInt) {
		return paramInt;
	}

	/**
	 * Fills the row body. A message whose properties carry a non-null fileID shows the image view
	 * and hides the text; any other message shows its body as text with clickable web links. It
	 * must run after holder.chatMessage is set, because it reads the message from there.
	 */
	private void LoadChat(final ViewHolder holder) {
		final QBChatMessage message = (QBChatMessage) holder.chatMessage;

		if(message.getProperties().containsKey("fileID") && message.getProperty("fileID") != null){
			holder.txtMessage.setVisibility(View.GONE); 
			holder.chatImage.setVisibility(View.VISIBLE);
			
			// The id is kept as text for the cache lookup and the dialog, and is parsed back to an
			// int for the download.
			final String fileID = "" + message.getProperty("fileID");

			// A cached file lets the image be decoded at once, without a network request.
			File image = GlobalConstants.getChatImage(fileID);
			if(image != null){ 
				BitmapFactory.Options options=new BitmapFactory.Options();
				options.inPreferredConfig=Bitmap.Config.ARGB_8888;
				holder.chatImage.setImageBitmap(BitmapFactory.decodeFile(image.getAbsolutePath(), options));
			}else if(fileID != null && !fileID.equalsIgnoreCase("null")){
				// The app icon stands in while the download runs, so a recycled row does not keep
				// the previous message's picture.
				holder.chatImage.setImageResource(R.drawable.app_icon);
				
				QBContent.downloadFileTask(Integer.parseInt(fileID), new QBEntityCallbackImpl<InputStream>(){
					
					@Override
					public void onSuccess(InputStream inputStream, Bundle params) {
						if(inputStream != null){
							
							// The stream is written to the cache first; the on-screen image
							// changes only when the save reports success.
							if(GlobalConstants.saveChatImage(Integer.parseInt(fileID), inputStream)){
								final File file = GlobalConstants.getChatImage(fileID);
								
								try {
									int degree;

									// The angle that degree reads from the saved file's EXIF
									// orientation goes to PhotoUtil.rotate; any failure here is
									// only logged, and the decode below still runs.
									final Uri chatImageUri = Uri.fromFile(file);
									degree = degree(chatImageUri.getPath());
									PhotoUtil.rotate(chatImageUri, degree,context);
								} catch (Exception e) {
									e.printStackTrace();
								}
								
								// The holder may have been rebound to another message during the
								// download; this reference check keeps a late result out of the
								// wrong row.
								if(file != null && holder.chatMessage == message){
									BitmapFactory.Options options=new BitmapFactory.Options();
											options.inPreferredConfig=Bitmap.Config.ARGB_8888;
									holder.chatImage.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath(), options));
								}
							}
						}
					}
					
					@Override
					public void onError(List<String> errors) {
						
					}
				}, new QBProgressCallback() {
					@Override
					public void onProgressUpdate(int progress) {
					}
				});
			}
			
			// Tapping the image opens it enlarged through showDialog, which reads the cached file
			// again.
			holder.chatImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Log.i("LOADIMAGE", "File Id:"+fileID);
					showDialog(fileID);
				}
			});
		}else{
			// Both visibilities are reset because a recycled row may last have shown an image.
			holder.txtMessage.setVisibility(View.VISIBLE);
			holder.chatImage.setVisibility(View.GONE);
			holder.txtMessage.setText(message.getBody());
			Linkify.addLinks(holder.txtMessage,Linkify.WEB_URLS);
		}
	}



	/**
	 * Shortens an elapsed-time phrase to its largest unit. Day and hour phrases keep the text
	 * before the first comma, minute phrases keep the text before the first "and", and second
	 * phrases are returned whole. For example, "2 days, 3 hours" yields "2 days", and "5 minutes
	 * and 10 seconds" yields "5 minutes " with a trailing space. Text that holds none of these
	 * words yields null.
	 */
	public String getTimeOfChat(String time)
	{
		String timeSub = null;

		if (time.contains("day") || time.contains("days")) {
			timeSub = time.split(",")[0];

		} else if (time.contains("hour") || time.contains("hours")) {
			timeSub = time.split(",")[0];

		} else if (time.contains("minute") || time.contains("minutes")) {
			timeSub = time.split("and")[0];

		} else if (time.contains("second") || time.contains("seconds")) {
			timeSub = time;

		}

		return timeSub;

	}
	/**
	 * Binds one row: it reuses or inflates the view, marks the message outgoing when there is no
	 * sender id or the sender is the current user, stores the message and lays the row out, and
	 * then writes the caption. The caption starts with "Me" when the sender id is null or equals
	 * the stored quickbox_id, and otherwise with the sender's full name; the shortened elapsed
	 * time follows.
	 */
	public View getView(final int paramInt, View paramView, ViewGroup paramViewGroup) {
		ViewHolder holder;

		if (paramView == null)
		{

			paramView = inflater.inflate(R.layout.list_item_message, null);
			holder = createViewHolder(paramView);
			paramView.setTag(holder);
		} else {

			holder = (ViewHolder) paramView.getTag();
		} 


		final QBChatMessage chatMessage = getItem(paramInt);
		try{
			// When currentUser is null the flag keeps its old value, so a recycled row keeps its
			// previous alignment.
			if(currentUser != null)
				holder.isOutgoing = chatMessage.getSenderId() == null || chatMessage.getSenderId().equals(currentUser.getId());
		}catch(Exception e){e.printStackTrace();}

		// Must be set before setAlignment, because that method ends in LoadChat, which reads the
		// message from the holder.
		holder.chatMessage = chatMessage;
		setAlignment(holder);

		Log.e("body",""+chatMessage.getBody());
		prefs = context.getSharedPreferences("racepace_prefs", Context.MODE_PRIVATE);
		if (chatMessage.getSenderId() != null) {
			QBUser dialogUser = ChatService.getInstance()
					.getDialogUser(chatMessage.getSenderId());

			// Joining to an empty string turns a null full name into the text "null".
			String fullname = "" + dialogUser.getFullName();
			Log.e("fullname", fullname);

			Log.e("chatmessage senderID", ""+chatMessage.getSenderId() +"/"+prefs.getString("quickbox_id", ""));
			// The boxed sender id is unboxed and compared as a number with the stored id parsed
			// from text.
			if(chatMessage.getSenderId() == Integer.parseInt(prefs.getString("quickbox_id", "")))
			{
				Log.e("SAME", fullname);
				String timeText = getTimeText(chatMessage);

				timeText= getTimeOfChat(timeText);

				// A seconds phrase starts with its number. For "3 seconds" the first space sits at
				// index 1, the parsed number is 3, and since that is under 4 the caption reads
				// "Me: now"; "10 seconds" stays "Me: 10 seconds".
				if(timeText.contains("second"))
				{
					int nameIndex = timeText.indexOf(" ");
					String subname = timeText.substring(0, nameIndex);
					int secondSub = Integer.parseInt(subname);

					if(secondSub <4)
					{
						holder.txtInfo.setText("Me" + ": "
								+ "now");
					} 
					else {
						holder.txtInfo.setText("Me" + ": "
								+  timeText);
					}


				}
				else
				{
					holder.txtInfo.setText("Me" + ": "
							+  timeText);

				}
			}
			else
			{
				Log.e("NOT", fullname);

				String timeText = getTimeText(chatMessage);

				timeText= getTimeOfChat(timeText);

				// Messages from others always show the shortened time, with no under-four-seconds
				// "now" rule.
				holder.txtInfo.setText(fullname + ": "
						+ timeText);
			}
		} else {
			

			// A message without a sender id counts as the user's own; this local string is only
			// logged, and the caption uses "Me".
			String fullname = "ME";
			Log.e("fullname in ME", fullname);

			String timeText = getTimeText(chatMessage);
			timeText= getTimeOfChat(timeText);
			Log.e("Message Time", ""+timeText);
			// The same under-four-seconds "now" rule as the branch for the user's own id.
			if(timeText.contains("second"))
			{
				int nameIndex = timeText.indexOf(" ");
				String subname = timeText.substring(0, nameIndex);
				int secondSub = Integer.parseInt(subname);

				if(secondSub <4)
				{
					holder.txtInfo.setText("Me" + ": "
							+ "now");

				}
				else
				{

					holder.txtInfo.setText("Me" + ": "
							+ timeText);

				}

			}
			else
			{
			holder.txtInfo.setText("Me" + ": "
					+ timeText);
			}
		}

		return paramView;
	}

	/**
	 * Appends to the shared list; neither add method notifies observers, so the list view shows
	 * new items only after the data set is reported as changed.
	 */
	public void add(QBChatMessage paramQBChatMessage) {
		this.chatMessages.add(paramQBChatMessage);
	}

	public void add(List<QBChatMessage> paramList) {
		this.chatMessages.addAll(paramList);
	}

	/**
	 * Both branches write every layout property, because a recycled row keeps the previous row's
	 * params. Rows not marked outgoing get outgoing_message_bg and go left; outgoing rows get
	 * incoming_message_bg and go right. The method ends by loading the body through LoadChat.
	 */
	private void setAlignment(ViewHolder holder) {
		if (!holder.isOutgoing) {
			holder.contentWithBG.setBackgroundResource(R.drawable.outgoing_message_bg);

			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)holder.contentWithBG.getLayoutParams();
			layoutParams.gravity = Gravity.LEFT;
			holder.contentWithBG.setLayoutParams(layoutParams);

			RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams)holder.content.getLayoutParams();
			// Adding one side rule and removing the other keeps a recycled row from holding both
			// rules at once.
			contentParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			contentParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			holder.content.setLayoutParams(contentParams);

			LinearLayout.LayoutParams chatMessText = (LinearLayout.LayoutParams)holder.txtMessage.getLayoutParams();
			chatMessText.gravity=Gravity.LEFT;
			holder.txtMessage.setLayoutParams(chatMessText);

			LinearLayout.LayoutParams chatInfoTxt = (LinearLayout.LayoutParams)holder.txtInfo.getLayoutParams();
			chatInfoTxt.gravity=Gravity.LEFT;
			holder.txtInfo.setLayoutParams(chatInfoTxt);
			LinearLayout.LayoutParams chatIm = (LinearLayout.LayoutParams)holder.chatImage.getLayoutParams();
			chatIm.gravity=Gravity.LEFT;
			holder.chatImage.setLayoutParams(chatIm);

		} 
		else if (holder.isOutgoing) {
			holder.contentWithBG.setBackgroundResource(R.drawable.incoming_message_bg);

			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)holder.contentWithBG.getLayoutParams();
			layoutParams.gravity = Gravity.RIGHT;
			holder.contentWithBG.setLayoutParams(layoutParams);

			RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams)holder.content.getLayoutParams();
			contentParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			contentParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
			holder.content.setLayoutParams(contentParams);

			LinearLayout.LayoutParams chatMessText = (LinearLayout.LayoutParams)holder.txtMessage.getLayoutParams();
			chatMessText.gravity=Gravity.RIGHT;
			holder.txtMessage.setLayoutParams(chatMessText);

			LinearLayout.LayoutParams chatInfoTxt = (LinearLayout.LayoutParams)holder.txtInfo.getLayoutParams();
			chatInfoTxt.gravity=Gravity.RIGHT;
			holder.txtInfo.setLayoutParams(chatInfoTxt);
			LinearLayout.LayoutParams chatIm = (LinearLayout.LayoutParams)holder.chatImage.getLayoutParams();
			chatIm.gravity=Gravity.RIGHT;
			holder.chatImage.setLayoutParams(chatIm);
		}
		LoadChat(holder);
	}
	/**
	 * Looks up the child views once per inflated row; getView fills in isOutgoing and chatMessage
	 * later.
	 */
	private ViewHolder createViewHolder(View v)
	{
		ViewHolder holder = new ViewHolder();
		holder.chatImage=(ImageView)v.findViewById(R.id.contentImage);
		holder.txtMessage=(TextView)v.findViewById(R.id.txtMessage);
		holder.content=(LinearLayout)v.findViewById(R.id.content);
		holder.contentWithBG=(LinearLayout)v.findViewById(R.id.contentWithBackground);
		holder.txtInfo=(TextView)v.findViewById(R.id.txtInfo);
		return holder;
	}

	/**
	 * getDateSent is treated as seconds and scaled to milliseconds. The 1000L literal makes the
	 * product a long, since a seconds value such as 1,700,000,000 times 1000 would exceed the int
	 * range.
	 */
	private String getTimeText(QBChatMessage message) {
		return TimeUtils.millisToLongDHMS(message.getDateSent() * 1000L);
	}

	/**
	 * Shows the cached image for fileID in a dialog without a title, at least 10 pixels smaller
	 * than the display in each direction. With no cached file, the dialog opens on an empty image
	 * view. Tapping the image closes the dialog.
	 */
	private void showDialog(final String fileID)
	{	
		final Dialog dialog =new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		ImageView image=new ImageView(context);
		image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		image.setMinimumWidth(context.getWindowManager().getDefaultDisplay().getWidth() - 10);
		image.setMinimumHeight(context.getWindowManager().getDefaultDisplay().getHeight() - 10);
		File chatImage = GlobalConstants.getChatImage(fileID);
		if(chatImage != null)
		{
			BitmapFactory.Options options=new BitmapFactory.Options();
			options.inPreferredConfig=Bitmap.Config.ARGB_8888;
			image.setImageBitmap(BitmapFactory.decodeFile(chatImage.getAbsolutePath(),options));
		}
		dialog.setContentView(image);
		image.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Maps the EXIF orientation tag of the file at pathStr to an angle: "6" gives 90, "3" gives
	 * 180, "8" gives 270, and any other value gives 0. An absent tag ends in the catch block, and
	 * the method returns 0.
	 */
	private int degree(String pathStr) {
		// check the rotation of the image and display it properly
		Matrix matrix;
		int rotate=0;
		try {
			matrix = new Matrix();
			ExifInterface exif2 = new ExifInterface(pathStr);
			String orientString = exif2.getAttribute(ExifInterface.TAG_ORIENTATION);
			if (!orientString.equals(1)) {
				if(orientString.equals("6")){
					matrix.postRotate(90);
					rotate=90;
				}else if(orientString.equals("3")){
					matrix.postRotate(180);
					rotate=180;
				}else if(orientString.equals("8")){
					matrix.postRotate(270);
					rotate=270;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rotate;
	}
}
