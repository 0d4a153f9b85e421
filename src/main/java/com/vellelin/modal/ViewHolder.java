/*
 * Bundles references to the text, image, layout and progress views of one displayed item as public
 * fields, so code can keep them and reach each one directly. It has no methods or constructor of
 * its own. Each field is null until assigned, so the code that creates a holder must set every
 * view it later reads.
 */
package com.vellelin.modal;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ViewHolder {

    /**
     * Many views are declared in one statement, but each is still a separate field that must be
     * assigned on its own.
     */
    public TextView user, message, temp, duration, calories, date,
            endampmtime, miles, Avgpace, startampmtime, text_post, desc, userdesc, userdesc1, jhowtowin, optoutofchallenge, jtitle, jdate,
            jgoal, jusername, jchallenge, jchallengetime, like_count, comment_count, sharecount, text_miles, text_temp, text_min_miles, medaledText, miles_text, commentsText,likes_static_txt;
    public ImageView cameraimage, profile_img, screenshotimage, timeline_pic, sharepost, likeunlikebutton, commenticon, milestoneimage, jimg, pointimg;
    public LinearLayout lowerBar, middleBar, link_preview, link_noImge;
    public TextView link_preview_title;
    public TextView link_preview_description;
    public TextView link_preview_url;
    public ImageView link_preview_image_post;
    public ProgressBar link_progress;
    public LinearLayout pointlayout;
    public ImageView img;
    public LinearLayout sharedlayout;
    public LinearLayout jLayout;
}
