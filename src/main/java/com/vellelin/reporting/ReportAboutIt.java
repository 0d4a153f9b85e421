/*
 * Offers two report choices for a feed post and forwards the chosen one, with the same serialized
 * UserFeed, to ReportUser or ReportAbuse through startActivityForResult. Both children are started
 * under one request code. When either returns RESULT_OK, this screen finishes too, so a completed
 * report closes the whole chain.
 */
package com.vellelin.reporting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.vellelin.R;
import com.vellelin.main.ActionBarRun;
import com.vellelin.modal.UserFeed;

public class ReportAboutIt extends Activity implements View.OnClickListener{
    private UserFeed feed;
    /**
     * One request code for both child screens, so onActivityResult cannot tell which child
     * answered.
     */
    private static final int REPORT_VAlUE=100;
    private Context context=this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_about_it);
		
		// The "feed" extra is required: without it feed is null and the log line below throws.
		feed=(UserFeed)getIntent().getSerializableExtra("feed");
		
		Log.e("Reports", "For User:"+feed.getUser_id());
		
		ActionBarRun actionbar=(ActionBarRun)findViewById(R.id.action_bar);
		actionbar.findViewById(R.id.menu_icon).setVisibility(View.GONE);
		actionbar.findViewById(R.id.backbutton).setVisibility(View.VISIBLE);
		actionbar.findViewById(R.id.backbutton).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView option1=(TextView)findViewById(R.id.option1);
		TextView option2=(TextView)findViewById(R.id.option2);

		option1.setOnClickListener(this);
		option2.setOnClickListener(this);
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Children set RESULT_OK only after the server confirms. Back navigation returns
		// RESULT_CANCELED, which leaves this chooser open.
		if(resultCode==RESULT_OK && requestCode==REPORT_VAlUE)
		{
			ReportAboutIt.this.finish();
		}
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.option1:
			
			startActivityForResult(new Intent(context, ReportUser.class).putExtra("feed", feed), REPORT_VAlUE);
			break;
			
		case R.id.option2:
			startActivityForResult(new Intent(context, ReportAbuse.class).putExtra("feed", feed), REPORT_VAlUE);
			break;

		default:
			break;
		}
	}
}
