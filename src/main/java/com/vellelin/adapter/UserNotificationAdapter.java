package com.vellelin.adapter;

import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellelin.R;
import com.vellelin.callback.ItemClickListener;
import com.vellelin.callback.RecyclerScrolledListener;
import com.vellelin.modal.UserNotification;
import com.vellelin.modal.UserNotificationList;

/**
 * Binds a UserNotificationList to rows; both listeners must be set before the first bind, since
 * binding and clicks call them without a null check.
 */
public class UserNotificationAdapter extends RecyclerView.Adapter<UserNotificationAdapter.MyViewHolder> {
    LayoutInflater inflater;
    private DisplayImageOptions options;
    private FragmentActivity fragmentActivity;
    private UserNotificationList list;
    private RecyclerScrolledListener scrolledListener;
    private ItemClickListener itemClickListener;

    public void setNotificationRecyclerScrolledListener(RecyclerScrolledListener scrolledListener){
        this.scrolledListener=scrolledListener;
    }

    public void setNotificationItemClickListener(ItemClickListener itemClickListener){
        this.itemClickListener=itemClickListener;
    }

    public UserNotificationAdapter(FragmentActivity runRaceFragmentActivity, UserNotificationList mFilterlist) {

        fragmentActivity = runRaceFragmentActivity;
        this.list = mFilterlist;

        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true).build();

    }

    @Override
    public UserNotificationAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.usernotificationadapter, parent, false);

        MyViewHolder holder = new MyViewHolder(view);

        return holder;
    }


    @Override
    public void onBindViewHolder(final UserNotificationAdapter.MyViewHolder holder, final int position) {
        // getNtf_type(), getRead_unreadStatus() and getProfile_img() are compared with equals on
        // the value, so a null in any of them throws while binding.
        UserNotification mItem = list.get(position);

        holder.username.setText(mItem.getNtf_msg());
        holder.date.setText(mItem.getNtf_timing());

        String profile_img = mItem.getProfile_img();
        // the icon depends on the notification type; other types show the profile image

        if (!mItem.getNtf_type().equals("4") && !mItem.getNtf_type().equals("5"))

        {
            // Types "6" and "21" share the followers icon, as "4" and "5" share the challenge icon
            // above.
            if (!mItem.getNtf_type().equals("6") && !mItem.getNtf_type().equals("21")) {
                // Types "7", "20" and "22" share the following icon.
                if (!mItem.getNtf_type().equals("7") && !mItem.getNtf_type().equals("20") && !mItem.getNtf_type().equals("22")) {

                    if (mItem.getNtf_type().equals("11")) {
                        holder.image.setImageResource(R.drawable.startlineicon);
                    } else if (mItem.getNtf_type().equals("12")) {
                        holder.image.setImageResource(R.drawable.finish);
                    } else if (mItem.getNtf_type().equals("38")) {
                        holder.image.setImageResource(R.drawable.notifplace);
                    } else {
                        // An empty profile image URL falls back to the same place icon as type
                        // "38"; any other value is handed to the image loader with memory and disk
                        // caching.
                        if (profile_img.equals(""))
                            holder.image.setImageResource(R.drawable.notifplace);
                        else if (!profile_img.equals(""))
                            ImageLoader.getInstance().displayImage(profile_img, holder.image, options, null);
                    }
                } else
                    holder.image.setImageResource(R.drawable.notificationfollowingicon);
            } else {
                holder.image.setImageResource(R.drawable.notificationfollowers);
            }
        } else {
            holder.image.setImageResource(R.drawable.notificationchallengeicon);

        }

        // '1' - read 0-unread
        if (mItem.getRead_unreadStatus().equals("0")) {
            // Unread rows ("0") get the highlight colour. A status other than "0" or "1" leaves
            // the background unchanged, so a recycled view can keep the previous row's colour.
            holder.itemView.setBackgroundColor(fragmentActivity.getResources().getColor(R.color.read_unread));
        } else if (mItem.getRead_unreadStatus().equals("1")) {
            holder.itemView.setBackgroundColor(Color.WHITE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the one captured at bind time; after inserts or removals without a
                // rebind it can point at a different item.
                itemClickListener.OnItemClick(holder.itemView,position);
            }
        });

        // A single-item list reports only the last-item callback, because that branch is checked
        // before position 0.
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

    public UserNotification getItemAtPostion(int position){
        UserNotification object =  (UserNotification)list.get(position);
        return object;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow an item when the list changes.
        return position;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {


        TextView newsfeedtext,no_likes,no_comments,date,username,likesTextBtn,commentsTextBtn;
        ImageView image;


        public MyViewHolder(View view) {
            super(view);

            newsfeedtext = (TextView) view.findViewById(R.id.news_text);
            no_likes = (TextView) view.findViewById(R.id.no_likes);
            no_comments = (TextView) view.findViewById(R.id.no_comments);
            date = (TextView) view.findViewById(R.id.news_date);
            username = (TextView) view.findViewById(R.id.news_user_name);

            likesTextBtn=(TextView)view. findViewById(R.id.likes_static_txt);
            commentsTextBtn=(TextView)view. findViewById(R.id.comments_static_txt);

            image = (ImageView) view.findViewById(R.id.news_user_img);
        }
    }




}
