/*
 * Binds a list of workout records into RecyclerView rows, filling each row's name, date, calories,
 * duration, distance, temperature and pace. On each bind it reads the "metric" preference and
 * either shows the stored values under the layout's own unit labels or converts them and relabels
 * the row in kilometres and Celsius. Binding also writes the row's date into the same preferences
 * file, sets a click callback and reports the row's position to a scroll listener. Both listeners
 * must therefore be set before the first bind.
 */
package com.vellelin.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelin.R;
import com.vellelin.callback.ItemClickListener;
import com.vellelin.callback.RecyclerScrolledListener;
import com.vellelin.constants.GlobalConstants;
import com.vellelin.modal.WorkOut;
import com.vellelin.utils.RunRaceUtils;
import com.vellelin.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class WorkOutAdapter extends RecyclerView.Adapter<WorkOutAdapter.MyViewHolder> {
    private SharedPreferences prefs;
    private Activity fragmentActivity;
    /**
     * This is a raw List, and getItemAtPostion casts each element to WorkOut, so it must hold only
     * WorkOut objects.
     */
    private List list;
    LayoutInflater inflater;

    private ItemClickListener itemClickListener;
    private RecyclerScrolledListener scrolledListener;
    public void setWorkoutRecyclerScrolledListener(RecyclerScrolledListener scrolledListener){
        this.scrolledListener=scrolledListener;
    }

    public void setWorkoutItemClickListener(ItemClickListener itemClickListener){
        this.itemClickListener=itemClickListener;
    }


    public WorkOutAdapter(Activity runRaceFragmentActivity,ArrayList<WorkOut> milestone_list) {
        // The same private preferences file is read for "metric" and written on every bind, so a
        // changed unit choice shows only on rows bound after the change.
        prefs = runRaceFragmentActivity.getSharedPreferences("racepace_prefs",Context.MODE_PRIVATE);
        fragmentActivity = runRaceFragmentActivity;
        this.list = milestone_list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the row's layout params are resolved against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.workoutadapter, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }


    @Override
    public void onBindViewHolder(final WorkOutAdapter.MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final WorkOut milestoneList_ = getItemAtPostion(position);

        holder.jusername.setText(milestoneList_.getUsername());
        holder.jdate.setText(RunRaceUtils.dateFormatter(milestoneList_.getFormatted_date()));
        // commit() writes synchronously on every bind, so the stored values end up being those of
        // the row bound most recently, not of any row the user tapped.
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("date", milestoneList_.getFormatted_date());
        edit.putString("userName", milestoneList_.getFormatted_date());
        edit.commit();

        String temp_val = milestoneList_.getTemperature();
        // Float.valueOf throws NumberFormatException for a temperature that is not numeric, and
        // intValue truncates toward zero, so "72.9" is shown as 72.
        Float ff = Float.valueOf(temp_val);
        int finaltemp = ff.intValue();

        String calories = milestoneList_.getCalories();
        holder.calories.setText(calories);
        String duration = milestoneList_.getDuration();
        holder.duration.setText(duration);
        // The metric branch puts back the layout's labels, which the holder keeps in their tags.
        if (prefs.getString("metric","1").equalsIgnoreCase("1")){
            // A "metric" value of "1", or no stored value, keeps distance, temperature and pace as
            // stored, with distance passed through Utils.round with 2.
            holder.miles.setText(Utils.round(Float.parseFloat(milestoneList_.getDistance()), 2)+"");
            holder.temp.setText(finaltemp+"");
            holder.Avgpace.setText(milestoneList_.getCurrent_pace());
            holder.text_miles.setText((CharSequence) holder.text_miles.getTag());
            holder.text_min_miles.setText((CharSequence) holder.text_min_miles.getTag());
            holder.text_temp.setText((CharSequence) holder.text_temp.getTag());
        }else{
            // Any other value sends all three figures through the GlobalConstants conversions and
            // sets fixed labels in place of the layout's own.
            holder.miles.setText(GlobalConstants.convertToKmsFromMiles(milestoneList_.getDistance()));
            holder.temp.setText(GlobalConstants.convertFahrenheitToCelcius(finaltemp+""));
            holder.Avgpace.setText(GlobalConstants.conversionOfMinPerMilesToMinPerKm(milestoneList_.getCurrent_pace()));
            holder.text_miles.setText("Km");
            holder.text_min_miles.setText("Min/Km");
            holder.text_temp.setText(fragmentActivity.getResources().getString(R.string.temp_C));
        }

        // pad a single decimal digit to two
        String disttext = holder.miles.getText().toString();
        // For example, "12.5" gives tmp ".5" of length 2 and becomes "12.50", while "12.34" gives
        // ".34" and is left as is; "0.0" is skipped and stays "0.0".
        if (disttext!=null &&!disttext.equals("0.0")) {
            String tmp = disttext.substring(disttext.indexOf("."));
            if (tmp.length() <=2)
                holder.miles.setText(disttext + "0");
        }

        // The listener is replaced on every bind, so the position it reports is the one captured
        // when the row was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.OnItemClick(holder.itemView,position);
            }
        });

        // The order of checks matters: in a one-item list, position 0 is also the last position,
        // so only isScrolledToLast fires and isScrolledToFirst does not.
        if (position==getItemCount()-1){
            scrolledListener.isScrolledToLast(holder.itemView);
        }else if(position==0){
            scrolledListener.isScrolledToFirst(holder.itemView);
        }else {
            scrolledListener.isScrolledTo(holder.itemView,position);
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public WorkOut getItemAtPostion(int position){
        // The cast is needed because the list is raw.
        WorkOut object = (WorkOut) list.get(position);
        return object;
    }

    /**
     * Finds the row's views once for each inflated row, so later binds reuse the same references.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder  {
        public TextView date, jchallenge, desc, user, message, jtitle, jgoal, comment_count, likes_static_txt, jhowtowin, startampmtime, endampmtime, text_post, miles_text, sharecount, jchallengetime;
        public ImageView profile_img, img, jimg, milestoneimage, screenshotimage, sharepost, cameraimage, commenticon, likeunlikebutton, timeline_pic;
        public LinearLayout link_preview, sharedlayout;
        public TextView text_miles;
        public TextView text_min_miles;
        public TextView text_temp;
        public TextView jusername;
        public TextView jdate;
        public TextView miles;
        public TextView temp;
        public TextView duration;
        public TextView Avgpace;
        public TextView calories;

        public MyViewHolder(View view) {
            super(view);

            text_miles= (TextView)view.findViewById(R.id.text_miles);
            text_min_miles= (TextView)view.findViewById(R.id.text_minxmile);
            text_temp= (TextView)view.findViewById(R.id.text_F);
            // The tags keep the labels the layout inflated with, captured before any bind
            // overwrites the text, so a recycled row can get its original labels back.
            text_miles.setTag(text_miles.getText());
            text_min_miles.setTag(text_min_miles.getText());
            text_temp.setTag(text_temp.getText());

            jusername = (TextView) view.findViewById(R.id.user_name);
            jdate = (TextView) view.findViewById(R.id.date);
            miles = (TextView) view.findViewById(R.id.miles);
            temp = (TextView) view.findViewById(R.id.temp);
            duration = (TextView) view.findViewById(R.id.duration);
            Avgpace = (TextView) view.findViewById(R.id.avgpace);
            calories = (TextView) view.findViewById(R.id.calories);

        }

    }

}
