/*
 * Binds workout records from an OtherWorkOutList to list rows, showing user name, date, calories
 * and duration, plus distance, temperature and pace in either imperial or metric units. The unit
 * choice is read from the "metric" entry of the "racepace_prefs" preferences each time a row is
 * bound, so a changed setting shows on the next redraw. Rows are recycled through a ViewHolder
 * kept in the row view's tag.
 */
package com.vellelin.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelin.R;
import com.vellelin.constants.GlobalConstants;
import com.vellelin.modal.OtherWorkOutList;
import com.vellelin.modal.ViewHolder;
import com.vellelin.modal.WorkOut;
import com.vellelin.utils.RunRaceUtils;
import com.vellelin.utils.Utils;

public class OtherWorkOutAdapter extends BaseAdapter {
    private Activity fragmentActivity;
    private OtherWorkOutList list;
    LayoutInflater inflater;
    private SharedPreferences prefs;

    public OtherWorkOutAdapter(Activity fragmentActivity, OtherWorkOutList list) {
        prefs = fragmentActivity.getSharedPreferences(
                "racepace_prefs", Context.MODE_PRIVATE);
        this.fragmentActivity = fragmentActivity;
        this.list = list;
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than staying tied to a
        // workout.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WorkOut workOut = list.get(position);


        ViewHolder holder;

        // A holder is built only for a freshly inflated row; recycled rows reuse the holder found
        // in their tag.
        if (convertView == null) {

            holder = new ViewHolder();

            convertView = (LinearLayout) LayoutInflater.from(fragmentActivity).inflate(
                    R.layout.workoutadapter, null);

            holder.jusername = (TextView) convertView.findViewById(R.id.user_name);
            holder.jdate = (TextView) convertView.findViewById(R.id.date);

            holder.text_miles = (TextView) convertView.findViewById(R.id.text_miles);
            holder.text_min_miles = (TextView) convertView.findViewById(R.id.text_minxmile);
            holder.text_temp = (TextView) convertView.findViewById(R.id.text_F);
            // Each unit label keeps the layout's original text in its own tag. A recycled row may
            // carry metric labels from an earlier bind, and the imperial branch restores the
            // original text from these tags.
            holder.text_miles.setTag(holder.text_miles.getText());
            holder.text_min_miles.setTag(holder.text_min_miles.getText());
            holder.text_temp.setTag(holder.text_temp.getText());

            holder.miles = (TextView) convertView.findViewById(R.id.miles);
            holder.temp = (TextView) convertView.findViewById(R.id.temp);
            holder.duration = (TextView) convertView.findViewById(R.id.duration);
            holder.Avgpace = (TextView) convertView.findViewById(R.id.avgpace);
            holder.calories = (TextView) convertView.findViewById(R.id.calories);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String temp = workOut.getTemperature();

        // Temperature must be a numeric string. A non-numeric value makes Float.valueOf throw
        // NumberFormatException, and a null value throws NullPointerException.
        Float f = Float.valueOf(temp);

        String justdate = workOut.getFormatted_date();

        // intValue truncates toward zero, so "72.9" shows as 72 and "-3.7" as -3.
        int jtemp = f.intValue();


        holder.jusername.setText(workOut.getUsername());

        holder.jdate.setText(RunRaceUtils.dateFormatter(justdate));

        holder.calories.setText(workOut.getCalories());
        holder.duration.setText(workOut.getDuration());
        // "1" means imperial units (miles, Fahrenheit); anything else shows metric
        if(prefs.getString("metric", "1").equalsIgnoreCase("1")) {
            holder.miles.setText("" + Utils.round(Float.parseFloat(workOut.getDistance()), 2));
            holder.temp.setText("" + jtemp);
            holder.Avgpace.setText(workOut.getCurrent_pace());
            // Labels are reset in both branches, because a recycled row may still show the other
            // unit system's text.
            holder.text_miles.setText((CharSequence) holder.text_miles.getTag());
            holder.text_min_miles.setText((CharSequence) holder.text_min_miles.getTag());
            holder.text_temp.setText((CharSequence) holder.text_temp.getTag());
        }else{
            holder.miles.setText(GlobalConstants.convertToKmsFromMiles(workOut.getDistance()));
            // The Celsius conversion receives the already truncated whole Fahrenheit value, not
            // the stored temperature string.
            holder.temp.setText(GlobalConstants.convertFahrenheitToCelcius(""+jtemp));
            holder.Avgpace.setText(GlobalConstants.conversionOfMinPerMilesToMinPerKm(workOut.getCurrent_pace()));
            holder.text_miles.setText("Km");
            holder.text_min_miles.setText("Min/Km");
            holder.text_temp.setText(fragmentActivity.getResources().getString(R.string.temp_C));
        }

        return convertView;
    }

}
