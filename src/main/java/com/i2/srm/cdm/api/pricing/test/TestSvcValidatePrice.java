/*
 * Runs a pricing check against the service: the constructor opens an XD connection through
 * TestSvcConnector and takes the pricing manager from a CDMSvcConnector built on it. The
 * constructor must run first, since runTest relies on the manager it stores. runTest builds the
 * search criteria with getSearchPropertiesList, asks the manager for the valid price list, and
 * keeps the answer in a field.
 */
package com.i2.srm.cdm.api.pricing.test;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.srm.cdm.api.common.CDMSvcConnector;
import com.i2.srm.cdm.api.pricing.CDMSvcPricingManager;
import com.i2.srm.cdm.util.CDMSvcException;
import com.i2.srm.cdm.util.CDMSvcPropertyManager;

import java.util.ArrayList;
import java.util.HashMap;

public class TestSvcValidatePrice
{

	private XDConnection xdConn;
	private CDMSvcPricingManager  svcPricingManager;
	/**
	 * Holds the result of the last successful runTest. It is null until then.
	 */
	private ArrayList validPriceList;
	
	/**
	 * The three map keys are read from CDMSvcPropertyManager when the class loads, so the criteria
	 * depend on that configuration.
	 */
	protected static String PRICING_BASE_PRICE_OBJ_ID_DDNAME = CDMSvcPropertyManager.getStringValue("PRICING_BASE_PRICE_OBJ_ID_DDNAME");
	protected static String PRICING_EFFECTIVE_DATE_PROP_DDNAME = CDMSvcPropertyManager.getStringValue("PRICING_EFFECTIVE_DATE_PROP_DDNAME");
	protected static String PRICING_COMPUTED_PRICE_PROP_DDNAME = CDMSvcPropertyManager.getStringValue("PRICING_COMPUTED_PRICE_PROP_DDNAME");

	public TestSvcValidatePrice() 
	    throws XDException, CDMSvcException
	{		
		    xdConn = new TestSvcConnector().getXDConnection();
		  	CDMSvcConnector svcConnector = new CDMSvcConnector(xdConn);
			svcPricingManager = svcConnector.getPricingManager();
	}
	
	
	public HashMap getSearchPropertiesList() 
	{
		
		// Setup Search Properties list.		
		HashMap searchProps = new HashMap();
		searchProps.put
				(PRICING_BASE_PRICE_OBJ_ID_DDNAME, "167174" );
		searchProps.put
				(PRICING_EFFECTIVE_DATE_PROP_DDNAME, null );
		searchProps.put
       (PRICING_COMPUTED_PRICE_PROP_DDNAME, "192.5");
		
		return searchProps;
	}
	
	
	public ArrayList getPropertiesList() 
	{
		return null;
		
	}
	
	
	
	
	public void runTest() 
	{
		try {
		    HashMap searchList = getSearchPropertiesList();
		    validPriceList = svcPricingManager.getIsValidPriceList(searchList);
		} catch (CDMSvcException cdmsvce) {
			System.out.println(cdmsvce.getLocalizedMessage()); 
			cdmsvce.printStackTrace();
		}
			
	}

	
	public String showResults()
	{
		return null;
	}


	
}
