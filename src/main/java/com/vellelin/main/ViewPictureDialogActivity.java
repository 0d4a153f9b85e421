/*
 * Shows one picture passed in through the intent's imgUrl extra, in either a plain ImageView or a
 * TouchImageView depending on the type extra, and for medal types places text views over it by
 * setting their top padding from the image height half a second after the image loads. The type
 * extra also decides what the two buttons do. The Save button always asks for confirmation and
 * then writes a bitmap to a file on a background task and registers it with the media store. The
 * other button either closes the screen or posts the picture to PostFragment. For the three medal
 * types the bitmap comes from the whole root view's drawing cache, so the text overlays are
 * included; otherwise only the image view is drawn. The screen width read in onCreate is shared by
 * every padding helper and picks which set of offsets they apply.
 */
package com.vellelin.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellelin.R;
import com.vellelin.customwidget.TouchImageView;
import com.vellelin.modal.Medal;
import com.vellelin.utils.Base64;
import com.vellelin.utils.ImageFileManipulation;
import com.vellelin.utils.PhotoUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Implements View.OnClickListener only for the Save button; the other button gets its own
 * anonymous listener inside onCreate, and both dispatch on the view's tag rather than its text.
 */
public class ViewPictureDialogActivity extends Activity implements View.OnClickListener {

    /**
     * Held so the anonymous listeners and helpers below can build intents and load assets without
     * qualifying the outer instance.
     */
    private Context context = this;
    /**
     * imgUrl holds an http URL, a local file path, or Base64-encoded image bytes for shareRun,
     * depending on the type. selectionType is the type extra and is read again by both click
     * handlers to pick their behaviour.
     */
    private String imgUrl, selectionType;
    /**
     * Reassigned to touchImageView in onClick when that view is visible, so after the first save
     * both fields can refer to the same view.
     */
    ImageView imgView;
    TouchImageView touchImageView;
    /**
     * Kept as a field because the scanner callbacks need the connection to start the scan and then
     * disconnect; each new scanPhoto call replaces it.
     */
    private MediaScannerConnection msConn;
    /**
     * Stored so the No button's callback can dismiss the dialog it belongs to.
     */
    private AlertDialog alertDialog;
    /**
     * Display width in pixels, set once in onCreate before any padding helper is scheduled. The
     * helpers compare it against 1400, 1000 and 700, except getRunningMedalBitmap, which uses only
     * 1400 and 1000.
     */
    private int width;


    /**
     * Lint's SetTextI18n check is silenced because literal and concatenated strings, such as the
     * X-prefixed count and the Miles suffix, are set on TextViews in this method.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.medal_honor);
        // The same options, caching in memory and on disc, are passed to every ImageLoader call in
        // this method.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();

        imgView = (ImageView) findViewById(R.id.img_worker);
        touchImageView = (TouchImageView) findViewById(R.id.touch_view);
        TextView cancel = (TextView) findViewById(R.id.btn_cancel);
        TextView save = (TextView) findViewById(R.id.btn_save);

        // The type extra is required: every branch below calls equals on it directly, so a missing
        // extra throws before the layout is filled.
        selectionType = getIntent().getStringExtra("type");
        // Medal types use the plain ImageView, which is the view the padding helpers are given and
        // measure. All other types use the TouchImageView instead.
        if (selectionType.equals("fastestroutefirst") || selectionType.equals("fastestroute") || selectionType.equals("others")) {
            imgView.setVisibility(View.VISIBLE);
            touchImageView.setVisibility(View.GONE);
        } else {
            imgView.setVisibility(View.GONE);
            touchImageView.setVisibility(View.VISIBLE);
        }

        // The display size is read once; only the width is used afterwards, and the height is just
        // logged.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        width = size.x;
        int height = size.y;
        Log.e("width", width + "");
        Log.e("height", height + "");
        // Expected non-null, since startsWith is called on it right away.
        imgUrl = getIntent().getStringExtra("imgUrl");
        // Anything that is not an http URL is first tried as a file path. decodeFile returns null
        // when the path cannot be decoded, and the type branches below may set the image again, as
        // shareRun does with its Base64 data.
        if (!imgUrl.startsWith("http")) {
            imgView.setImageBitmap(BitmapFactory.decodeFile(imgUrl));
            touchImageView.setImageBitmap(BitmapFactory.decodeFile(imgUrl));
        }
        // The tag on this button picks the action. Every type branch later in onCreate sets the
        // tag to Post or Cancel before the user can click.
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.getTag().toString().equals("Post")) {

                    // Of the types that tag this button Post, only photoroute reaches this branch.
                    // It hands PostFragment the image URL itself under the type key, together with
                    // the selection type and an empty description.
                    if (!selectionType.equals("fastestroutefirst") && !selectionType.equals("fastestroute") && !selectionType.equals("others")) {
                        Intent shareAddressIntent = new Intent(context, PostFragment.class);
                        shareAddressIntent.putExtra("type", imgUrl);
                        shareAddressIntent.putExtra("selectiontype", selectionType);
                        shareAddressIntent.putExtra("desc", "");
                        startActivity(shareAddressIntent);
                    } else {
                        Log.e("post", "postClick");
                        // The root view screenshot includes the medal text views laid over the
                        // image, which the image URL alone would not carry.
                        Bitmap bmp = takeScreenshot();
                        Log.e("bmp", "" + bmp);

                        try {
                            // The PNG goes to app-private storage under one fixed name, so each
                            // post overwrites the previous file. PostFragment receives only that
                            // name, under the image key, with type set to 1.
                            FileOutputStream out = openFileOutput("bitmap.png", Context.MODE_PRIVATE);
                            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                            out.close();
                            bmp.recycle();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Intent shareAddressIntent = new Intent(context, PostFragment.class);
                        shareAddressIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        shareAddressIntent.putExtra("type", "1");
                        shareAddressIntent.putExtra("image", "bitmap.png");
                        shareAddressIntent.putExtra("selectiontype", selectionType);
                        shareAddressIntent.putExtra("desc", "");
                        startActivity(shareAddressIntent);
                    }
                    // Both Post paths close this screen right after starting the post screen.
                    finish();

                } else if (v.getTag().toString().equals("Cancel")) {
                    finish();
                }
            }
        });

        // Save clicks go to this activity's onClick, which acts only on the Save tag set here and
        // repeated in most branches.
        save.setOnClickListener(this);
        save.setTag("Save");
        // Each branch below sets the button roles and loads the image for one type value. A type
        // matching none of them falls into the final else, which loads imgUrl as a URL and offers
        // Cancel.
        if (selectionType.equals("profileType")) {
            save.setTag("Save");
            cancel.setTag("Cancel");
            cancel.setText("Cancel");
            // An empty URL for profileType shows the bundled startlinemile drawable in both views
            // instead.
            if (imgUrl.equals("")) {
                imgView.setImageResource(R.drawable.startlinemile);
                touchImageView.setImageResource(R.drawable.startlinemile);
            } else {
                ImageLoader.getInstance().displayImage(imgUrl, imgView, options, null);
                ImageLoader.getInstance().displayImage(imgUrl, touchImageView, options, null);
            }
        } else if (selectionType.equals("fastestroute")) {
            System.out.println("Insideeee");
            // The medal types rely on the fullObject extra holding a Medal. Its getters are called
            // without a null check, and its fields fill the text views.
            Medal medalFullObject = (Medal) getIntent().getSerializableExtra("fullObject");
            final TextView t1Medal = (TextView) findViewById(R.id.medalcount);
            t1Medal.setVisibility(View.VISIBLE);
            final TextView t2Medal = (TextView) findViewById(R.id.medaldate);
            t2Medal.setVisibility(View.VISIBLE);
            t2Medal.setText(medalFullObject.getUser_medals_timestamp());
            // The count is shown with an X prefix, so a medal count of 3 displays as X3.
            t1Medal.setText("X" + medalFullObject.getMedalCount());
            Log.e("in medal", "medal" + medalFullObject.getMedalCount());
            save.setTag("Save");
            cancel.setTag("Post");
            cancel.setText("Post");
            if (!imgUrl.equals("")) {
                ImageLoader.getInstance().displayImage(imgUrl, imgView, options, null);
                ImageLoader.getInstance().displayImage(imgUrl, touchImageView, options, null);
            }
            // The padding is computed later from the loaded bitmap; getFastestBitmap holds the
            // offsets for this type.
            getFastestBitmap(t2Medal, imgView);

        } else if (selectionType.equals("fastestroutefirst")) {
            Medal medalFullObject = (Medal) getIntent().getSerializableExtra("fullObject");
            final TextView t2Medal = (TextView) findViewById(R.id.medaldate);
            t2Medal.setVisibility(View.VISIBLE);
            final TextView t1Medal = (TextView) findViewById(R.id.medalcount);
            // Unlike fastestroute, the count is hidden with INVISIBLE, which keeps its layout
            // space while showing nothing.
            t1Medal.setVisibility(View.INVISIBLE);
            Log.e("in medal", "medal" + medalFullObject.getMedalCount());
            t2Medal.setText(medalFullObject.getUser_medals_timestamp());
            save.setTag("Save");
            cancel.setTag("Post");
            cancel.setText("Post");
            if (!imgUrl.equals("")) {
                ImageLoader.getInstance().displayImage(imgUrl, imgView, options, null);
                ImageLoader.getInstance().displayImage(imgUrl, touchImageView, options, null);
            }
            // Uses getBitmap's offsets, which differ from getFastestBitmap's only in the constant
            // subtracted in the three widest buckets.
            getBitmap(t2Medal, imgView);

        } else if (selectionType.equals("others")) {
            // For others, the medal's type, milestone_type and category pick both the overlay
            // layout and the padding helper.
            Medal medalFullObject = (Medal) getIntent().getSerializableExtra("fullObject");
            Log.e("medal Type - others", "Types: " + medalFullObject.getType() + " / " + medalFullObject.getMilestone_type());
            final TextView t1Medal = (TextView) findViewById(R.id.medalcount);
            t1Medal.setText(medalFullObject.getName());
            final TextView medalName = (TextView) findViewById(R.id.medalname);
            final TextView t2Medal = (TextView) findViewById(R.id.myImageViewText);
            final TextView medalDate = (TextView) findViewById(R.id.medaldate);
            medalName.setText(medalFullObject.getName());
            medalDate.setText(medalFullObject.getUser_medals_timestamp());
            save.setTag("Save");
            cancel.setTag("Post");
            cancel.setText("Post");
            // Only imgView is loaded here because onCreate already hid the TouchImageView for this
            // type.
            if (!imgUrl.equalsIgnoreCase("")) {
                ImageLoader.getInstance().displayImage(imgUrl, imgView, options, null);
                // The champion type gets the shield offsets. Any other type passes its type string
                // to getOtherBitmap, which special-cases champion and 10x10 Elite.
                if (medalFullObject.getType().equals("champion")) {
                    Log.e("Selection", "TYPE:" + medalFullObject.getType());
                    getOtherSHieldsBitmap(medalDate, imgView);
                } else {
                    getOtherBitmap(medalDate, imgView, medalFullObject.getType());
                }

            }
            // This check runs even when imgUrl was empty and after the helper call above. Its own
            // getOtherSHieldsBitmap call is posted later with the same 500 ms delay, so it runs
            // last and its padding overwrites the earlier one.
            if (medalFullObject.getType().contains("10x10") || medalFullObject.getType().contains("Degree")) {
                medalDate.setTextColor(Color.parseColor("#D4AF37"));
                t1Medal.setVisibility(View.INVISIBLE);
                medalDate.setVisibility(View.VISIBLE);
                medalName.setVisibility(View.INVISIBLE);
                getOtherSHieldsBitmap(medalDate, imgView);
                Log.e("in shield", "in shield");
            } else if (medalFullObject.getType().equals("cert")) {
                Log.e("milestone", medalFullObject.getMilestone_type());
                t1Medal.setVisibility(View.INVISIBLE);
                if (medalFullObject.getMilestone_type().equals("10x10 Elite")) {
                    Log.e("in elite", "in elite");
                    t1Medal.setVisibility(View.INVISIBLE);
                    medalDate.setTextColor(Color.parseColor("#000000"));
                    medalDate.setTextSize(13);
                    String date = "";
                    // When miles is non-empty the date is shown reordered; otherwise the raw
                    // timestamp is shown as it is.
                    if (medalFullObject.getMiles().length() > 0) {
                        // Reorders the "yyyy-MM-dd" part of the timestamp to "MM-dd-yyyy"
                        String[] str = medalFullObject.getUser_medals_timestamp().split(" ");
                        if (str != null && str.length > 0) {
                            String[] splittedDate = str[0].split("-");
                            if (splittedDate.length > 0) {
                                date = splittedDate[1] + "-" + splittedDate[2] + "-" + splittedDate[0];
                                medalDate.setText(date);
                            }
                        }
                    } else {
                        medalDate.setText(medalFullObject.getUser_medals_timestamp());

                    }
                    medalDate.setVisibility(View.VISIBLE);
                    medalName.setVisibility(View.VISIBLE);
                    medalName.setTextColor(Color.BLACK);
                    medalName.setTextSize(13);
                    medalName.setText(medalFullObject.getName());
                    t2Medal.setText(medalFullObject.getName());
                    t2Medal.setTextSize(18);
                    t2Medal.setTypeface(null, Typeface.BOLD);
                    // Elite is the only milestone whose helper call also moves medalDate and
                    // medalName; every other case below hides those two views.
                    getMedalTypeBitmap(t2Medal, imgView, medalDate, medalName, medalFullObject.getMilestone_type());
                } else if (medalFullObject.getMilestone_type().equals("10x10 Ninja")) {
                    Log.e("WHER?", "I am at 10x10 Ninja");
                    t1Medal.setTextColor(Color.parseColor("#ffffff"));
                    // GONE frees these views' layout space, whereas several neighbouring cases use
                    // INVISIBLE, which keeps it.
                    t1Medal.setVisibility(View.GONE);
                    medalDate.setVisibility(View.GONE);
                    medalName.setVisibility(View.GONE);
                    t2Medal.setText(medalFullObject.getName());
                    t2Medal.setTextSize(18);
                    t2Medal.setTypeface(null, Typeface.BOLD);
                    t2Medal.setTextColor(getResources().getColor(R.color.white));
                    getMedalTypeBitmap(t2Medal, imgView, medalDate, medalName, medalFullObject.getMilestone_type());
                } else if (medalFullObject.getMilestone_type().equals("10x10 Beast")) {
                    medalName.setTextColor(Color.parseColor("#000000"));
                    t1Medal.setVisibility(View.INVISIBLE);
                    medalDate.setVisibility(View.INVISIBLE);
                    medalName.setVisibility(View.INVISIBLE);
                    t2Medal.setText(medalFullObject.getName());
                    t2Medal.setTextSize(18);
                    t2Medal.setTypeface(null, Typeface.BOLD);
                    getMedalTypeBitmap(t2Medal, imgView, medalDate, medalName, medalFullObject.getMilestone_type());
                } else if (medalFullObject.getMilestone_type().equals("2nd Degree Beast") || medalFullObject.getMilestone_type().equals("10x10 Eminence")) {
                    medalName.setTextColor(Color.parseColor("#000000"));
                    t1Medal.setVisibility(View.GONE);
                    medalDate.setVisibility(View.GONE);
                    medalName.setVisibility(View.GONE);
                    t2Medal.setText(medalFullObject.getName());
                    t2Medal.setTextSize(18);
                    t2Medal.setTypeface(null, Typeface.BOLD);
                    getMedalTypeBitmap(t2Medal, imgView, medalDate, medalName, medalFullObject.getMilestone_type());
                } else if (medalFullObject.getMilestone_type().equals("3rd Degree BEAST")) {
                    // The milestone strings are compared case-sensitively, so a Beast spelling and
                    // a BEAST spelling are distinct values.
                    medalName.setTextColor(Color.parseColor("#000000"));
                    System.out.println("Name: " + medalFullObject.getName());
                    t1Medal.setVisibility(View.INVISIBLE);
                    medalDate.setVisibility(View.INVISIBLE);
                    medalName.setVisibility(View.INVISIBLE);
                    t2Medal.setText(medalFullObject.getName());
                    t2Medal.setTextSize(18);
                    t2Medal.setTypeface(null, Typeface.BOLD);
                    getMedalTypeBitmap(t2Medal, imgView, medalDate, medalName, medalFullObject.getMilestone_type());
                } else if (medalFullObject.getMilestone_type().equals("4th Degree BEAST")) {
                    medalName.setTextColor(Color.parseColor("#000000"));
                    t1Medal.setVisibility(View.INVISIBLE);
                    medalDate.setVisibility(View.INVISIBLE);
                    medalName.setVisibility(View.INVISIBLE);
                    t2Medal.setText(medalFullObject.getName());
                    t2Medal.setTextSize(18);
                    t2Medal.setTypeface(null, Typeface.BOLD);
                    getMedalTypeBitmap(t2Medal, imgView, medalDate, medalName, medalFullObject.getMilestone_type());
                } else if (medalFullObject.getMilestone_type().equals("5th Degree BEAST")) {
                    medalName.setTextColor(Color.parseColor("#ffffff"));
                    t1Medal.setVisibility(View.INVISIBLE);
                    medalDate.setVisibility(View.INVISIBLE);
                    medalName.setVisibility(View.GONE);
                    t2Medal.setText(medalFullObject.getName());
                    t2Medal.setTextSize(18);
                    t2Medal.setTypeface(null, Typeface.BOLD);
                    t2Medal.setTextColor(getResources().getColor(R.color.white));
                    getMedalTypeBitmap(t2Medal, imgView, medalDate, medalName, medalFullObject.getMilestone_type());
                } else if (medalFullObject.getMilestone_type().equals("champion") || medalFullObject.getMilestone_type().equals("10x10 Noble")) {
                    medalName.setTextColor(Color.parseColor("#ffffff"));
                    t1Medal.setVisibility(View.INVISIBLE);
                    medalDate.setVisibility(View.INVISIBLE);
                    medalName.setVisibility(View.GONE);
                    t2Medal.setText(medalFullObject.getName());
                    t2Medal.setTextSize(18);
                    t2Medal.setTypeface(null, Typeface.BOLD);
                    t2Medal.setTextColor(getResources().getColor(R.color.white));
                    getMedalTypeBitmap(t2Medal, imgView, medalDate, medalName, medalFullObject.getMilestone_type());
                }
            } else if (medalFullObject.getType().equals("every") && medalFullObject.getMedal_cat().toLowerCase().contains("challenge")) {
                System.out.println("Insideeee");
                medalDate.setVisibility(View.VISIBLE);
                medalName.setVisibility(View.VISIBLE);
                medalDate.setText(medalFullObject.getName());
                // A miles value of 26.2 displays as 26.2 Miles.
                medalName.setText(medalFullObject.getMiles() + " Miles");
                getRunningMedalBitmap(medalDate, medalName, imgView);
            } else if (medalFullObject.getType().equals("welcome") && medalFullObject.getMilestone_type().equals("welcome")) {
                Log.e("TAF", "Reached at exact location.");
                t1Medal.setVisibility(View.INVISIBLE);
                medalDate.setVisibility(View.VISIBLE);
                medalName.setVisibility(View.INVISIBLE);
                medalDate.setText(medalFullObject.getName());
                getWelcomeMedals(medalDate, imgView);
            } else {
                Log.e("TAG", "MEDAL - Gol Mol");
                t1Medal.setVisibility(View.INVISIBLE);
                medalDate.setVisibility(View.VISIBLE);
                medalName.setVisibility(View.INVISIBLE);
                // Miles must parse as a float here. Values strictly over 90 get the D4AF37 colour,
                // so 95 uses it while exactly 90 stays white.
                if (Float.parseFloat(medalFullObject.getMiles()) > 90) {
                    medalDate.setTextColor(Color.parseColor("#D4AF37"));
                } else {
                    medalDate.setTextColor(Color.parseColor("#ffffff"));
                }
                // Here milestone_type, not type, drives the champion and 10x10 Elite special cases
                // inside getOtherBitmap.
                getOtherBitmap(medalDate, imgView, medalFullObject.getMilestone_type());

            }

        } else if (selectionType.equals("shareRun")) {

            // shareRun carries the image inline rather than as a link. An empty value leaves
            // whatever the file-path attempt above produced.
            cancel.setTag("Cancel");
            cancel.setText("Cancel");
            save.setTag("Save");

            if (imgUrl.equals("")) {


            } else {
                try {
                    // Decoding failures surface as IOException and are only logged, leaving the
                    // views as they were. If the bytes decode but are not an image,
                    // decodeByteArray returns null and both views are cleared.
                    byte[] decode = Base64.decode(imgUrl);
                    Bitmap decodedByte = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                    imgView.setImageBitmap(decodedByte);
                    touchImageView.setImageBitmap(decodedByte);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else if (selectionType.equals("photoroute")) {
            // Tagged Post, so the other button takes the non-medal Post path in the listener
            // above.
            save.setTag("Save");
            cancel.setTag("Post");
            cancel.setText("Post");
            if (imgUrl.equals("")) {

            } else {
                ImageLoader.getInstance().displayImage(imgUrl, imgView, options, null);
                ImageLoader.getInstance().displayImage(imgUrl, touchImageView, options, null);
            }
        } else {
            // Any other type loads imgUrl through ImageLoader and offers only Cancel and Save.
            ImageLoader.getInstance().displayImage(imgUrl, imgView, options, null);
            ImageLoader.getInstance().displayImage(imgUrl, touchImageView, options, null);
            cancel.setTag("Cancel");
            cancel.setText("Cancel");
        }
    }

    @Override
    public void onClick(View v) {
        // Only the Save tag is acted on, since this listener is attached only to the save button.
        if (v.getTag().toString().equals("Save")) {
            // The field itself is reassigned, not a local copy, so later saves also draw from the
            // TouchImageView.
            if (touchImageView.getVisibility() == View.VISIBLE) {
                imgView = touchImageView;
            }
            imgView.setDrawingCacheEnabled(true);
            Bitmap bmp;
            // The nested checks send others, fastestroutefirst and any type ending in fastestroute
            // to takeScreenshot, which captures the text overlays. Every other type renders only
            // the image view.
            if (!selectionType.equals("others")) {
                if (!selectionType.equals("fastestroutefirst")) {
                    if (!selectionType.endsWith("fastestroute")) {
                        bmp = getBitmapFromView(imgView);
                    } else {
                        bmp = takeScreenshot();
                        Log.e("screenShot", "screenShot");
                    }
                } else {
                    bmp = takeScreenshot();
                    Log.e("screenShot", "screenShot");
                }
            } else {
                bmp = takeScreenshot();
                Log.e("screenShot", "screenShot");
            }
            // Nothing is written until the user confirms in the dialog.
            showSaveAlert(bmp);
        }
    }

    /**
     * Returns the root view's drawing cache, which is the view's own cached bitmap and reflects
     * the screen as drawn, text overlays included.
     */
    public Bitmap takeScreenshot() {
        Log.e("in screenshot", "in screenshot");
        View mView = findViewById(R.id.rootView);
        // Caching stays enabled on the root view after this call returns.
        mView.setDrawingCacheEnabled(true);
        Bitmap bitmap = mView.getDrawingCache();
        return bitmap;
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of the view's current size. A view with zero
     * width or height makes createBitmap throw, and the catch then returns null.
     */
    public static Bitmap getBitmapFromView(View view) {
        try {
            Bitmap returnedBitmap;
            Log.e("", "view.getWidth()=" + view.getWidth());
            Log.e("", "view.getHeight()=" + view.getHeight());
            returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(returnedBitmap);
            // A new ARGB_8888 bitmap starts transparent, and this zero colour keeps it that way
            // behind the view's own drawing.
            Drawable bgDrawable = new ColorDrawable(0);
            if (bgDrawable != null) {
                bgDrawable.draw(canvas);
            } else {
                canvas.drawColor(Color.WHITE);
            }
            view.draw(canvas);
            return returnedBitmap;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Runs on the AsyncTask's worker thread. It writes the bitmap as PNG at quality 100 (PNG is
     * lossless, so the quality value has no effect) to the file PhotoUtil picks, then registers it
     * twice: through a media scan and through a direct MediaStore insert.
     */
    private void savePicture(Bitmap bitmap, String ext) {
        File fileUri = PhotoUtil.getFileUri(this);
        try {
            FileOutputStream out = new FileOutputStream(fileUri);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            // The scan starts only after the stream is flushed and closed, so the scanner sees the
            // finished file.
            scanPhoto(fileUri.toString());
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
            // DATA carries the absolute path of the written file, alongside the capture time and
            // the PNG MIME type.
            values.put(MediaStore.MediaColumns.DATA, fileUri.getAbsolutePath());
            ContentResolver cr = getApplicationContext().getContentResolver();
            cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Connects to the media scanner and scans one path once connected. The connection disconnects
     * itself when that scan completes.
     */
    public void scanPhoto(final String imageFileName) {
        msConn = new MediaScannerConnection(ViewPictureDialogActivity.this, new MediaScannerConnection.MediaScannerConnectionClient() {
            @Override
            public void onMediaScannerConnected() {
                // scanFile can be called only after the connection is up, which is why the call
                // sits in this callback.
                msConn.scanFile(imageFileName, null);
                Log.i("Photo Utility", "connection established");
            }

            @Override
            public void onScanCompleted(String path, Uri uri) {
                msConn.disconnect();
                Log.i("Photo Utility", "scan completed");
            }
        });
        msConn.connect();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
    }

    /**
     * The positive slot is labelled No and the negative slot Yes, so the save runs from the
     * negative callback. Changing button roles means moving both the labels and their handlers.
     */
    private void showSaveAlert(final Bitmap bmp) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ViewPictureDialogActivity.this);
        builder.setMessage("Are you sure you want to save Image?");
        builder.setPositiveButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Uses the alertDialog field, assigned below before show, rather than the dialog
                // argument.
                alertDialog.dismiss();
            }
        });
        builder.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // A new task starts on each confirmation, carrying the bitmap captured when Save
                // was pressed.
                new saveImageService(bmp).execute();
            }
        });

        alertDialog = builder.create();
        alertDialog.show();
    }

    PointF start = new PointF();

    /**
     * Saves one bitmap off the main thread. A progress dialog is shown first, savePicture runs in
     * the background, and afterwards the dialog is dismissed and a toast is shown, all in that
     * order.
     */
    private class saveImageService extends AsyncTask<Void, Void, Void> {
        private Bitmap bitmap = null;
        private ProgressDialog pd;

        public saveImageService(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                new ProgressDialog(ViewPictureDialogActivity.this);
                // ProgressDialog.show creates and displays the dialog in one call. If it fails,
                // the save still runs with pd left null.
                pd = ProgressDialog.show(ViewPictureDialogActivity.this, "", "Saving...");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs on a worker thread; savePicture does all the file and media store work.
            savePicture(bitmap, ImageFileManipulation.getFileName());
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Log.e("in postexecute", "postexe");
            // pd is null if showing the dialog failed in onPreExecute.
            if (pd != null) {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            }
            try {
                // Because savePicture catches its own exceptions, this toast appears whenever the
                // background call returns.
                Toast.makeText(ViewPictureDialogActivity.this, "Image saved", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    // Pushes the text down over the medal image once the image has had time to load.
    private void getBitmap(final TextView t1, final ImageView imgView) {
        // Only the top padding changes. The width bucket is chosen when the call is made, while
        // the bitmap height is read when the runnable fires 500 ms later on the main thread's
        // Handler. The branches differ only in how that height is scaled.
        if (width >= 1400) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    try {
                        // A null drawable, or one that is not a BitmapDrawable, throws here, and
                        // the catch leaves the padding unchanged.
                        Bitmap bitmap = ((BitmapDrawable) imgView.getDrawable()).getBitmap();
                        Log.e("Medal", bitmap + " :: " + (bitmap != null ? bitmap.getHeight() : "Note4"));
                        if (bitmap != null && bitmap.getHeight() > 0) {
                            t1.setPadding(0, (bitmap.getHeight() * 4), 0, 0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 500);
        } else if (width >= 1000) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    try {
                        Bitmap bitmap = ((BitmapDrawable) imgView.getDrawable()).getBitmap();
                        Log.e("MEdal", bitmap + " :: " + (bitmap != null ? bitmap.getHeight() : "X0"));
                        if (bitmap != null && bitmap.getHeight() > 0) {
                            // At 1080 px wide, a bitmap 200 px tall gives a top padding of 200 * 3
                            // - 10 = 590.
                            t1.setPadding(0, (bitmap.getHeight() * 3) - 10, 0, 0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 500);
        } else if (width >= 700) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    Log.e("sbdjbsd", "ksdjshdjk");
                    try {
                        Bitmap bitmap = ((BitmapDrawable) imgView.getDrawable()).getBitmap();
                        Log.e("MEdal", bitmap + " :: " + (bitmap != null ? bitmap.getHeight() : "X0"));
                        if (bitmap != null && bitmap.getHeight() > 0) {
                            // At 720 px wide, a 200 px bitmap gives 200 * 2 - 20 = 380.
                            t1.setPadding(0, (bitmap.getHeight() * 2) - 20, 0, 0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 500);
        } else {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    try {
                        Bitmap bitmap = ((BitmapDrawable) imgView.getDrawable()).getBitmap();
                        Log.e("MEdal", bitmap + " :: " + (bitmap != null ? bitmap.getHeight() : "X0"));
                        if (bitmap != null && bitmap.getHeight() > 0) {
                            // Below 700 px wide, a 200 px bitmap gives 410.
                            t1.setPadding(0, (bitmap.getHeight() * 2) + 10, 0, 0);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 500);
        }
    }

    /**
     * Follows the same scheme as getBitmap for fastestroute medals. Every bucket from 700 px up
     * subtracts 60 instead of getBitmap's 0, 10 or 20, and below 700 both use height * 2 + 10.
     */
    private void getFastestBitmap(final TextView t1, final ImageView imgView) {
        if (width >= 1400) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    try {
                        Bitmap bitmap = ((BitmapDrawable) imgView.getDrawable()).getBitmap();
                        Log.e("Medal", bitmap + " :: " + (bitmap != null ? bitmap.getHeight() : "S5"));
                        if (bitmap != null && bitmap.getHeight() > 0) {

                            // At 1440 px wide with a 200 px bitmap: 800 - 60 = 740.
                            t1.setPadding(0, (bitmap.getHeight() * 4) - 60, 0, 0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 500);
        } else if (width >= 1000) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    try {
                        Bitmap bitmap = ((BitmapDrawable) imgView.getDrawable()).getBitmap();
                        Log.e("MEdal", bitmap + " :: " + (bitmap != null ? bitmap.getHeight() : "X0"));
                        if (bitmap != null && bitmap.getHeight() > 0) {
                            t1.setPadding(0, (bitmap.getHeight() * 3) - 60, 0, 0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 500);
        } else if (width >= 700) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    Log.e("sbdjbsd", "ksdjshdjk");
                    try {
                        Bitmap bitmap = ((BitmapDrawable) imgView.getDrawable()).getBitmap();
                        Log.e("MEdal", bitmap + " :: " + (bitmap != null ? bitmap.getHeight() : "X0"));
                        if (bitmap != null && bitmap.getHeight() > 0) {
                            t1.setPadding(0, (bitmap.getHeight() * 2) - 60, 0, 0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 500);
        } else {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    try {
                        Bitmap bitmap = ((BitmapDrawable) imgView.getDrawable()).getBitmap();
                        Log.e("MEdal", bitmap + " :: " + (bitmap != null ? bitmap.getHeight() : "X0"));
                        if (bitmap != null && bitmap.getHeight() > 0) {
                            t1.setPadding(0, (bitmap.getHeight() * 2) + 10, 0, 0);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 500);
        }
    }


    /**
     * Sets the padding for others medals. type is either a medal type or a milestone type,
     * depending on the caller, and is compared to champion ignoring case but to 10x10 Elite
     * exactly. Only the 1000 px bucket has an Elite case, and below 700 px the type is ignored.
     */
    private void getOtherBitmap(final TextView t1, final ImageView imgView, final String type) {
        if (width >= 1400) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    try {
                        Bitmap bitmap = ((BitmapDrawable) imgView.getDrawable()).getBitmap();
                        Log.e("Medal", bitmap + " :: " + (bitmap != null ? bitmap.getHeight() : "S5"));
                        if (bitmap != null && bitmap.getHeight() > 0) {
                            if (type.equalsIgnoreCase("champion")) {
                                // At 1440 px wide with a 200 px bitmap, champion gets 800 - 85 =
                                // 715 and other types get 800.
                                t1.setPadding(0, (bitmap.getHeight() * 4) - 85, 0, 0);
                            } else {
                                t1.setPadding(0, (bitmap.getHeight() * 4), 0, 0);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 500);
        } else if (width >= 1000) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    try {
                        Bitmap bitmap = ((BitmapDrawable) imgView.getDrawable()).getBitmap();
                        Log.e("Medal", bitmap + " :: " + (bitmap != null ? bitmap.getHeight() : "X0"));
                        if (bitmap != null && bitmap.getHeight() > 0) {
                            if (type.equalsIgnoreCase("champion")) {
                                t1.setPadding(0, (bitmap.getHeight() * 3) - 65, 0, 0);

                            } else if (type.equals("10x10 Elite")) {
                                // Integer division happens before the addition: a 200 px bitmap
                                // gives 200 / 3 = 66, plus 40, for 106.
                                t1.setPadding(0, (bitmap.getHeight() / 3 + 40), 0, 0);
                            } else {
                                t1.setPadding(0, (bitmap.getHeight() * 3) - 10, 0, 0);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 500);
        } else if (width >= 700) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    try {
                        Log.e("sbdjbsd", "ksdjshdjk");
                        Bitmap bitmap = ((BitmapDrawable) imgView.getDrawable()).getBitmap();
                        Log.e("MEdal", bitmap + " :: " + (bitmap != null ? bitmap.getHeight() : "X0"));
                        if (bitmap != null && bitmap.getHeight() > 0) {
                            if (type.equalsIgnoreCase("champion")) {
                                // At 720 px wide with a 200 px bitmap, champion gets 340 and other
                                // types get 390.
                                t1.setPadding(0, (bitmap.getHeight() * 2) - 60, 0, 0);
                            } else {
                                t1.setPadding(0, (bitmap.getHeight() * 2) - 10, 0, 0);
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 500);
        } else {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    try {
                        Bitmap bitmap = ((BitmapDrawable) imgView.getDrawable()).getBitmap();
                        Log.e("MEdal", bitmap + " :: " + (bitmap != null ? bitmap.getHeight() : "X0"));
                        if (bitmap != null && bitmap.getHeight() > 0) {

                            t1.setPadding(0, (bitmap.getHeight() * 2) + 10, 0, 0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 500);
        }
    }

    /**
     * Provides the shield offsets, used for the champion type and for any type containing 10x10 or
     * Degree. At 1080 px wide, a 200 px bitmap gives 600 - 85 = 515.
     */
    void getOtherSHieldsBitmap(final TextView t1, final ImageView imgView) {
        if (width >= 1400) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    try {
                        Bitmap bitmap = ((BitmapDrawable) imgView.getDrawable()).getBitmap();
                        if (bitmap != null && bitmap.getHeight() > 0) {
                            // At 1440 px wide, a 200 px bitmap gives 800 - 70 = 730.
                            t1.setPadding(0, (bitmap.getHeight() * 4) - 70, 0, 0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 500);
        } else if (width >= 1000) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    try {
                        Bitmap bitmap = ((BitmapDrawable) imgView.getDrawable()).getBitmap();
                        if (bitmap != null && bitmap.getHeight() > 0) {
                            t1.setPadding(0, (bitmap.getHeight() * 3) - 85, 0, 0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 500);
        } else if (width >= 700) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    try {
                        Log.e("sbdjbsd", "ksdjshdjk");
                        Bitmap bitmap = ((BitmapDrawable) imgView.getDrawable()).getBitmap();
                        Log.e("MEdal", bitmap + " :: " + (bitmap != null ? bitmap.getHeight() : "X0"));
                        if (bitmap != null && bitmap.getHeight() > 0) {
                            t1.setPadding(0, (bitmap.getHeight() * 2) - 60, 0, 0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 500);
        } else {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    try {
                        Bitmap bitmap = ((BitmapDrawable) imgView.getDrawable()).getBitmap();
                        Log.e("MEdal", bitmap + " :: " + (bitmap != null ? bitmap.getHeight() : "X0"));
                        if (bitmap != null && bitmap.getHeight() > 0) {

                            t1.setPadding(0, (bitmap.getHeight() * 2) + 10, 0, 0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 500);
        }

    }

    /**
     * Places the cert medal overlays: t1 is the bold name view, and medalDate and medalName move
     * only for 10x10 Elite. From 700 px up the offsets depend on medaltype, while below 700 every
     * type gets height * 2 + 10. A medaltype matching none of the cases leaves the padding
     * unchanged.
     */
    void getMedalTypeBitmap(final TextView t1, final ImageView imgView, final TextView medalDate, final TextView medalName, final String medaltype) {
        if (width >= 1400) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    try {
                        Bitmap bitmap = ((BitmapDrawable) imgView.getDrawable()).getBitmap();
                        Log.e("Medal", bitmap + " :: " + (bitmap != null ? bitmap.getHeight() : "S5"));
                        // These three milestones share one offset in each width bucket.
                        if (medaltype.equals("champion") || medaltype.equals("2nd Degree Beast") || medaltype.equals("10x10 Ninja")) {
                            if (bitmap != null && bitmap.getHeight() > 0) {

                                t1.setPadding(0, (bitmap.getHeight() / 3), 0, 0);
                            }
                        } else if (medaltype.equals("10x10 Elite")) {
                            if (bitmap != null && bitmap.getHeight() > 0) {

                                t1.setPadding(0, (bitmap.getHeight() / 3), 0, 0);
                            }
                            if (bitmap != null) {
                                // For a 300 px bitmap: t1 gets 300 / 3 = 100, medalDate gets 150 +
                                // 15 = 165, and medalName gets (int)(375 - 15) = 360.
                                medalDate.setPadding(0, (bitmap.getHeight() / 2 + 15), 0, 0);
                                medalName.setPadding(0, (int) ((bitmap.getHeight() * 1.25f) - 15), 0, 0);
                            }
                        } else if (medaltype.equals("10x10 Eminence")) {
                            if (bitmap != null && bitmap.getHeight() > 0) {

                                t1.setPadding(0, (bitmap.getHeight() / 2), 0, 0);
                            }
                        } else if (medaltype.equals("10x10 Noble")) {
                            if (bitmap != null && bitmap.getHeight() > 0) {
                                t1.setPadding(0, (bitmap.getHeight() / 2) + 70, 0, 0);
                            }
                        } else if (medaltype.equals("10x10 Beast")) {
                            if (bitmap != null && bitmap.getHeight() > 0) {
                                // Float division, then truncation: a 300 px bitmap gives 200.
                                t1.setPadding(0, (int) (bitmap.getHeight() / 1.5f), 0, 0);
                            }
                        } else if (medaltype.equals("3rd Degree BEAST")) {
                            if (bitmap != null && bitmap.getHeight() > 0) {
                                t1.setPadding(0, (bitmap.getHeight() / 2) - 20, 0, 0);
                            }
                        } else if (medaltype.equals("4th Degree BEAST")) {
                            if (bitmap != null && bitmap.getHeight() > 0) {
                                t1.setPadding(0, (int) (bitmap.getHeight() / 1.5f), 0, 0);
                            }
                        } else if (medaltype.equals("5th Degree BEAST")) {
                            if (bitmap != null && bitmap.getHeight() > 0) {
                                t1.setPadding(0, (bitmap.getHeight() / 3) + 120, 0, 0);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 500);
        } else if (width >= 1000) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    try {
                        Bitmap bitmap = ((BitmapDrawable) imgView.getDrawable()).getBitmap();
                        if (medaltype.equals("champion") || medaltype.equals("2nd Degree Beast") || medaltype.equals("10x10 Ninja")) {
                            if (bitmap != null && bitmap.getHeight() > 0) {
                                t1.setPadding(0, (bitmap.getHeight() / 4), 0, 0);
                            }
                        } else if (medaltype.equals("10x10 Elite")) {
                            if (bitmap != null && bitmap.getHeight() > 0) {
                                t1.setPadding(0, (bitmap.getHeight() / 4), 0, 0);
                                // For a 300 px bitmap: t1 gets 75, medalDate gets 100 + 40 = 140,
                                // and medalName gets (int)(300 / 1.1) = 272.
                                medalDate.setPadding(0, (int) (bitmap.getHeight() / 3 + 40), 0, 0);
                                medalName.setPadding(0, (int) (bitmap.getHeight() / 1.1f), 0, 0);
                            }
                        } else if (medaltype.equals("10x10 Eminence")) {
                            if (bitmap != null && bitmap.getHeight() > 0) {
                                t1.setPadding(0, (bitmap.getHeight() / 3 + 10), 0, 0);
                            }
                        } else if (medaltype.equals("10x10 Noble")) {
                            if (bitmap != null && bitmap.getHeight() > 0) {
                                t1.setPadding(0, (bitmap.getHeight() / 2 - 30), 0, 0);
                            }
                        } else if (medaltype.equals("10x10 Beast")) {
                            if (bitmap != null && bitmap.getHeight() > 0) {
                                t1.setPadding(0, (bitmap.getHeight() / 2), 0, 0);
                            }
                        } else if (medaltype.equals("3rd Degree BEAST")) {
                            if (bitmap != null && bitmap.getHeight() > 0) {
                                t1.setPadding(0, (bitmap.getHeight() / 3 + 20), 0, 0);
                            }
                        } else if (medaltype.equals("4th Degree BEAST")) {
                            if (bitmap != null && bitmap.getHeight() > 0) {
                                t1.setPadding(0, (bitmap.getHeight() / 2 + 10), 0, 0);
                            }
                        } else if (medaltype.equals("5th Degree BEAST")) {
                            if (bitmap != null && bitmap.getHeight() > 0) {
                                t1.setPadding(0, (bitmap.getHeight() / 3 + 20), 0, 0);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 500);
        } else if (width >= 700) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    try {
                        Log.e("sbdjbsd", "ksdjshdjk");
                        Bitmap bitmap = ((BitmapDrawable) imgView.getDrawable()).getBitmap();
                        Log.e("MEdal", bitmap + " :: " + (bitmap != null ? bitmap.getHeight() : "X0"));
                        if (medaltype.equals("champion") || medaltype.equals("2nd Degree Beast") || medaltype.equals("10x10 Ninja")) {
                            if (bitmap != null && bitmap.getHeight() > 0) {
                                // At 720 px wide with a 400 px bitmap: 100 - 70 = 30.
                                t1.setPadding(0, (bitmap.getHeight() / 4) - 70, 0, 0);
                            }
                        } else if (medaltype.equals("10x10 Elite")) {
                            if (bitmap != null && bitmap.getHeight() > 0) {
                                t1.setPadding(0, (bitmap.getHeight() / 4) - 70, 0, 0);
                            }
                            if (bitmap != null) {
                                // For a 400 px bitmap: medalDate gets 100, and medalName gets
                                // (int)(400 / 1.65) = 242.
                                medalDate.setPadding(0, bitmap.getHeight() / 4, 0, 0);
                                medalName.setPadding(0, (int) (bitmap.getHeight() / 1.65f), 0, 0);
                            }
                        } else if (medaltype.equals("10x10 Eminence")) {
                            if (bitmap != null && bitmap.getHeight() > 0) {

                                t1.setPadding(0, (bitmap.getHeight() / 4) - 15, 0, 0);
                            }
                        } else if (medaltype.equals("10x10 Noble")) {
                            if (bitmap != null && bitmap.getHeight() > 0) {
                                t1.setPadding(0, (bitmap.getHeight() / 3) - 15, 0, 0);
                            }
                        } else if (medaltype.equals("10x10 Beast")) {
                            if (bitmap != null && bitmap.getHeight() > 0) {
                                t1.setPadding(0, (bitmap.getHeight() / 3), 0, 0);
                            }
                        } else if (medaltype.equals("3rd Degree BEAST")) {
                            if (bitmap != null && bitmap.getHeight() > 0) {
                                t1.setPadding(0, (bitmap.getHeight() / 4) - 10, 0, 0);
                            }
                        } else if (medaltype.equals("4th Degree BEAST")) {
                            if (bitmap != null && bitmap.getHeight() > 0) {
                                t1.setPadding(0, (bitmap.getHeight() / 3) - 10, 0, 0);
                            }
                        } else if (medaltype.equals("5th Degree BEAST")) {
                            if (bitmap != null && bitmap.getHeight() > 0) {
                                t1.setPadding(0, (bitmap.getHeight() / 4) - 10, 0, 0);
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 500);
        } else {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    try {
                        Bitmap bitmap = ((BitmapDrawable) imgView.getDrawable()).getBitmap();
                        Log.e("MEdal", bitmap + " :: " + (bitmap != null ? bitmap.getHeight() : "X0"));
                        if (bitmap != null && bitmap.getHeight() > 0) {

                            // Below 700 px wide, the milestone type is not consulted at all.
                            t1.setPadding(0, (bitmap.getHeight() * 2) + 10, 0, 0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 500);
        }
    }

    /**
     * Styles and positions the two challenge medal texts. The name and the miles line share a font
     * loaded from the app's assets and the same RGB colour. Only two width thresholds apply, so
     * any width below 1000 uses the last pair of offsets.
     */
    void getRunningMedalBitmap(final TextView text, final TextView miles, final ImageView imgV) {

        text.setTextSize(25);

        text.setTextColor(Color.rgb(248, 237, 196));
        // createFromAsset reads the font file from the assets folder on each call, once for each
        // view here.
        text.setTypeface(Typeface.createFromAsset(context.getAssets(), "helvetica_neue_ltstd_bdcn_0.otf"));
        miles.setTypeface(Typeface.createFromAsset(context.getAssets(), "helvetica_neue_ltstd_bdcn_0.otf"));
        miles.setTextColor(Color.rgb(248, 237, 196));
        new Handler().postDelayed(new Runnable() {
            public void run() {
                try {
                    Bitmap bitmap = ((BitmapDrawable) imgV.getDrawable()).getBitmap();
                    Log.e("Medal", bitmap + " :: " + (bitmap != null ? bitmap.getHeight() : "S5"));
                    if (bitmap != null && bitmap.getHeight() > 0) {
                        // The width check runs inside the runnable rather than before posting, but
                        // width is assigned only in onCreate, so the choice is the same.
                        if (width >= 1400) {
                            // At 1440 px wide with a 300 px bitmap: the name gets 200 and miles
                            // gets 280.
                            text.setPadding(0, (bitmap.getHeight() - 100), 0, 0);
                            miles.setPadding(0, (bitmap.getHeight() - 20), 0, 0);
                        } else if (width >= 1000) {
                            Log.e("elseif===", "elseif==");
                            // At 1080 px wide with a 300 px bitmap: the name gets 180 and miles
                            // gets 250.
                            text.setPadding(0, (bitmap.getHeight() / 2) + 30, 0, 0);
                            miles.setPadding(0, (bitmap.getHeight() / 2) + 100, 0, 0);
                        } else {
                            Log.e("else===", "else==");
                            // Below 1000 px wide, a 300 px bitmap gives 115 for the name and 170
                            // for miles.
                            text.setPadding(0, (bitmap.getHeight() / 3) + 15, 0, 0);
                            miles.setPadding(0, (bitmap.getHeight() / 3) + 70, 0, 0);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 500);
    }


    /**
     * Makes the welcome medal text a single line at 11 sp, then pushes it down by a multiple of
     * the bitmap height chosen by width bucket.
     */
    private void getWelcomeMedals(final TextView t1Medal, final ImageView imgV) {
        t1Medal.setSingleLine(true);
        t1Medal.setTextSize(11);

        if (width >= 1400) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    try {
                        Bitmap bitmap = ((BitmapDrawable) imgV.getDrawable()).getBitmap();
                        Log.e("Medal", bitmap + " :: " + (bitmap != null ? bitmap.getHeight() : "Note4"));
                        if (bitmap != null && bitmap.getHeight() > 0) {
                            // For a 200 px bitmap: (int)(470.0) = 470.
                            t1Medal.setPadding(0, (int) (bitmap.getHeight() * 2.35f), 0, 0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 500);
        } else if (width >= 1000) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    try {
                        Bitmap bitmap = ((BitmapDrawable) imgV.getDrawable()).getBitmap();
                        Log.e("MEdal", bitmap + " :: " + (bitmap != null ? bitmap.getHeight() : "X0"));
                        if (bitmap != null && bitmap.getHeight() > 0) {
                            // Subtracts 60 before doubling, so a 200 px bitmap gives 2 * 140 =
                            // 280.
                            t1Medal.setPadding(0, (int) (2 * (bitmap.getHeight() - 60)), 0, 0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 500);
        } else if (width >= 700) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    Log.e("sbdjbsd", "ksdjshdjk");
                    try {
                        Bitmap bitmap = ((BitmapDrawable) imgV.getDrawable()).getBitmap();
                        Log.e("MEdal", bitmap + " :: " + (bitmap != null ? bitmap.getHeight() : "X0"));
                        if (bitmap != null && bitmap.getHeight() > 0) {
                            // For a 200 px bitmap: (int)(240.0) - 10 = 230.
                            t1Medal.setPadding(0, (int) (bitmap.getHeight() * 1.2f) - 10, 0, 0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 500);
        } else {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    try {
                        Bitmap bitmap = ((BitmapDrawable) imgV.getDrawable()).getBitmap();
                        Log.e("MEdal", bitmap + " :: " + (bitmap != null ? bitmap.getHeight() : "X0"));
                        if (bitmap != null && bitmap.getHeight() > 0) {
                            // For a 200 px bitmap this gives 410, the same fallback the other
                            // helpers use below 700 px.
                            t1Medal.setPadding(0, (bitmap.getHeight() * 2) + 10, 0, 0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 500);
        }
    }


}
