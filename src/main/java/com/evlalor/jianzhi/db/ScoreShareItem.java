/*
 * Mutable record of one share entry, holding a Long id, a user id and a share time string, with
 * getters, setters and two constructors.
 */
package com.evlalor.jianzhi.db;

public class ScoreShareItem {
	
	private Long id;
	
	private String userId;
	
	private String shareTime;

	public String getShareTime() {
		return shareTime;
	}

	public Long getId() {
		return id;
	}

	public String getUserId() {
		return userId;
	}

	/**
	 * Builds an item from the id alone, so userId and shareTime stay null until set.
	 */
	public ScoreShareItem(Long id) {
		this.id = id;
	}

	public ScoreShareItem(Long id, String userId, String shareTime) {
		this.id = id;
		this.userId = userId;

		this.shareTime = shareTime;
	}

	public void setShareTime(String shareTime) {
		this.shareTime = shareTime;
	}
	
	public void setId(Long id) {
		this.id = id;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
