/*
 * ORM row model for the UriUsage table, one of the two tables TrafficStatsDB registers. Each row
 * holds send, receive and total byte counts and a request count for a uri, together with a date
 * and a network type. The public column-name constants feed the @DBColumn annotations, so each
 * column name is defined in one place.
 */
package com.evlalor.jianzhi.trafficstat;

import com.evlalor.jianzhi.db.DBColumn;
import com.evlalor.jianzhi.db.DBTable;
import com.evlalor.jianzhi.db.ORMModel;
import com.evlalor.jianzhi.utils.TimeUtil;

@DBTable(name = "UriUsage")
public class UriUsage extends ORMModel {

	public final static String TABLE_NAME = "UriUsage";
	public final static String COL_URI = "uri";
	public final static String COL_DATE = "date";
	public final static String COL_SEND_BYTES = "sendBytes";
	public final static String COL_RECEIVE_BYTES = "receiveBytes";
	public final static String COL_TOTAL_BYTES = "totalBytes";
	public final static String COL_REQUEST_COUNT = "requestCount";
	public final static String COL_NETWORK_TYPE = "networkType";

	@DBColumn(name = COL_URI)
	public String uri;

	/**
	 * Stored as a long; toString renders it through TimeUtil.formatTime with the pattern
	 * yyyy-MM-dd.
	 */
	@DBColumn(name = COL_DATE)
	public long date;

	@DBColumn(name = COL_NETWORK_TYPE)
	public int networkType;

	@DBColumn(name = COL_SEND_BYTES)
	public long sendBytes;

	@DBColumn(name = COL_RECEIVE_BYTES)
	public long receiveBytes;

	@DBColumn(name = COL_TOTAL_BYTES)
	public long totalBytes;

	@DBColumn(name = COL_REQUEST_COUNT)
	public int requestCount;

	/**
	 * networkType is not included in this text form.
	 */
	@Override
	public String toString() {
		return "uri: " + uri + ", date: "
				+ TimeUtil.formatTime(date, "yyyy-MM-dd")
				+ ", sendBytes: " + sendBytes + ", receiveBytes: "
				+ receiveBytes + ", totalBytes: " + totalBytes
				+ ", requestCount: " + requestCount;
	}
}
