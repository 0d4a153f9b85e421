/*
 * Shows a list of distance milestones read from a raw CSV resource and ticks the ones the user has
 * already reached. onCreate picks a total distance from either another user's dashboard data (when
 * the launching intent carries the token extra) or the signed-in user's own data. It then fills a
 * RecyclerView with ItemArrayAdapter over the rows that CSVFile.read returns, and scrolls to the
 * last row whose first field is at or below that distance. Each bound row shows its title, its
 * distance in miles or kilometres per the saved metric preference, and a tick when reached.
 */
package com.vellelin.slidingmenuleft;

import Divider.SimpleDividerItemDecoration;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.vellelin.R;
import com.vellelin.application.Globals;
import com.vellelin.constants.GlobalConstants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MileStones extends FragmentActivity {
    private Context context = this;

    private SharedPreferences prefs;
    /**
     * Set from the global user data in onCreate; it stays 0 when the total is missing or not
     * numeric, so only milestones at 0 or below get a tick.
     */
    private float distanceAchieved = 0f;

    private InterstitialAd mInterstitialAd = null;

    @Override
    @SuppressLint("SetTextI18n")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.milestones);
        prefs = getSharedPreferences("racepace_prefs", Context.MODE_PRIVATE);
        GlobalConstants.myAdView(this);
        Globals global = (Globals) getApplicationContext();

        // The token extra decides whose distance is shown: the other dashboard user's content, or
        // the signed-in user's own data.
        if (getIntent().hasExtra("acessToken")) {

            HashMap<String, String> userData = global.getOtherDashboardContent();
            // User type "2" is treated as a group, which has no milestones; finish() only
            // schedules the close, so the list below is still built.
            if (userData.get(GlobalConstants.USERTYPE).equals("2")) {

                Toast.makeText(context, "No Milestones for a Group", Toast.LENGTH_LONG).show();
                finish();
            }
            try {
                // A missing or non-numeric total is caught here and leaves distanceAchieved at 0.
                distanceAchieved = Float.parseFloat(userData.get("total_distance"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            HashMap<String, String> userData = global.getUserData();
            try {
                distanceAchieved = Float.parseFloat(userData.get("total_distance"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.listMilestones);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(
                getApplicationContext()));
        View actionBar = findViewById(R.id.action_bar);

        // The shared action bar layout is reused with its menu, logo and save items hidden and
        // only the back button shown.
        actionBar.findViewById(R.id.menu_icon).setVisibility(View.GONE);
        actionBar.findViewById(R.id.topbarlogo).setVisibility(View.GONE);
        actionBar.findViewById(R.id.save).setVisibility(View.GONE);
        actionBar.findViewById(R.id.backbutton).setVisibility(View.VISIBLE);
        ((TextView) actionBar.findViewById(R.id.usernametxt)).setText("Milestones");

        actionBar.findViewById(R.id.backbutton).setOnClickListener(v -> {
            try {
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        InputStream inputStream = getResources().openRawResource(R.raw.milestones);
        CSVFile csvFile = new CSVFile(inputStream);
        // Each element is a String[] holding one CSV line split on commas; both the scroll loop
        // and the adapter read field 0 as the distance.
        List scoreList = csvFile.read();

        //set file data to the list adapter
        ItemArrayAdapter itemArrayAdapter = new ItemArrayAdapter(scoreList);

        recyclerView.setAdapter(itemArrayAdapter);
        itemArrayAdapter.notifyDataSetChanged();

        // scroll to the last milestone already reached
        int rightPos = 0;
        // Rows are taken as sorted by ascending distance: the loop keeps the index of the last row
        // at or below distanceAchieved and stops at the first larger one. Rows whose first field
        // is not a number, such as a header, are skipped. Example: distances 50, 100, 200 with 120
        // achieved give rightPos 1.
        for (int i = 0; i < itemArrayAdapter.getItemCount(); i++) {
            String[] rows = (String[]) itemArrayAdapter.getItemAtPostion(i);
            try {
                float average = Float.parseFloat(rows[0]);
                if (average <= distanceAchieved) {
                    rightPos = i;
                    continue;
                }
                break;
            } catch (Exception e) {

            }

        }
        // Position 0 is already on screen, so a scroll is needed only for later rows.
        if (rightPos > 0)
            recyclerView.scrollToPosition(rightPos);
    }

    /**
     * Builds a test-device interstitial request and shows the ad as soon as it loads; a failed
     * load is only logged with its error code.
     */
    private void intializeAdMob() {
        String deviceid = "SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID";
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(deviceid).build();
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mInterstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);

                Log.e("AdMob Ad", "Load Falied:" + i);
            }
        });
    }

    /**
     * Turns a whole stream into rows, one String[] per line; read consumes and closes the stream,
     * so it serves a single call.
     */
    private class CSVFile {
        InputStream inputStream;

        CSVFile(InputStream inputStream) {
            this.inputStream = inputStream;
        }

        public List read() {
            List resultList = new ArrayList();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            try {
                String csvLine;
                while ((csvLine = reader.readLine()) != null) {
                    // A plain comma split does not honour CSV quotes, so a title that contains
                    // commas is spread over several fields; onBindViewHolder joins fields 1 onward
                    // back together.
                    String[] row = csvLine.split(",");
                    resultList.add(row);
                }
            } catch (IOException ex) {
                // Errors while reading or closing are rethrown unchecked, so a bad resource makes
                // onCreate fail.
                throw new RuntimeException("Error in reading CSV file: " + ex);
            } finally {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    throw new RuntimeException("Error while closing input stream: " + e);
                }
            }
            return resultList;
        }
    }

    class ItemArrayAdapter extends RecyclerView.Adapter<ItemArrayAdapter.MyViewHolder> {

        /**
         * Declared as List<String>, but every element is a String[] from CSVFile, read back
         * through getItemAtPostion with a cast.
         */
        private List<String> scoreList;


        ItemArrayAdapter(List scoreList) {

            this.scoreList = scoreList;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_milestone, parent, false);

            return new MyViewHolder(itemView);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
            final String[] rows = (String[]) getItemAtPostion(position);

            StringBuilder value = new StringBuilder();

            for (int i = 1; i < rows.length; i++) {
                value.append(rows[i]);
                value.append(",");
            }
            String title = value.toString();
            // For a quoted title this drops the opening quote and the trailing comma, leaving the
            // closing quote for the cut below; otherwise the cut below removes the trailing comma.
            // A row with one field gives an empty string here, which is left as it is.
            if (title.startsWith("\"")) {
                title = title.substring(1, title.length() - 1);
            }
            Log.e(position + "", title + "");
            if (title.length() > 0)
                title = title.substring(0, title.length() - 1);
            holder.name.setText(title);
            // A non-numeric distance leaves average at 0, which is at or below any non-negative
            // distanceAchieved, so such a row shows the tick.
            float average = 0f;
            try {
                average = Float.parseFloat(rows[0]);
            } catch (Exception e) {

            }
            boolean show = average <= distanceAchieved;

            // Cuts to one decimal digit without rounding, e.g. 26.29 gives "26.2".
            String valueStr = String.valueOf(average);
            if (valueStr.contains("."))
                valueStr = valueStr.substring(0, valueStr.indexOf(".") + 2);
            // The metric preference defaults to "1", which shows miles; any other stored value
            // converts the cut string to kilometres.
            if (!prefs.getString("metric", "1").equals("1")) {
                holder.miles.setText("at " + GlobalConstants.convertToKmsFromMiles(valueStr) + " Kms");
            } else {
                holder.miles.setText("at " + valueStr + " Miles");
            }
            // The tick is hidden with GONE rather than left in place, because holders are reused
            // for rows that are not yet reached.
            holder.tick.setVisibility(show ? View.VISIBLE : View.GONE);


        }

        @Override
        public int getItemCount() {
            return scoreList.size();
        }

        public Object getItemAtPostion(int pos) {
            return scoreList.get(pos);
        }

        /**
         * Looks up the title, distance and tick views once per inflated row, so binding does not
         * search the layout again.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView name, miles;
            ImageView tick;

            public MyViewHolder(View itemView) {
                super(itemView);
                name = (TextView) itemView.findViewById(R.id.title);
                miles = (TextView) itemView.findViewById(R.id.miles);
                tick = (ImageView) itemView.findViewById(R.id.img_tick);
            }
        }
    }


}
