/*
 * Serializable holder for two strings, coords and kms, with plain getters and setters and no
 * checks on their values.
 */
package com.vellelin.kmlclasses;

import java.io.Serializable;

public class Mapper   implements Serializable{
	
	


	String coords,kms;


	public String getCoords() {
		return coords;
	}


	public void setCoords(String coords) {
		this.coords = coords;
	}


	public String getKms() {
		return kms;
	}


	public void setKms(String kms) {
		this.kms = kms;
	}
	

}
