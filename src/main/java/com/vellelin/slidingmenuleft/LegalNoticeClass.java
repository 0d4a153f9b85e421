/*
 * Shows one legal text chosen by the "type" extra. The matching raw resource is read line by line
 * into a StringBuffer, and the result is shown in a single TextView. A missing extra falls back to
 * the terms of service, and the back controls finish the activity.
 */
package com.vellelin.slidingmenuleft;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.vellelin.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class LegalNoticeClass extends FragmentActivity{

	private TextView view;
	private View actionBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.legalnotice);
		actionBar=findViewById(R.id.action_bar);
		actionBar.findViewById(R.id.menu_icon).setVisibility(View.GONE);
		actionBar.findViewById(R.id.menu_icon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Log.e("on Click", "onClick");	
			}
		});
		actionBar.findViewById(R.id.backbutton).setVisibility(View.VISIBLE);
		actionBar.findViewById(R.id.backbutton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					LegalNoticeClass.this.finish();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		actionBar.findViewById(R.id.backbar).setVisibility(View.VISIBLE);
		actionBar.findViewById(R.id.backbar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					LegalNoticeClass.this.finish();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		InputStream inputStream = null;
		view=(TextView) findViewById(R.id.message_text);
		StringBuffer buf=new StringBuffer();
		// The keys "terms", "refundpolicy" and "privacy" must match the extras set by
		// LegalMenuClass.
		String type=getIntent().getStringExtra("type");
		if(type==null)
			type="terms";
		// A type outside the three known keys leaves inputStream null.
		if(type.equals("terms"))
			inputStream = getResources().openRawResource(R.raw.termsandservices);
		else if(type.equals("refundpolicy"))
			inputStream = getResources().openRawResource(R.raw.refundpolicy);
		else if(type.equals("privacy"))
			inputStream = getResources().openRawResource(R.raw.privacypolicy);

		BufferedReader in=new BufferedReader(new InputStreamReader(inputStream));
		String line=null;

		if (inputStream != null) {
			try {
				// readLine drops line endings, so "\n" is added back after each line. The text
				// keeps its original breaks and ends with a newline.
				while (( line = in.readLine()) != null) 
				{
					buf.append(line);
					buf.append("\n");
				}
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}


		}
		// If nothing was read, the view is set to an empty string.
		view.setText(buf.toString());

	}
}
