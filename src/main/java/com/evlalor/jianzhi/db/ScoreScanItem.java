/*
 * Mutable record of one scan entry: a Long id plus the user id, the scan time and the scanned job
 * id, all held as strings and reached through getters and setters.
 */
package com.evlalor.jianzhi.db;

public class ScoreScanItem {
	
	private Long id;
	
	private String userId;
	
	private String scanTime;
	
	private String scanJobId;

	public Long getId() {
		return id;
	}

	public String getUserId() {
		return userId;
	}

	public String getScanTime() {
		return scanTime;
	}
	
	public String getScanJobId() {
		return scanJobId;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setScanTime(String scanTime) {
		this.scanTime = scanTime;
	}
	

	public void setScanJobId(String scanJobId) {
		this.scanJobId = scanJobId;
	}

	/**
	 * Only the id is set here; userId, scanTime and scanJobId stay null until their setters run.
	 */
	public ScoreScanItem(Long id) {
		this.id = id;
	}

	public ScoreScanItem(Long id, String userId, String scanTime,String scanJobId) {
		this.id = id;
		this.userId = userId;
		this.scanTime = scanTime;
		this.scanJobId=scanJobId;
	}
	
}
