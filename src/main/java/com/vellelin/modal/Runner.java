/*
 * Public String fields for one runner's entry. Only profileImg has a default, an empty string; the
 * other fields start as null.
 */
package com.vellelin.modal;

import java.io.Serializable;

public class Runner implements Serializable {
	public String profileImg="";
	public String name;
	public String duration;
	public String distance;
	public String accessToken;
	public String see_my_profile;
	public String isFollower;
	public String userId;
	public String raceTimeStamp;
	public String follow_me;

}
