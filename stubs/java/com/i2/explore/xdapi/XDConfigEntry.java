/*
 * Stand-in of i2's XDAPI client (com.i2.explore.xdapi), written from this project's calls alone.
 * Not i2's code: see stubs/ in the README.
 */
package com.i2.explore.xdapi;

/** Names the data set (DB label) to connect to. The host and the J2EE server
 * are only kept for toString(): the stand-in opens no network connection.
 */
public class XDConfigEntry
{
	private String dbLabel;
	private String host;
	private String j2eeServer;

	public XDConfigEntry(String dbLabel, String host)
	{
		this.dbLabel = dbLabel;
		this.host = host;
	}

	public void setJ2EEServer(String j2eeServer)
	{
		this.j2eeServer = j2eeServer;
	}

	String getDBLabel()
	{
		return dbLabel;
	}

	public String toString()
	{
		return dbLabel + "@" + host + " (" + j2eeServer + ")";
	}
}
