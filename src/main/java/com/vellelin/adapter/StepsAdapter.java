/*
 * Shows one row per day of step counts, with the date, the steps and the distance in kilometres or
 * miles according to the "metric" preference. Past days get a Save button that sends that day's
 * count to the server through a background task. Dates already submitted are kept in StepsPrefs;
 * the adapter reads them once at construction and keeps its own list in step with the stored copy.
 * After a successful submit the saved list grows, the rows redraw, and the listener passed in is
 * notified.
 */
package com.vellelin.adapter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.vellelin.R;
import com.vellelin.db.StepsPrefs;
import com.vellelin.modal.StepCount;
import com.vellelin.slidingmenuleft.StepCounter;
import com.vellelin.utils.Utils;
import com.vellelin.webservice.WebServiceHandler;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class StepsAdapter extends RecyclerView.Adapter<StepsAdapter.StepHolder> {
    private Context context;
    private List<StepCount> list;
    private StepCounter.OnSaveListener listener;
    private SimpleDateFormat fromFormat;
    private SimpleDateFormat format;
    private List<String> savedDates;
    private SharedPreferences prefs;
    private String today;

    public StepsAdapter(Context context, List<StepCount> list, StepCounter.OnSaveListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
        prefs = context.getSharedPreferences("racepace_prefs", Context.MODE_PRIVATE);
        // format is for display and fromFormat for the stored yyyy-MM-dd dates, which are also
        // what savedDates and today hold.
        format = new SimpleDateFormat("EEEE, MMM dd, yyyy", Locale.getDefault());
        fromFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        savedDates = StepsPrefs.getPrefs().getDates();
        // Computed once, so "today" stays the day the adapter was created.
        today = fromFormat.format(new Date());
    }

    @NonNull
    @Override
    public StepHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_steps, parent, false);
        return new StepHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull StepHolder viewHolder, int i) {
        // Reads the item by the holder's adapter position rather than the bind index passed in.
        StepCount count = list.get(viewHolder.getAdapterPosition());

        // The current day never gets a Save button; other days show it, enabled only while their
        // date is not in savedDates.
        if (count.getDate().equals(today)) {
            viewHolder.btnSave.setVisibility(View.GONE);
        } else {
            viewHolder.btnSave.setVisibility(View.VISIBLE);
            viewHolder.btnSave.setEnabled(!savedDates.contains(count.getDate()));
            if (savedDates.contains(count.getDate())) {
                viewHolder.btnSave.setBackgroundResource(R.drawable.done_btn_back);
                viewHolder.btnSave.setTextColor(context.getResources().getColor(R.color.lightest_grey));
            } else {
                viewHolder.btnSave.setBackgroundResource(R.drawable.bluetbtn);
                viewHolder.btnSave.setTextColor(Color.WHITE);
            }
        }

        Calendar calendar = Calendar.getInstance();
        try {
            // If the stored date does not parse, the calendar keeps the current time, so the row
            // shows the present date.
            calendar.setTime(fromFormat.parse(count.getDate()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        long reading = count.getSteps();

        viewHolder.txtSteps.setText(reading + " Steps");

        viewHolder.txtDate.setText(format.format(calendar.getTime()));
        if (!prefs.getString("metric", "1").equals("1")) {
            // 1000 steps give 1000 × 0.000762 = 0.762 before Utils.round, shown as kilometres.
            viewHolder.txtMiles.setText(Utils.round((float) (reading * 0.000762)) + " Kms");
        } else {
            // 1000 steps give 1000 × 0.0004734848… ≈ 0.4735 before Utils.round, shown as miles.
            viewHolder.txtMiles.setText(Utils.round((float) (reading * 0.0004734848484848485)) + " Miles");
        }
        viewHolder.btnSave.setOnClickListener(view -> {
            // Each click starts a new task for this row's StepCount; enabling is the only thing
            // that stops repeat submits.
            new HitApi(count).execute();
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class StepHolder extends RecyclerView.ViewHolder {
        TextView txtMiles, txtSteps, txtDate, btnSave;

        StepHolder(View itemView) {
            super(itemView);
            this.btnSave = itemView.findViewById(R.id.btnSave);
            this.txtDate = itemView.findViewById(R.id.txtDay);
            this.txtMiles = itemView.findViewById(R.id.txtMiles);
            this.txtSteps = itemView.findViewById(R.id.txtSteps);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class HitApi extends AsyncTask<Void, Void, String> {
        private StepCount stepCount;
        private ProgressDialog dialog;

        HitApi(StepCount stepCount) {
            this.stepCount = stepCount;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the UI thread before the network call starts, and closed in onPostExecute.
            dialog = ProgressDialog.show(context, null, "Submit steps...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Always uses the mile factor, whatever the metric preference, and the same value is
            // sent in two argument slots below.
            String miles = String.valueOf(stepCount.getSteps() * 0.0004734848484848485);
            // The date gets a fixed " 01:01" time, and most other fields are sent empty or zero;
            // the returned string is compared with "true" in onPostExecute.
            return WebServiceHandler.addRaceDetailsService(context,
                    stepCount.getDate() + " 01:01",
                    "0" + context.getResources().getString(R.string.temp_F),
                    "",
                    "",
                    "",
                    "",
                    miles,
                    "",
                    "",
                    miles,
                    "0",
                    "0:00:00",
                    "",
                    "",
                    "",
                    "",
                    "",
                    prefs);
        }

        @Override
        protected void onPostExecute(String o) {
            super.onPostExecute(o);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // Only a stored submit marks the date as saved, so a failed one can be sent again. The
            // list is refreshed only when the date is new, so duplicates are never stored.
            if (!o.equals("true")) {
                Toast.makeText(context, "Steps not submitted, please try again.", Toast.LENGTH_SHORT).show();
                return;
            }
            String date = stepCount.getDate();
            if (!savedDates.contains(date)) {
                savedDates.add(date);
                StepsPrefs.getPrefs().setDates(savedDates);
                notifyDataSetChanged();
            }
            // Reached only after a stored submit, including when the date was already in the list.
            listener.onClick();
            Toast.makeText(context, "Steps submitted!", Toast.LENGTH_SHORT).show();
        }
    }
}
