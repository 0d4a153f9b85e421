/*
 * Menu of three legal documents: privacy policy, refund policy and terms of service. Each tap
 * opens LegalNoticeClass with the "type" extra set to "privacy", "refundpolicy" or "terms";
 * LegalNoticeClass turns that value into the matching raw text resource, so the strings must match
 * in both classes. The back button and back bar both finish this screen, and the hidden menu icon
 * only logs a message.
 */
package com.vellelin.slidingmenuleft;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.vellelin.R;

public class LegalMenuClass extends FragmentActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.legal);

		final View custon_bar=findViewById(R.id.action_bar);
		// The menu icon is removed from the layout, so its logging listener cannot be reached by a
		// tap.
		custon_bar.findViewById(R.id.menu_icon).setVisibility(View.GONE);
		custon_bar.findViewById(R.id.menu_icon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("on Click", "onClick");	
			}
		});
		////Click on back button called this method
		custon_bar.findViewById(R.id.backbutton).setVisibility(View.VISIBLE);
		custon_bar.findViewById(R.id.backbutton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					LegalMenuClass.this.finish();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		custon_bar.findViewById(R.id.backbar).setVisibility(View.VISIBLE);
		custon_bar.findViewById(R.id.backbar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					LegalMenuClass.this.finish();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		TextView st1=(TextView)findViewById(R.id.privacypolicy);
		TextView st2=(TextView)findViewById(R.id.refundpolicy);
		TextView st3=(TextView)findViewById(R.id.termsofservice);

		st1.setOnClickListener(this);
		st2.setOnClickListener(this);
		st3.setOnClickListener(this);

	}



	@Override
	public void onClick(View v) {
		Intent i;
		// Each case reuses the same target activity and differs only in the "type" value.
		switch (v.getId()) {
		case R.id.privacypolicy:
			i =new Intent(this, LegalNoticeClass.class);
			i.putExtra("type", "privacy");
			startActivity(i);
			break;

		case R.id.refundpolicy:
			i =new Intent(this, LegalNoticeClass.class);
			i.putExtra("type", "refundpolicy");
			startActivity(i);
			break;

		case R.id.termsofservice:
			i =new Intent(this, LegalNoticeClass.class);
			i.putExtra("type", "terms");
			startActivity(i);
			break;

		default:
			break;
		}

	}
}
