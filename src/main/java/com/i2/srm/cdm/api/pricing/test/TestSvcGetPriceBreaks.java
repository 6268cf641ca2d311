/*
 * Fetches price breaks for one fixed base price id. The constructor builds the pricing manager
 * from a TestSvcConnector connection. runTest then passes a one-entry search map and a six-name
 * result list to getPriceBreaksList. Property names are read from CDMSvcPropertyManager once, when
 * the class is initialized.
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

public class TestSvcGetPriceBreaks
{
	private XDConnection xdConn;
	private CDMSvcPricingManager svcPricingManager;
	private ArrayList priceBreaks;
	
	/**
	 * Each field holds the string CDMSvcPropertyManager returns for its quoted key, read once when
	 * the class is initialized. These strings are used as the search key and result property names
	 * below.
	 */
	protected static String PRICING_BASE_PRICE_OBJ_ID_DDNAME 							= CDMSvcPropertyManager.getStringValue("PRICING_BASE_PRICE_OBJ_ID_DDNAME" );
	protected static String PRICING_PRICE_BREAK_FROM_AMTQTY_PROP_DDNAME					= CDMSvcPropertyManager.getStringValue("PRICING_PRICE_BREAK_FROM_AMTQTY_PROP_DDNAME" );
	protected static String PRICING_PRICE_BREAK_TO_AMTQTY_PROP_DDNAME					= CDMSvcPropertyManager.getStringValue("PRICING_PRICE_BREAK_TO_AMTQTY_PROP_DDNAME" );
	protected static String PRICING_PRICE_BREAK_DISCOUNT_TYPE_PROP_DDNAME				= CDMSvcPropertyManager.getStringValue("PRICING_PRICE_BREAK_DISCOUNT_TYPE_PROP_DDNAME" );
	protected static String PRICING_PRICE_BREAK_DISCOUNT_AMT_PROP_DDNAME				= CDMSvcPropertyManager.getStringValue("PRICING_PRICE_BREAK_DISCOUNT_AMT_PROP_DDNAME" );
	protected static String PRICING_UNIT_PRICE_PROP_DDNAME								= CDMSvcPropertyManager.getStringValue("PRICING_UNIT_PRICE_PROP_DDNAME" );
	protected static String PRICING_COMPUTED_PRICE_PROP_DDNAME							= CDMSvcPropertyManager.getStringValue("PRICING_COMPUTED_PRICE_PROP_DDNAME" );


	
	

	/**
	 * The connection is opened first because CDMSvcConnector needs it to supply the pricing
	 * manager. An XDException or CDMSvcException from either step goes to the caller.
	 */
	public TestSvcGetPriceBreaks() throws XDException, CDMSvcException
	{
		xdConn = new TestSvcConnector().getXDConnection();

		CDMSvcConnector svcConnector = new CDMSvcConnector(xdConn);
		svcPricingManager = svcConnector.getPricingManager();

	}

	/**
	 * Builds a new list of six result property names on each call: the from and to amount/quantity
	 * bounds of a break, the discount type and amount, and the unit and computed prices.
	 */
	public ArrayList getResultsPropertiesList()
	{
		ArrayList resultsProps = new ArrayList();
		resultsProps.add(PRICING_PRICE_BREAK_FROM_AMTQTY_PROP_DDNAME);
		resultsProps.add(PRICING_PRICE_BREAK_TO_AMTQTY_PROP_DDNAME);
		resultsProps.add(PRICING_PRICE_BREAK_DISCOUNT_TYPE_PROP_DDNAME);
		resultsProps.add(PRICING_PRICE_BREAK_DISCOUNT_AMT_PROP_DDNAME);
		resultsProps.add(PRICING_UNIT_PRICE_PROP_DDNAME);
		resultsProps.add(PRICING_COMPUTED_PRICE_PROP_DDNAME);
		return resultsProps;
	}

	/**
	 * Price breaks are looked up by the base price object id alone, here the fixed literal
	 * "167175".
	 */
	public HashMap getSearchPropertiesList()
	{
		HashMap searchProps = new HashMap();
		searchProps.put(PRICING_BASE_PRICE_OBJ_ID_DDNAME, "167175");
     	return searchProps;
	}

	public ArrayList getPropertiesList()
	{
		return null;
	}

	public void runTest()
	{	
		try
		{
			HashMap searchProps = getSearchPropertiesList();
			ArrayList resultProps = getResultsPropertiesList();

			// The call needs both the search map and the result list built just above. They are
			// rebuilt fresh on each runTest.
			svcPricingManager.getPriceBreaksList(searchProps, resultProps);
			
		}
		catch (CDMSvcException e)
		{
			// A CDMSvcException is printed with its stack trace and not rethrown, so a failed
			// lookup does not stop the caller.
			System.out.println(e.getLocalizedMessage());
			e.printStackTrace();
		} 
	}

	public String showResults()
	{
		return null;		
	}

}
