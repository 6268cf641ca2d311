package com.i2.srm.cdm.api.pricing.test;

import com.i2.explore.xdapi.XDConfigEntry;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDManager;

/* The TestConnector class is used to generate an i2 XDConnector using the DBLabel,
 * host, uid and pwd held by the class.
 */
public class TestConnector
{

	/** Our i2 XDConnection.
	 */
	private static XDConnection xdConn = null;

	/** Parameters used in creation of an i2 XDConnector.
	 */
	private static String host = "t3://testhost.example:7001";
	private static String dbLabel = "SRM61DV3";
	private static String uid = "DB_USER";	
	private static String pwd = "DB_PASSWORD";

	/*
	* Class Constructor
	*/
	public TestConnector()
	{
			 System.out.println ("Instantiated TestConnector...");
	}

	/**Returns an XDConnection, that has NOT had a sub model built.
	 */
	public XDConnection getXDConnection()
			throws XDException
	{
		if (xdConn != null)
			return xdConn;

		System.out.println ("DBLABEL\t: " + dbLabel);
		System.out.println ("HOST\t: " + host);
		System.out.println ("UID\t\t: " + uid);
		System.out.println ("PWD\t\t: ********");

		XDConfigEntry xdConfig = new XDConfigEntry(dbLabel, host);
		xdConfig.setJ2EEServer("WLS81");

		System.out.println ("XDConfig Entry created:\t" + xdConfig.toString());

		xdConn = XDManager.createXDConnection(xdConfig, uid, pwd);

		return xdConn;
	}
    
    /* 
	*  This  method will instantiate the TestConnector Class
	*/
    public static void main(String args[])
    {
		System.out.println("Entering MAIN...");
		try
		{
			System.out.println("Getting XDConnection...");

			TestConnector connector = new TestConnector();
			connector.getXDConnection();

			System.out.println("Got XDConnection!");
		}
		catch (XDException e)
		{
			System.out.println("XDException thrown");
			e.printStackTrace();
		}
		catch (Exception ex)
		{
			System.out.println("Exception thrown");
			ex.printStackTrace();
		}

     }
}
