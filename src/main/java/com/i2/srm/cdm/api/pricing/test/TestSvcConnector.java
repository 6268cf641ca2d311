package com.i2.srm.cdm.api.pricing.test;

import com.i2.explore.xdapi.XDConfigEntry;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDManager;

/* The TestSvcConnector class is used to generate an i2 XDConnector using the 
 * DBLabel, host, uid and pwd provided to the class.
 * @I2INTERNAL   
 */
public class TestSvcConnector
{

	/** Our i2 XDConnection
	 */
	private static XDConnection xdConn = null;

	/** Parameters used in creation of an i2 XDConnector.
	 */
	private static String host = "http://svchost.example:7001";
	private static String dbLabel = "SRM61DV3";
	private static String uid = "DB_USER";	
	private static String pwd = "DB_PASSWORD";

	/*
	* Class Constructor
	*/
	public TestSvcConnector()
	{
	}

	/**
	 * This method sets the dbLabel.
	 * @param dbLabel
	 */
	public void setDBLabel(String dbLabel)	
	{
		TestSvcConnector.dbLabel = dbLabel;
	}

	/**
	 * This method sets the host.
	 * @param host
	 */
	public void setHost(String host)
	{
		TestSvcConnector.host = host;
	}

	/**
	 * This method sets the uid.
	 * @param uid
	 */
	public void setUid(String uid)
	{
		TestSvcConnector.uid = uid;
	}

	/**
	 * This method sets the pwd.
	 * @param pwd
	 */
	public void setPwd(String pwd)
	{
		TestSvcConnector.pwd = pwd;
	}

	/**Returns an XDConnection, that has NOT had a sub model built.
	 */
	public XDConnection getXDConnection()
			throws XDException
	{
		XDConfigEntry xdConfig = null;
		if (xdConn != null)
		{
			return xdConn;
		}

		System.out.println ("DBLABEL\t: " + dbLabel);
		System.out.println ("HOST\t: " + host);
		System.out.println ("UID\t\t: " + uid);
		System.out.println ("PWD\t\t: ********");

		xdConfig = new XDConfigEntry(dbLabel, host);
		xdConfig.setJ2EEServer("WLS61");

		System.out.println ("XDConfig Entry created:\t" + xdConfig.toString());

		xdConn = XDManager.createXDConnection(xdConfig, uid, pwd);

		return xdConn;
	}

	/**
	 * Always returns null.
	 */
	public String getItemObjID()
  	{
		return null;
  	}
}
