/*
 * Holds one feed post as text fields: ids, author, pictures, counts, descriptions, share details,
 * link preview data and a comment string, plus the boolean has_link. Every accessor only stores or
 * returns its field, so counts stay Strings that callers must parse, and unset fields are null
 * except has_link, which starts false. It implements Serializable but declares no
 * serialVersionUID, so the runtime derives one from the class shape. Adding or removing members
 * changes that id and makes earlier serialized posts unreadable.
 */
package com.vellelin.modal;

import java.io.Serializable;

public class UserFeed implements Serializable {


	/**
	 * feed_date and feed_datetime are separate fields with separate setters; nothing keeps them in
	 * step.
	 */
	private String feed_date;
	private String feed_id;
	/**
	 * A String, not a boolean, so callers compare it as text against whatever values the source
	 * supplies.
	 */
	private String hasLiked;

	private String username;
	private String post_pic;
	private String profile_img;
	private String timeline_pic;
	private String isShared;
	private String shareddesc;
	private String title_desc_to_be_replaced;

	public String getTitle_desc_to_be_replaced() {
		return title_desc_to_be_replaced;
	}

	public void setTitle_desc_to_be_replaced(String title_desc_to_be_replaced) {
		this.title_desc_to_be_replaced = title_desc_to_be_replaced;
	}

	public String getLink_preview_title() {
		return link_preview_title;
	}

	public void setLink_preview_title(String link_preview_title) {
		this.link_preview_title = link_preview_title;
	}

	public String getLink_preview_url() {
		return link_preview_url;
	}

	public void setLink_preview_url(String link_preview_url) {
		this.link_preview_url = link_preview_url;
	}

	public String getLink_preview_desc() {
		return link_preview_desc;
	}

	public void setLink_preview_desc(String link_preview_desc) {
		this.link_preview_desc = link_preview_desc;
	}

	public String getLink_preview_img_uri() {
		return link_preview_img_uri;
	}

	public void setLink_preview_img_uri(String link_preview_img_uri) {
		this.link_preview_img_uri = link_preview_img_uri;
	}

	/**
	 * A boolean getter, so it uses the is prefix; it returns false until setHas_link(true) is
	 * called.
	 */
	public boolean isHas_link() {
		return has_link;
	}

	public void setHas_link(boolean has_link) {
		this.has_link = has_link;
	}

	/**
	 * The four link preview Strings are independent of has_link; setting has_link neither clears
	 * them nor requires them.
	 */
	private String link_preview_title;
	private String link_preview_url;
	private String link_preview_desc;
	private String link_preview_img_uri;
	private boolean has_link;

	public String getFeed_date() {
		return feed_date;
	}

	public void setFeed_date(String feed_date) {
		this.feed_date = feed_date;
	}

	public String getFeed_id() {
		return feed_id;
	}

	public void setFeed_id(String feed_id) {
		this.feed_id = feed_id;
	}

	public String getHasLiked() {
		return hasLiked;
	}

	public void setHasLiked(String hasLiked) {
		this.hasLiked = hasLiked;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPost_pic() {
		return post_pic;
	}

	public void setPost_pic(String post_pic) {
		this.post_pic = post_pic;
	}

	public String getProfile_img() {
		return profile_img;
	}

	public void setProfile_img(String profile_img) {
		this.profile_img = profile_img;
	}

	public String getTimeline_pic() {
		return timeline_pic;
	}

	public void setTimeline_pic(String timeline_pic) {
		this.timeline_pic = timeline_pic;
	}

	public String getFeed_datetime() {
		return feed_datetime;
	}

	public void setFeed_datetime(String feed_datetime) {
		this.feed_datetime = feed_datetime;
	}

	public String getLikes_count() {
		return likes_count;
	}

	public void setLikes_count(String likes_count) {
		this.likes_count = likes_count;
	}

	public String getComments_count() {
		return comments_count;
	}

	public void setComments_count(String comments_count) {
		this.comments_count = comments_count;
	}

	public String getFeed_desc() {
		return feed_desc;
	}

	public void setFeed_desc(String feed_desc) {
		this.feed_desc = feed_desc;
	}

	public String getSharedCount() {
		return sharedCount;
	}

	public void setSharedCount(String sharedCount) {
		this.sharedCount = sharedCount;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	/**
	 * likes_count, comments_count and sharedCount are Strings, so "12" must be parsed before
	 * arithmetic, and a null from an unset count fails parsing.
	 */
	private String feed_datetime;
	private String likes_count;
	private String comments_count;
	private String feed_desc;
	private String sharedCount;
	private String user_id;

	public String getIsShared() {
		return isShared;
	}

	public void setIsShared(String isShared) {
		this.isShared = isShared;
	}

	public String getShareddesc() {
		return shareddesc;
	}

	public void setShareddesc(String shareddesc) {
		this.shareddesc = shareddesc;
	}

	/**
	 * The spelling acessToken is the same in the field, getter and setter, and callers must use it
	 * as written.
	 */
	public String getAcessToken() {
		return acessToken;
	}

	public void setAcessToken(String acessToken) {
		this.acessToken = acessToken;
	}


	public String getChallengeid() {
		return challengeid;
	}

	public void setChallengeid(String challengeid) {
		this.challengeid = challengeid;
	}

	public String getChallengedetails() {
		return challengedetails;
	}

	public void setChallengedetails(String challengedetails) {
		this.challengedetails = challengedetails;
	}
	public String getSharedPost_pic() {
		return sharedPost_pic;
	}

	public void setSharedPost_pic(String sharedPost_pic) {
		this.sharedPost_pic = sharedPost_pic;
	}

	public String getSharedfeedid() {
		return sharedfeedid;
	}

	public void setSharedfeedid(String sharedfeedid) {
		this.sharedfeedid = sharedfeedid;
	}

	/**
	 * The spelling see_my_prifile is the same in the field and both accessors, so code that looks
	 * the field up by name must match it.
	 */
	public String getSee_my_prifile() {
		return see_my_prifile;
	}

	public void setSee_my_prifile(String see_my_prifile) {
		this.see_my_prifile = see_my_prifile;
	}

	/**
	 * These fields are declared after their accessors; placement does not change behavior.
	 */
	private String acessToken;
	private String challengeid;
	private String challengedetails;
	private String sharedPost_pic;
	private String sharedfeedid;
	private String see_my_prifile;

	public String getIsFollow() {
		return isFollow;
	}

	public void setIsFollow(String isFollow) {
		this.isFollow = isFollow;
	}

	private String isFollow;

	public String getCommentDetails() {
		return CommentDetails;
	}

	/**
	 * The parameter starts lowercase and the field uppercase, so this plain assignment sets the
	 * field without this.
	 */
	public void setCommentDetails(String commentDetails) {
		CommentDetails = commentDetails;
	}

	private String CommentDetails;


	public String getFeed_type() {
		return feed_type;
	}

	public void setFeed_type(String feed_type) {
		this.feed_type = feed_type;
	}

	/**
	 * feed_type is kept as free text; nothing here limits it to a fixed set of values.
	 */
	private  String feed_type;


}
