/*
 * Lets the user edit the text note of one workout and save it to the server. The workout arrives
 * serialized in the launching intent, along with its position in WorkOutList, and its message
 * fills the note box. Save shows a progress dialog. An AsyncTask then hands off to a plain thread,
 * which posts the note, stores the raw reply in the shared result field and signals handler1 on
 * the main thread. The handler dismisses the dialog and parses the reply. On code 1 it copies the
 * note into the WorkOutList entry and closes the screen.
 */
package com.vellelin.profilefragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.vellelin.R;
import com.vellelin.constants.GlobalConstants;
import com.vellelin.modal.DashboardArrayList;
import com.vellelin.modal.WorkOut;
import com.vellelin.modal.WorkOutList;
import com.vellelin.utils.Utilities;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class EditNotesClass extends Activity implements View.OnClickListener {

	private ImageView img;
	private TextView btnsave, btncancel;
	/**
	 * result holds the last raw response body; the network thread in CurrentStats writes it and
	 * handler1 reads it once message 1 arrives.
	 */
	private String imageUrl, result;
	private SharedPreferences prefs;
	private ProgressDialog mProgressDialog1 = null;
	private EditText messageBox;
	WorkOut work;
	/**
	 * Index into WorkOutList of the workout being edited; it is 0 when the intent has no
	 * "position" extra.
	 */
	private int pos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editnotes);
		this.prefs = getSharedPreferences("racepace_prefs", MODE_PRIVATE);
		this.img = ((ImageView) findViewById(R.id.userimg));

		// The avatar comes from the first DashboardArrayList entry. An empty URL leaves the
		// layout's default image, and a failed Picasso load falls back to the same placeholder.
		if ((DashboardArrayList.getInstance() != null) && (DashboardArrayList.getInstance().size() > 0)) {
			this.imageUrl = DashboardArrayList.getInstance().get(0).getProfile_img();
			Log.e("imageUrl", this.imageUrl);
			try {
				if (this.imageUrl.length() > 0) {
					Picasso.with(this).load(imageUrl).placeholder(R.drawable.default_user_image_square)
							.error(R.drawable.default_user_image_square).fit().into(img);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// work is required: its message fills the box below, and its race id is sent on save.
		this.work = (WorkOut) getIntent().getSerializableExtra("fullObject");
		this.pos = getIntent().getIntExtra("position", 0);

		this.messageBox = ((EditText) findViewById(R.id.message_box));
		this.messageBox.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {

				if (s.length() > 0) {
					// Proceeds only when Utilities.getCharLoc reports index 0; -1 or any other
					// index leaves the text as typed.
					int i = Utilities.getCharLoc(s.toString());
					if (i == -1)
						return;
					if (i != 0)
						return;
					// shift the first character by 32 (lower case to upper case)
					char c = (char) (s.subSequence(0, 0 + 1).charAt(0) - 32);
					StringBuffer c1 = new StringBuffer(s);
					c1.setCharAt(0, c);
					// setText fires this watcher again, and it resets the cursor. setSelection
					// moves the cursor back to the end of the text.
					EditNotesClass.this.messageBox.setText(c1.toString());
					EditNotesClass.this.messageBox.setSelection(c1.length());
				}

			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
		});

		this.messageBox.setOnKeyListener(new View.OnKeyListener() {

			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					// Enter on key-down hides the keyboard and returns true, so the key is
					// consumed instead of reaching the text box. Other keys return false and are
					// handled normally.
					if (keyCode == KeyEvent.KEYCODE_ENTER) {
						InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

						inputManager.hideSoftInputFromWindow(messageBox.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
						return true;
					}
				}
				return false;
			}
		});

		this.messageBox.setText(work.getMessage());

		this.btnsave = ((TextView) findViewById(R.id.btn_save));
		this.btncancel = ((TextView) findViewById(R.id.btn_cancel));
		this.btnsave.setOnClickListener(this);
		this.btncancel.setOnClickListener(this);
	}

	protected void onResume() {
		// Asks for the soft keyboard to be shown whenever this window takes focus, so the note can
		// be typed straight away.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		super.onResume();
	}

	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_save:
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

			inputManager.hideSoftInputFromWindow(messageBox.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
			// Starts the save: CallSaveService shows the dialog, then CurrentStats posts the note.
			new CallSaveService().execute();
			break;
		case R.id.btn_cancel:
			InputMethodManager inputManager1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

			inputManager1.hideSoftInputFromWindow(messageBox.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
			finish();
			break;
		
		}

	}

	/**
	 * onPreExecute runs on the main thread and shows the dialog that handler1 later dismisses.
	 * doInBackground only starts the CurrentStats thread and returns, so the reply is handled by
	 * the handler rather than by onPostExecute.
	 */
	class CallSaveService extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				mProgressDialog1 = new ProgressDialog(EditNotesClass.this);
				mProgressDialog1 = ProgressDialog.show(EditNotesClass.this, "", "Loading...");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			CurrentStats();
			return null;
		}
	}

	/**
	 * Created as an activity field, so it is bound to the main thread's looper. That lets it touch
	 * views and show toasts for messages sent from the network thread. Only what == 1 is handled.
	 */
	private Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JSONObject dataobject;
			switch (msg.what) {
			case 1:
				try {
					if (mProgressDialog1 != null || mProgressDialog1.isShowing()) {
						mProgressDialog1.dismiss();

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {

					dataobject = new JSONObject(result);

					String code = dataobject.getString("code") + "";

					Log.e("code", code);

					// Code "0" only shows the server message and keeps the screen open. Code "1"
					// also saves the note locally and finishes. Any other code does nothing beyond
					// the dismissal above.
					if (code.equals("0")) {
						String message = dataobject.getString("message");
						Log.e("message", message);
						Toast.makeText(EditNotesClass.this, message, Toast.LENGTH_SHORT).show();
					} else if (code.equals("1")) {
						String message = dataobject.getString("message");
						Log.e("message", message);
						Toast.makeText(EditNotesClass.this, message, Toast.LENGTH_SHORT).show();

						// Stores unescapeJava of the current, untrimmed box text, while the server
						// was sent the trimmed, escaped form. For example, a note ending in a
						// space keeps that space locally.
						WorkOutList.getInstance().get(pos).setMessage(StringEscapeUtils.unescapeJava(messageBox.getText().toString()));

						GlobalConstants.playSound(EditNotesClass.this);
						finish();

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	/**
	 * Runs the HTTP post on a new thread and returns at once.
	 */
	public void CurrentStats() {

		Thread t = new Thread() {

			public void run() {

				Looper.prepare(); // For preparing the message pool for the child thread
				JSONObject jsonobject;

				try {
					jsonobject = new JSONObject();
					// Request fields: the stored access token (an empty string when none is
					// saved), the workout's race id, a fixed imgType of "desc", and the note.
					jsonobject.put("access_token", "" + prefs.getString("access_token", ""));
					jsonobject.put("rp_race_id", work.getRp_race_id());
					jsonobject.put("imgType", "desc");
					
					// A non-empty note is trimmed and Java-escaped, so a line break is sent as a
					// backslash followed by n. An empty box sends an empty message.
					if(!messageBox.getText().toString().equals("")){
						jsonobject.put("message", StringEscapeUtils.escapeJava(messageBox.getText().toString().trim()));
					}else{
						jsonobject.put("message", "");
					}
				

					HttpClient client = new DefaultHttpClient();
					 try{
					HttpPost post = new HttpPost(GlobalConstants.BASE_URL + "challenge/addUpdateWorkoutImg/format/json");
					Log.e("url", "http://203.0.113.10/runtwoapp/apps/index.php/api/challenge/addUpdateWorkoutImg/format/json");
					List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(1);
					// The JSON text is sent as the single form field JsonObject, URL-encoded as
					// UTF-8.
					nameValuePairs.add(new BasicNameValuePair("JsonObject", jsonobject.toString()));
					post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
					
					HttpResponse response = client.execute(post);
					if (response != null) {
						// The body goes into the shared field rather than into the message, so
						// handler1 reads result only after this write.
						result = EntityUtils.toString(response.getEntity()); // Get the data in the response
						Log.e("routeResult is", "" + result);
					}

					// Reached only when the request throws nothing. On an exception, the catch
					// below tries to dismiss the dialog and no message is sent.
					handler1.sendEmptyMessage(1);

				}  catch (Exception e) {
				    e.printStackTrace();
				try {
				if (mProgressDialog1 != null || mProgressDialog1.isShowing()) {
				mProgressDialog1.dismiss();

				}
				} catch (Exception ef) {
				ef.printStackTrace();
				}
				}
				

				} catch (Exception e) {
					e.printStackTrace();

					try {
						if (mProgressDialog1 != null || mProgressDialog1.isShowing()) {
							mProgressDialog1.dismiss();

						}
					} catch (Exception e2) {
						e2.printStackTrace();
					}

				}

			}

		};

		t.start();

	}

	/**
	 * A touch that no view consumes hides the keyboard. If nothing has focus, getCurrentFocus is
	 * null and the exception is caught. Returning true marks the event as handled.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		try {
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

			inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
