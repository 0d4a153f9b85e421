/*
 * Carries one challenge or race entry: ids for the notification, race, challenge, category, goal
 * and creator, along with dates and timestamps, title and description, paid and promo details,
 * status flags and optional link preview data. Apart from has_link every value is a String, so
 * dates, counts and flags are read as text. Instances fill several shared lists in this package:
 * JoinChallengeList, JoinFollowerList, JoinGroupList, JoinOpenList, JoinSearchList and
 * JoinTitlelist. Each list is created on its first getInstance call and reused after that.
 */
package com.vellelin.modal;

import java.io.Serializable;

public class JoinChallenge implements Serializable{
	
	/**
	 * Fixed at 1 so Java serialization uses this id instead of one computed from the class, which
	 * lets compatible field changes still load older data.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Flags such as isPaid are held as text rather than booleans, and an unset one is null, so
	 * call equals on a literal rather than on the field to avoid a NullPointerException.
	 */
	private String ntf_id,race_id,challenge_id,user_id,start_date,end_date,title,desc,challenge_status,how_to_win,promoCode,isPaid;
	/**
	 * cend_date and end_date are two independent fields, and nothing here keeps them in step.
	 */
	private String username,challenge_goal,start_timestamp,race_startdatetime,challenge_miles,InProgress,cat_id,cend_date,profile_img;
	/**
	 * challengeStatus and challenge_status are likewise separate values, each with its own
	 * accessors.
	 */
	private String isActive,challengeStatus,isQuit,challengeTime,createdby_user_id,invitation_type,counter,end_timestamp,raceCompleted,challengeFeed,challenge_goal_id;
	/**
	 * These link preview fields sit beside has_link, and nothing here clears them when has_link is
	 * false, so readers should check the flag first.
	 */
	private String link_preview_title,link_preview_url,link_preview_desc,link_preview_img_uri;
	/**
	 * Because this is a primitive, it reads false until setHas_link(true) is called, whereas the
	 * String fields start null.
	 */
	private boolean has_link;
	/**
	 * The accessors for title_desc_to_be_replaced come before its declaration, which Java permits
	 * for fields.
	 */
	public String getTitle_desc_to_be_replaced() {
		return title_desc_to_be_replaced;
	}

	public void setTitle_desc_to_be_replaced(String title_desc_to_be_replaced) {
		this.title_desc_to_be_replaced = title_desc_to_be_replaced;
	}

	private String title_desc_to_be_replaced;
	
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

	public boolean isHas_link() {
		return has_link;
	}

	public void setHas_link(boolean has_link) {
		this.has_link = has_link;
	}

	private String userType;
	private String productIdentifier;
	
	public String getProductIdentifier() {
		return productIdentifier;
	}

	public void setProductIdentifier(String productIdentifier) {
		this.productIdentifier = productIdentifier;
	}

	public String getPromoCode() {
		return promoCode;
	}

	public void setPromoCode(String promoCode) {
		this.promoCode = promoCode;
	}

	public String getIsPaid() {
		return isPaid;
	}

	public void setIsPaid(String isPaid) {
		this.isPaid = isPaid;
	}

	public String getRace_id() {
		return race_id;
	}

	public void setRace_id(String race_id) {
		this.race_id = race_id;
	}
	
	public String getIsActive() {
		return isActive;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}
	
	/**
	 * isQuit, isActive and raceCompleted are independent strings, and setting one does not update
	 * the others or challenge_status.
	 */
	public String getIsQuit() {
		return isQuit;
	}

	public void setIsQuit(String isQuit) {
		this.isQuit = isQuit;
	}

	public String getCreatedby_user_id() {
		return createdby_user_id;
	}

	public void setCreatedby_user_id(String createdby_user_id) {
		this.createdby_user_id = createdby_user_id;
	}
	
	public String getChallenge_id() {
		return challenge_id;
	}

	public void setChallenge_id(String challenge_id) {
		this.challenge_id = challenge_id;
	}

	public String getStart_date() {
		return start_date;
	}

	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getEnd_date() {
		return end_date;
	}

	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}


	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getChallenge_status() {
		return challenge_status;
	}

	public void setChallenge_status(String challenge_status) {
		this.challenge_status = challenge_status;
	}

	public String getHow_to_win() {
		return how_to_win;
	}

	public void setHow_to_win(String how_to_win) {
		this.how_to_win = how_to_win;
	}

	public String getChallenge_goal() {
		return challenge_goal;
	}

	public void setChallenge_goal(String challenge_goal) {
		this.challenge_goal = challenge_goal;
	}
	
	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
	
	public String getInvitation_type() {
		return invitation_type;
	}

	public void setInvitation_type(String invitation_type) {
		this.invitation_type = invitation_type;
	}
	
	public String getCat_id() {
		return cat_id;
	}

	public void setCat_id(String cat_id) {
		this.cat_id = cat_id;
	}

	public String getCend_date() {
		return cend_date;
	}

	public void setCend_date(String cend_date) {
		this.cend_date = cend_date;
	}
	
	public String getProfile_img() {
		return profile_img;
	}

	public void setProfile_img(String profile_img) {
		this.profile_img = profile_img;
	}

	public String getChallengeStatus() {
		return challengeStatus;
	}

	public void setChallengeStatus(String challengeStatus) {
		this.challengeStatus = challengeStatus;
	}


	/**
	 * ntf_id is kept apart from challenge_id and race_id, so one entry can hold all three ids at
	 * once.
	 */
	public String getNtf_id() {
			return ntf_id;
		}

	public void setNtf_id(String ntf_id) {
			this.ntf_id = ntf_id;
		}

	public String getChallengeTime() {
		return challengeTime;
	}

	public void setChallengeTime(String challengeTime) {
		this.challengeTime = challengeTime;
	}
	/**
	 * The start and end timestamps are stored as text beside start_date, end_date and
	 * race_startdatetime, and none of them is derived from another here.
	 */
	public String getStart_timestamp() {
		return start_timestamp;
	}

	public void setStart_timestamp(String start_timestamp) {
		this.start_timestamp = start_timestamp;
	}
	public String getRace_startdatetime() {
		return race_startdatetime;
	}

	public void setRace_startdatetime(String race_startdatetime) {
		this.race_startdatetime = race_startdatetime;
	}
	public String getChallenge_miles() {
		return challenge_miles;
	}

	public void setChallenge_miles(String challenge_miles) {
		this.challenge_miles = challenge_miles;
	}
	
	public String getInProgress() {
		return InProgress;
	}

	public void setInProgress(String inProgress) {
		this.InProgress = inProgress;
	}

	/**
	 * counter is text like the other fields, so an increment means parsing it and writing the
	 * result back through setCounter.
	 */
	public String getCounter() {
		return counter;
	}

	public void setCounter(String counter) {
		this.counter = counter;
	}

	public String getEnd_timestamp() {
		return end_timestamp;
	}

	public void setEnd_timestamp(String end_timestamp) {
		this.end_timestamp = end_timestamp;
	}

	public String getRaceCompleted() {
		return raceCompleted;
	}

	public void setRaceCompleted(String raceCompleted) {
		this.raceCompleted = raceCompleted;
	}

	public String getChallengeFeed() {
		return challengeFeed;
	}

	public void setChallengeFeed(String challengeFeed) {
		this.challengeFeed = challengeFeed;
	}

	public String getChallenge_goal_id() {
		return challenge_goal_id;
	}

	public void setChallenge_goal_id(String challenge_goal_id) {
		this.challenge_goal_id = challenge_goal_id;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}
	
}
