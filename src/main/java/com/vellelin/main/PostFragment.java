/*
 * Composes a post: onCreate fills the text and an initial picture from the intent, and the photo
 * dialog and onActivityResult can replace that picture. All of them go through setPicture, which
 * keeps the shared picture field and the preview in step. On Post, the click handler checks for
 * content and network, then either posts at once, when there is a picture or no link, or first
 * crawls the first link for a preview. CreateFeed sends everything as one JSON form field, and a
 * reply code of "1" closes the screen.
 */
package com.vellelin.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.link_preview_library.LinkPreviewCallback;
import com.link_preview_library.SourceContent;
import com.link_preview_library.TextCrawler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.vellelin.R;
import com.vellelin.constants.GlobalConstants;
import com.vellelin.utils.Base64;
import com.vellelin.utils.ImageFileManipulation;
import com.vellelin.utils.RunRacePreferences;
import com.vellelin.utils.RunRaceUtils;
import com.vellelin.utils.Utils;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The new-post composer. Extras: "type" ("0" text only, "1" the private file named by "image",
 * else a picture URL or path), "desc" (pre-filled text), "action" ("sendToProfile" shows the Me tab
 * afterwards). Posts text, a picture or a link with its preview to friend/createUserFeed.
 */
public class PostFragment extends Activity implements View.OnClickListener {
	/**
	 * The request code tells onActivityResult whether to read a camera thumbnail or decode a
	 * gallery URI.
	 */
	private static final int IMAGE_GALLERY = 0, IMAGE_CAMERA = 1;
	private EditText postText;
	private ImageView postImage;
	private Bitmap picture;
	private ProgressDialog progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_fragment);
		ActionBarRun actionbar = (ActionBarRun) findViewById(R.id.action_bar);
		actionbar.findViewById(R.id.menu_icon).setVisibility(View.GONE);
		actionbar.findViewById(R.id.backbar).setVisibility(View.VISIBLE);
		actionbar.findViewById(R.id.backbutton).setVisibility(View.VISIBLE);
		actionbar.findViewById(R.id.backbutton).setOnClickListener(v -> finish());
		postText = (EditText) findViewById(R.id.post_text);
		postImage = (ImageView) findViewById(R.id.post_image);
		findViewById(R.id.add_photo).setOnClickListener(this);
		findViewById(R.id.post_btn).setOnClickListener(this);

		String desc = getIntent().getStringExtra("desc");
		if (desc != null)
			postText.setText(Html.fromHtml(desc));
		// The concatenation turns a missing extra into the string "null" rather than null, so the
		// string checks below cannot throw.
		String type = "" + getIntent().getStringExtra("type");
		// Any failure to load the initial picture is only logged, leaving picture unset.
		try {
			if (type.equals("1"))
				setPicture(BitmapFactory.decodeStream(openFileInput(getIntent().getStringExtra("image"))));
			else if (type.startsWith("http"))
				ImageLoader.getInstance().loadImage(type, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String uri, View view, Bitmap loaded) {
						setPicture(loaded);
					}
				});
			else if (!type.equals("0"))
				setPicture(Utils.reduceImageSize(type));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setPicture(Bitmap bitmap) {
		picture = bitmap;
		postImage.setImageBitmap(bitmap);
		// A null bitmap hides the preview and clears picture, so a post then needs text.
		postImage.setVisibility(bitmap == null ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.add_photo) {
			new AlertDialog.Builder(this).setTitle("Choose Action")
					.setItems(new String[] { "Camera", "Gallery", "Cancel" }, (dialog, which) -> {
						// The camera opens only when the permission check passes; Cancel and a
						// refused permission do nothing.
						if (which == 0 && Utils.checkCameraPermission(this))
							startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), IMAGE_CAMERA);
						else if (which == 1)
							startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), IMAGE_GALLERY);
					}).show();
			return;
		}
		final String text = postText.getText().toString().trim();
		// A post needs text or a picture; whitespace-only text counts as empty.
		if (text.length() == 0 && picture == null) {
			postText.setError("Enter some value");
			return;
		}
		if (!Utils.isNetWorking(this)) {
			RunRaceUtils.getAlertDialog(this, "NO INTERNET CONNECTION").show();
			return;
		}
		progress = ProgressDialog.show(this, "", "Posting...");
		ArrayList<String> links = Utils.pullLinks(text);
		// A picture takes precedence over links, so they are not previewed; the empty URL and null
		// preview make CreateFeed send no link fields.
		if (picture != null || links.isEmpty()) {
			new CreateFeed(text, "", null).execute();
			return;
		}
		final String url = links.get(0).toLowerCase().startsWith("http") ? links.get(0) : "http://" + links.get(0);
		new TextCrawler().makePreview(new LinkPreviewCallback() {
			@Override
			public void onPre() {
			}

			@Override
			public void onPos(SourceContent content, boolean isNull) {
				// A null result or an empty final URL drops the preview, but the text is still
				// posted; the progress dialog stays up until CreateFeed finishes.
				new CreateFeed(text, url, isNull || content.getFinalUrl().equals("") ? null : content).execute();
			}
		}, url);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			if (resultCode == RESULT_OK && data != null)
				setPicture(requestCode == IMAGE_CAMERA ? (Bitmap) data.getExtras().get("data")
						: UpdateProfilePicActivity.decode(this, data.getData()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Posts the text, the picture (Base64 JPEG) or the link preview; a null preview sends no link. */
	private class CreateFeed extends AsyncTask<Void, Void, String> {
		private final String text, url;
		private final SourceContent link;

		CreateFeed(String text, String url, SourceContent link) {
			this.text = text;
			this.url = url;
			this.link = link;
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				SharedPreferences prefs = getSharedPreferences("racepace_prefs", MODE_PRIVATE);
				String image = "";
				if (picture != null) {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					// The JPEG is compressed at quality 90 and Base64-encoded; without a picture,
					// image stays "" and img_name is sent empty.
					picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
					image = Base64.encodeBytes(out.toByteArray());
				}
				JSONObject child = new JSONObject();
				child.put("access_token", prefs.getString("access_token", ""));
				// escapeJava turns quotes, line breaks and non-ASCII characters into Java escape
				// sequences, so a line break travels as the two characters \n.
				child.put("post_desc", StringEscapeUtils.escapeJava(text));
				child.put("feed_type", "normal");
				child.put("resizeImg", "1");
				child.put("profile_image", image);
				child.put("img_name", image.length() > 0 ? ImageFileManipulation.getFileName() + ".jpg" : "");
				child.put("containsLink", link != null);
				child.put("linkURL", link != null ? url : "");
				// Only the first image the crawler found is sent.
				child.put("linkImage", link != null && link.getImages().size() > 0 ? link.getImages().get(0) : "");
				child.put("linkTitle", link != null ? link.getTitle() : "");
				child.put("linkDescription", link != null ? link.getDescription() : "");
				HttpPost post = new HttpPost(GlobalConstants.BASE_URL + "friend/createUserFeed/format/json");
				List<NameValuePair> pairs = new ArrayList<NameValuePair>(1);
				// The whole payload goes as one URL-encoded UTF-8 form field named "JsonObject".
				pairs.add(new BasicNameValuePair("JsonObject", child.toString()));
				post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
				HttpResponse response = new DefaultHttpClient().execute(post);
				return EntityUtils.toString(response.getEntity());
			} catch (Exception e) {
				e.printStackTrace();
				// A null result makes the JSON parsing in onPostExecute throw, which lands in its
				// catch and shows the connection error.
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// The guard keeps a dialog that has already gone from being dismissed twice.
			if (progress != null && progress.isShowing())
				progress.dismiss();
			try {
				JSONObject json = new JSONObject(result);
				Toast.makeText(PostFragment.this, json.getString("message"), Toast.LENGTH_SHORT).show();
				// Only code "1" counts as success; other codes show the server message and keep
				// the composer open for another try.
				if (json.getString("code").equals("1")) {
					// Setting this flag through RunRacePreferences marks that a new post has been
					// made.
					RunRacePreferences.getInstance(PostFragment.this).setProfilepicUpdate(true);
					finish();
					if ("sendToProfile".equals(getIntent().getStringExtra("action")))
						new MainTabActivity().switchTabSpecial(1);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(PostFragment.this, "Error Connecting to server.", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
