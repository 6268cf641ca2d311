/*
 * Looks up org ID aliases for two fixed org ids through the org manager and prints the first entry
 * of each returned list. The constructor builds the manager from a TestSvcConnector connection.
 * runTest catches every exception, so a failed lookup is printed instead of thrown.
 */
package com.i2.srm.cdm.api.pricing.test;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.srm.cdm.api.common.CDMSvcConnector;
import com.i2.srm.cdm.api.org.CSvcOrgManager;
import com.i2.srm.cdm.util.CDMSvcException;

import java.util.ArrayList;

public class TestSvcGetOrgAlias
{
	private XDConnection xdConn = null;
	private CSvcOrgManager svcOrgManager;
	

	public TestSvcGetOrgAlias() throws XDException, CDMSvcException
	{
		//create connection object
		TestSvcConnector svcConnector = new TestSvcConnector();
		xdConn = svcConnector.getXDConnection();
		CDMSvcConnector connector = new CDMSvcConnector(xdConn);
		svcOrgManager = connector.getOrgManager();
	}

	public void runTest()
	{
		try
		{
			ArrayList list = svcOrgManager.getOrgIDAlias("167091");
			// Only element 0 is read and cast to String. An empty list throws
			// IndexOutOfBoundsException, which the catch below reports, and the second lookup is
			// then skipped.
			String objID = (String)list.get(0);
			System.out.println("THE ALIAS OBJECT ID IS: "+objID);

			list = svcOrgManager.getOrgIDAlias("167085");
			objID = (String)list.get(0);
			System.out.println("THE ALIAS OBJECT ID IS: "+objID);

		}
		catch (Exception e)
		{
			System.out.println("ERRROR IS: "+e.getLocalizedMessage());
			e.printStackTrace();
		} 
	}



}
