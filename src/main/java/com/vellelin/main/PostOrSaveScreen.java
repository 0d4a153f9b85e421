/*
 * Shows an image handed over in the launching intent, with Save and Post buttons below it, and
 * builds the whole layout in code rather than from XML. The image comes either from a URL loaded
 * with Picasso or from a URI string that is also kept in contentUri. Both buttons need a non-null
 * contentUri, so they act only in the second case. Save passes the URI path to PhotoUtil and
 * closes. Post forwards the path to PostFragment and closes. Leaving by back deletes the file at
 * that path.
 */
package com.vellelin.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.vellelin.utils.PhotoUtil;
import com.squareup.picasso.Picasso;

import java.io.File;

public class PostOrSaveScreen extends Activity implements View.OnClickListener {

	/**
	 * Points at the activity itself and is used wherever a Context is needed.
	 */
	private  Context context = PostOrSaveScreen.this;
	private Button save;
	private Button post;
	/**
	 * Stays null unless the intent carries a "type" extra; onClick and onBackPressed both act only
	 * when it is set.
	 */
	private Uri contentUri = null;
	
	@SuppressLint("SetTextI18n")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		
		LinearLayout main = new LinearLayout(context);

		main.setOrientation(LinearLayout.VERTICAL);
		main.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		
		ImageView imageView = new ImageView(context);
		// Height MATCH_PARENT with weight 1 lets the image take whatever height the button row
		// leaves.
		imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,1));
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		
		// btn layout
		LinearLayout btn_ll = new LinearLayout(context);
		btn_ll.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		
		// Save Btn
		save = new Button(context);
		save.setText("Save");
		// Both buttons have weight 1 in the horizontal row, so they split its width equally.
		save.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,1));
		
		// Post Btn
		post = new Button(context);
		post.setText("Post");
		post.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,1));
		
		btn_ll.addView(save);
		btn_ll.addView(post);
		
		main.addView(imageView);
		main.addView(btn_ll);
		
		setContentView(main);
		
		// An imgUrl extra takes precedence, and in that case contentUri stays null, so either
		// button click falls through to the error toast.
		if(intent.hasExtra("imgUrl")){
			Picasso.with(context).load(intent.getStringExtra("imgUrl")).into(imageView);
		}else if(intent.hasExtra("type")){
			contentUri = Uri.parse(intent.getStringExtra("type"));
			imageView.setImageURI(contentUri);
		}
		
		save.setOnClickListener(this);
		post.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both buttons share this listener, so comparing views by identity tells which one fired.
		if(v == save && contentUri != null){
			ProgressDialog progressDialog = new ProgressDialog(context);
			progressDialog.setCancelable(false);
			progressDialog.setMessage("Saving image");
			
			PhotoUtil.scanImageforGallery(contentUri.getPath(), context);
			
			if(progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			
			finish();
		}else if(v == post && contentUri != null){
			Intent i = new Intent(context,PostFragment.class);
			// Only the path part of the URI is forwarded, under the same "type" key this screen
			// reads.
			i.putExtra("type",  "" + contentUri.getPath());
			i.putExtra("selectiontype","normal");
			i.putExtra("desc","");
			i.putExtra("action","sendToProfile");
			startActivity(i);
			PhotoUtil.scanImageforGallery(contentUri.getPath(), context);
			finish();
		}else{
			// Also reached when contentUri is null, such as when the image came from imgUrl or no
			// extra was given.
			Toast.makeText(context, "Sorry! Something went wrong, please try again later", Toast.LENGTH_SHORT).show();
		}
	}

	public void onBackPressed() {
		if (contentUri != null) {

			// The URI path is treated as a local file; leaving by back removes it, while Save and
			// Post call finish and keep it.
			File f = new File(contentUri.getPath());
			if (f.exists()) {
				f.delete();
			}
		}
		super.onBackPressed();
	}
	
}
