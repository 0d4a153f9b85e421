/*
 * Binds each participant of a challenge to a reused row showing name, profile image and a progress
 * line. The wording of that line depends on the shared JoinChallenge: its status, its win rule and
 * its goal id. Positions get an English ordinal suffix before they are shown. Images load through
 * the shared ImageLoader singleton with one set of display options built once and reused for every
 * row.
 */
package com.vellelin.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellelin.R;
import com.vellelin.modal.JoinChallenge;
import com.vellelin.modal.Participant;
import com.vellelin.modal.ParticipantsList;

public class ParticipantAdapter extends BaseAdapter {

    private FragmentActivity fragmentActivity;
    private ParticipantsList list;
    private JoinChallenge joinChallenge;
    /**
     * Built once in the constructor and passed to every displayImage call, so all rows use memory
     * and disk caching.
     */
    private DisplayImageOptions options;
    LayoutInflater inflater;

    public ParticipantAdapter(FragmentActivity fragmentActivity, ParticipantsList list, JoinChallenge mod_joinChall) {

        this.fragmentActivity = fragmentActivity;
        this.list = list;
        joinChallenge = mod_joinChall;

        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * The row index doubles as the id, so ids follow position rather than the participant.
     */
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        Participant entity = list.get(position);
        // Only a fresh row inflates the layout and looks up its views; a recycled row gets the
        // same ViewHolder back from its tag, so findViewById runs once per row view.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means the layout's root parameters are not applied,
            // which is what the lint suppression above getView covers.
            convertView = LayoutInflater.from(fragmentActivity).inflate(R.layout.participantlist, null);
            holder.newsfeedtext = (TextView) convertView.findViewById(R.id.ptext);
            holder.traveldistance = (TextView) convertView.findViewById(R.id.traveldistance);
            holder.travelposition = (TextView) convertView.findViewById(R.id.travelposition);
            holder.travelduration = (TextView) convertView.findViewById(R.id.travelduration);
            holder.img = (ImageView) convertView.findViewById(R.id.user_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.newsfeedtext.setText(entity.getParticipant());

        Log.e("position", entity.getPosition() + "");
        // Only the strings "1", "2" and "3" get a suffix; position "2" becomes "Place 2nd
        // Position", and "11" gets none and shows "Place 11 Position".
        if (entity.getPosition().equals("1")) {
            holder.postFi = "st";
        } else if (entity.getPosition().equals("2")) {
            holder.postFi = "nd";
        } else if (entity.getPosition().equals("3")) {
            holder.postFi = "rd";
        } else {
            holder.postFi = "";
        }

        // Status "2" selects the first wording set and any other status the second; within each, a
        // Race whose goal id is not "1" shows placing or attempts instead of "Completed".
        if (joinChallenge.getChallenge_status().equals("2")) {
            // "Race" is matched case-sensitively here, while the other two win rules below ignore
            // case.
            if (joinChallenge.getHow_to_win().equals("Race") && !joinChallenge.getChallenge_goal_id().equals("1")) {
                holder.travelposition.setText("" + "Place " + entity.getPosition() + holder.postFi + " Position");
                holder.travelduration.setVisibility(View.INVISIBLE);

            } else if (joinChallenge.getHow_to_win().equalsIgnoreCase("Move Forward") || joinChallenge.getHow_to_win().equalsIgnoreCase("Fun Run")) {
                holder.traveldistance.setText(entity.getTravel_distance() + " Miles " + "Completed");
                holder.travelposition.setText("");
                holder.travelduration.setVisibility(View.INVISIBLE);
            } else {
                holder.traveldistance.setText(entity.getTravel_distance() + " Miles " + "Completed");
                holder.travelposition.setText("");
                holder.travelduration.setVisibility(View.INVISIBLE);
            }
        } else {
            if (joinChallenge.getHow_to_win().equals("Race") && !joinChallenge.getChallenge_goal_id().equals("1")) {
                // A distance of 5 with 3 attempts reads "5 Miles in 3X".
                holder.traveldistance.setText(entity.getTravel_distance() + " Miles " + "in " + entity.getRaceAttempts() + "X");
                holder.travelduration.setVisibility(View.INVISIBLE);
            } else {
                holder.traveldistance.setText(entity.getTravel_distance() + " Miles " + "Completed");
                holder.travelposition.setText("");
                holder.travelduration.setVisibility(View.INVISIBLE);
            }
        }
        // The duration text is set even though every branch above leaves this view invisible.
        holder.travelduration.setText(entity.getDuration());

        holder.imgUrl = entity.getProfile_img();

        // The profile image string must not be null, since its length is read; an empty string
        // falls back to the bundled default image.
        if (holder.imgUrl.length() > 0) {
            ImageLoader.getInstance().displayImage(holder.imgUrl, holder.img, options, null);
        } else {
            holder.img.setImageResource(R.drawable.default_user_image_square);
        }
        convertView.setBackgroundColor(Color.WHITE);
        return convertView;
    }

    /**
     * Holds one row's views plus the image URL and ordinal suffix computed for its current
     * participant; only the fields assigned in getView are ever set.
     */
    private class ViewHolder {
        public String imgUrl = "";
        public TextView newsfeedtext;
        public TextView date;
        public TextView traveldistance, travelposition, travelduration;
        public ImageView img, image;
        public TextView no_likes, no_comments;
        public TextView username;
        public String postFi = "";
    }

}
