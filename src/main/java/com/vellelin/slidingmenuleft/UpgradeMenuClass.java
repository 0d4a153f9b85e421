/*
 * Sells one in-app item, ITEM_SKU, through IabHelper and records the upgrade with the server.
 * Tapping upgrade builds a helper, and once setup succeeds it launches the purchase flow. The
 * result comes back through onActivityResult to the helper, which calls mPurchaseFinishedListener.
 * A matching purchase runs SaveData. On a non-empty response, SaveData stores elite_status "1" and
 * the date locally, disables the button and posts message 1. The handler answers message 1 by
 * calling consumeItem, which sets up a fresh helper, queries the inventory and consumes the
 * purchase. A failed consume posts message 1 again.
 */
package com.vellelin.slidingmenuleft;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.vellelin.R;
import com.vellelin.constants.GlobalConstants;
import com.vellelin.inappbilling.util.IabHelper;
import com.vellelin.inappbilling.util.IabResult;
import com.vellelin.inappbilling.util.Inventory;
import com.vellelin.inappbilling.util.Purchase;
import com.vellelin.webservice.WebServiceHandler;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeMenuClass extends FragmentActivity implements View.OnClickListener {

	private Context context = this;


	private TextView upgradeBtn;

	private Activity activity = this;

	private SharedPreferences prefs;

	// SKU for our product: the premium upgrade
	private static final String ITEM_SKU = "com.vellelin.elite";

	final String TAG = "InApp Purchase";

	/**
	 * Static, but reassigned from a string resource on each onCreate; every helper is built with
	 * it.
	 */
	private static String BASE_64_KEY;

	/**
	 * Replaced by each call to letsPurchase or consumeItem; onActivityResult forwards results to
	 * whichever helper is current, and onDestroy disposes it.
	 */
	private IabHelper mHelper = null;

	/**
	 * Assigned in the instance initializer at the end of the class, so it exists before onCreate
	 * runs.
	 */
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upgraderun2);

		BASE_64_KEY = getResources().getString(R.string.base64_RSA_key);

		prefs = getSharedPreferences("racepace_prefs", MODE_PRIVATE);

		Log.e("Elite status", "Status:" + prefs.getString("elite_status", ""));

		View view = findViewById(R.id.action_bar);

		// menu_icon
		view.findViewById(R.id.menu_icon).setVisibility(View.GONE);

		view.findViewById(R.id.menu_icon).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Log.e("on Click", "onClick");
					}
				});

		upgradeBtn = (TextView) findViewById(R.id.upgradebtn);

		TextView consume = (TextView) findViewById(R.id.consumebtn);
		// Hidden, yet still given the click listener, so its branch in onClick stays reachable
		// only if it is shown.
		consume.setVisibility(View.GONE);
		consume.setOnClickListener(this);

		// Only the exact string "1" counts as elite; in that case the button gets no listener at
		// all.
		if (prefs.getString("elite_status", "").equals("1"))//if already elite just disable 
			disableUpgrade();

		else
			upgradeBtn.setOnClickListener(this);

		view.findViewById(R.id.backbutton).setVisibility(View.VISIBLE);
		
		view.findViewById(R.id.backbutton).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							finish();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

		view.findViewById(R.id.backbar).setVisibility(View.VISIBLE);

		view.findViewById(R.id.backbar).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							finish();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.upgradebtn:

			letsPurchase();

			break;

		case R.id.consumebtn:

			AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
			alertDialog.setTitle("Consume Test product");
			alertDialog
					.setMessage("Please ensure that you may have purchased either Elite Membership or the Annual Dance Race manually before consuming it else IT MAY LEAD TO APP CRASH");
			alertDialog.setPositiveButton("Proceed",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							consumeItem();
						}
					});
			alertDialog.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			AlertDialog dialog = alertDialog.create();
			dialog.show();

			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Nulled after dispose so the disposed helper is not used again.
		if (mHelper != null)
			mHelper.dispose();
		mHelper = null;
		super.onDestroy();
	}

	// Listener that's called when we finish querying the items and subscriptions
	// we
	// own
	IabHelper.QueryInventoryFinishedListener mReceivedInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		// On success the purchase for ITEM_SKU is handed to consumeAsync; any exception there is
		// only printed.
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {

			if (result.isSuccess()) {
				try {
					mHelper.consumeAsync(inventory.getPurchase(ITEM_SKU),
							mConsumeFinishedListener);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		// Failures only show the helper's message. A success acts only when the purchased SKU
		// equals ITEM_SKU.
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

			if (result.isFailure()) {

				GlobalConstants.popToast(context, result.getMessage());
			}

			else if (purchase.getSku().equals(ITEM_SKU)) {
				new SaveData().execute();
			}
		}
	};

	private void letsPurchase() {

		// A new helper is made on each tap; the purchase flow waits for its setup callback.
		mHelper = new IabHelper(context, BASE_64_KEY);
		try {

			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {

				@Override
				public void onIabSetupFinished(IabResult result) {

					if (!result.isSuccess()) {
						Log.e(TAG, "In-app Billing setup failed: " + result);
					}

					else {
						Log.e(TAG, "In-app Billing is set up OK");

						// The purchase flow is launched only after setup reports success; a failed
						// setup is just logged.
						buyClick();
					}
				}
			});
		} catch (Exception ex) {
			Log.e("Unexpected", "error @ Billing", ex);

			GlobalConstants.popToast(context,
					"Please ensure any Google Account linked to device.");

		}
	}

	// Listener that's called when we finish consuming item
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {

			if (result.isSuccess()) {
				Log.e("Consume Item", "Item consumed succesfully");
				
			}

			else {
				// On failure, message 1 makes the handler call consumeItem again, with a new
				// helper and a new inventory query.
				handler.sendEmptyMessage(1);
			}
		}
	};

	private void buyClick() {

		try {

			// 10001 is the request code that comes back to onActivityResult, which passes it with
			// the result to the helper.
			mHelper.launchPurchaseFlow(activity, ITEM_SKU, 10001,
					mPurchaseFinishedListener, "mypurchasetoken");

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Pass on the activity result to the helper for handling
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled by the billing helper
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void consumeItem() {

		Log.e("InApp", "Let's consume purchased item !!!");

		// A fresh helper is set up here, and the inventory query starts only inside a successful
		// setup callback.
		mHelper = new IabHelper(context, BASE_64_KEY);
				
		try {
			
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {

				@Override
				public void onIabSetupFinished(IabResult result) {

					if (result.isSuccess()) {

						Log.e(TAG, "In-app Billing is set up OK");
						mHelper.queryInventoryAsync(mReceivedInventoryListener);
					}

					else
						Log.e(TAG, "In-app Billing setup failed: " + result);
				}
			});
		} catch (Exception ex) {

			Log.e("Unexpected", "error @ Billing", ex);

			GlobalConstants.popToast(context,
					"Please ensure any Google Account linked to device.");

		}
	}

	private void disableUpgrade() {

		upgradeBtn.setTextColor(Color.GRAY);

		upgradeBtn.setEnabled(false);
	}

	private class SaveData extends AsyncTask<Void, Void, String> {

		ProgressDialog dialog = null;

		@SuppressLint("SimpleDateFormat")
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

		Date date = new Date();

		@Override
		protected void onPreExecute() {

			super.onPreExecute();

			dialog = new ProgressDialog(context);

			dialog.setTitle(getResources().getString(R.string.app_name));

			dialog.setMessage("Upgrading application ...");

			dialog.setCancelable(false);

			dialog.show();

		}

		@Override
		protected String doInBackground(Void... params) {

			JSONObject jsonobject = new JSONObject();

			try {

				jsonobject.put("saveSettings", "7");

				jsonobject.put("access_token",
						"" + prefs.getString("access_token", ""));

				// The request carries the token, elite_status "0" and the purchase date formatted
				// as above.
				jsonobject.put("elite_status", "0");

				jsonobject.put("elite_purchaseDate", dateFormat.format(date));

			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			return WebServiceHandler
					.getResponse(
							context,
							GlobalConstants.BASE_URL + "user/updateUser/format/json",
							jsonobject);
		}

		@SuppressLint("CommitPrefEdits")
		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);

			Log.e("RESPONSE", "" + result);

			if (dialog.isShowing()) {

				dialog.dismiss();
			}

			// Success is judged only by a non-empty response string. With an empty one nothing is
			// stored, the button stays enabled and no consume is started.
			if (result.length() > 0) {

				GlobalConstants.ShowAlert(context, "Upgrade App",
						"Thanks for upgrade, you are now an elite user");

				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("elite_status", "1");
				editor.putString("elite_purchaseDate", dateFormat.format(date));
				editor.commit();

				disableUpgrade();

				// Hands off through the handler to consumeItem, which consumes the purchase just
				// recorded.
				handler.sendEmptyMessage(1);
			}

		}
	}

	{

		// Message code 1 is the only one handled; it starts consumeItem on the thread this handler
		// belongs to.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				if (msg.what == 1) 
					consumeItem();

			}
		};
	}
}
