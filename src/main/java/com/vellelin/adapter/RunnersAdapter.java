/*
 * Feeds a RecyclerView with runners, showing name, profile image and distance in miles or
 * kilometres according to the stored "metric" preference. Callers register a click listener and a
 * scroll listener through the two setters before rows are bound, because every bind installs a
 * click handler and reports the bound position. Images load through Picasso with a default
 * placeholder.
 */
package com.vellelin.adapter;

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
import com.vellelin.modal.Runner;
import com.vellelin.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Adapter listing runners with their distance; the header view is shown on the first row only.
 */
public class RunnersAdapter extends RecyclerView.Adapter<RunnersAdapter.MyViewHolder> {
  Context context;
  List<Runner> list;
  LayoutInflater inflater;
  private RecyclerScrolledListener scrolledListener;
  private ItemClickListener itemClickListener;
  private SharedPreferences prefs;

  public RunnersAdapter(Context context, List<Runner> list) {
    this.context = context;
    this.list = list;
    this.inflater = LayoutInflater.from(context);
    // Same preference file the other adapters read the "metric" key from.
    prefs = context.getSharedPreferences("racepace_prefs", Context.MODE_PRIVATE);
  }

  public void setRunnerRecyclerScrolledListener(RecyclerScrolledListener scrolledListener){
    this.scrolledListener = scrolledListener;
  }

  public void setRunnerItemClickListener(ItemClickListener itemClickListener){
    this.itemClickListener = itemClickListener;
  }

  @Override
  public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_runner, parent, false);

    return new MyViewHolder(v);
  }

  @Override
  public void onBindViewHolder(MyViewHolder holder, final int position) {
    View view;
    // The context must be an Activity, because it is cast here; whichever view holds focus loses
    // it before the row is bound.
    if ((view = ((Activity)context).getCurrentFocus()) != null) {
      view.clearFocus();
    }

    if (position == 0) {
      holder.include.setVisibility(View.VISIBLE);

      // The header row gets no click handler of its own.
      holder.include.setOnClickListener(null);
    } else {
      holder.include.setVisibility(View.GONE);
    }

    Runner item = getItemForPosition(position);
    holder.imgUrl = item.profileImg;
    holder.newsfeedtext.setText(item.name);

    // A missing key defaults to "1", meaning miles; any other stored value converts the distance
    // to kilometres.
    if(!prefs.getString("metric", "1").equals("1")) {
      holder.traveldistance.setText(GlobalConstants.convertToKmsFromMiles(item.distance) + " Kms completed");
    } else {
      // The distance string must parse as a float, or parseFloat throws.
      holder.traveldistance.setText(Utils.round(Float.parseFloat(item.distance), 2) + " Miles completed");
    }

    if(holder.imgUrl.length() > 0){
      Picasso.with(context)
              .load(item.profileImg)
              .placeholder(R.drawable.default_user_image_square)
              .into(holder.img);
    }else {
      holder.img.setImageResource(R.drawable.default_user_image_square);
    }

    // The listener captures the bind position, and it needs setRunnerItemClickListener to have
    // been called before a click arrives.
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        itemClickListener.OnItemClick(holder.itemView, position);
      }
    });

    // The last-row check comes first, so in a one-item list position 0 reports isScrolledToLast
    // rather than isScrolledToFirst; setRunnerRecyclerScrolledListener must be called before
    // binding starts.
    if(position == getItemCount() - 1){
      scrolledListener.isScrolledToLast(holder.itemView);
    }else if(position == 0){
      scrolledListener.isScrolledToFirst(holder.itemView);
    }else {
      scrolledListener.isScrolledTo(holder.itemView, position);
    }
  }

  @Override
  public int getItemCount() {
    return list.size();
  }

  public Runner getItemForPosition(int position){
    return list.get(position);
  }

  public class MyViewHolder extends RecyclerView.ViewHolder {
    public TextView newsfeedtext;
    public TextView traveldistance;
    public TextView travelduration;
    public ImageView img;
    public String imgUrl = "";
    public LinearLayout layer;
    public View include;
    public MyViewHolder(View view) {
      super(view);

      newsfeedtext = (TextView) view.findViewById(R.id.ptext);
      include = view.findViewById(R.id.include);
      layer = (LinearLayout) view.findViewById(R.id.layer);
      traveldistance = (TextView) view.findViewById(R.id.traveldistance);
      travelduration = (TextView) view.findViewById(R.id.travelduration);
      img = (ImageView) view.findViewById(R.id.user_img);
    }
  }
}
