/*
 * Carries one comment on a feed item: its author, text, profile and timeline images, relative time
 * label and follow-state strings, plus the ids of the feed and of the comment itself. Instances
 * are gathered in CommentList, a single list created on the first getInstance call and returned on
 * every later call, so all readers see the same entries. Unlike AllUserBean and Dashboard, this
 * class does not implement Serializable.
 */
package com.vellelin.modal;

public class Comment {
	/**
	 * Every field starts null and no setter checks its argument, so readers should expect null for
	 * anything the source never filled.
	 */
	private String user_id,comment_desc,profile_img,username,timeago;
	private String  feed_id,rp_comments_id,see_my_profile,isFollower,follow_me,accessToken,timeline_pic;
	/**
	 * Kept apart from follow_me: the two hold separate values, and neither setter touches the
	 * other.
	 */
	private String followingme;
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	
	public String getFeed_id() {
		return feed_id;
	}
	public void setFeed_id(String feed_id) {
		this.feed_id = feed_id;
	}
	public String getComment_desc() {
		return comment_desc;
	}
	public void setComment_desc(String comment_desc) {
		this.comment_desc = comment_desc;
	}
	public String getProfile_img() {
		return profile_img;
	}
	public void setProfile_img(String profile_img) {
		this.profile_img = profile_img;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	
	public String getRp_comments_id() {
		return rp_comments_id;
	}
	public void setRp_comments_id(String rp_comments_id) {
		this.rp_comments_id = rp_comments_id;
	}
	public String getSee_my_profile() {
		return see_my_profile;
	}
	public void setSee_my_profile(String see_my_profile) {
		this.see_my_profile = see_my_profile;
	}
	public String getIsFollower() {
		return isFollower;
	}
	public void setIsFollower(String isFollower) {
		this.isFollower = isFollower;
	}
	public String getFollow_me() {
		return follow_me;
	}
	public void setFollow_me(String follow_me) {
		this.follow_me = follow_me;
	}
	public String getAccessToken() {
		return accessToken;
	}
	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
	
	public String getTimeline_pic() {
		return timeline_pic;
	}
	public void setTimeline_pic(String timeline_pic) {
		this.timeline_pic = timeline_pic;
	}
	public String getTimeago() {
		return timeago;
	}
	public void setTimeago(String timeago) {
		this.timeago = timeago;
	}

	public String getFollowingme() {
		return followingme;
	}
	public void setFollowingme(String followingme) {
		this.followingme = followingme;
	}
	
	
}
