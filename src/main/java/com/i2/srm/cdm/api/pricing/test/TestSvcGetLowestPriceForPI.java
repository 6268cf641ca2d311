/*
 * Runs a lowest-price query against a live connection and keeps the returned list. The constructor
 * must run first, because it opens the connection and gets the pricing manager. runTest then
 * builds a search map, with the order quantity given there as a String, and a list of 14 result
 * property names, and passes both to getLowestPriceList. Property names come from static fields
 * that CDMSvcPropertyManager resolves when the class is initialized.
 */
package com.i2.srm.cdm.api.pricing.test;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItem;
import com.i2.srm.cdm.api.common.CDMSvcConnector;
import com.i2.srm.cdm.api.pricing.CDMSvcPricingManager;
import com.i2.srm.cdm.util.CDMSvcException;
import com.i2.srm.cdm.util.CDMSvcPropertyManager;

import java.util.ArrayList;
import java.util.HashMap;

public class TestSvcGetLowestPriceForPI {

	/**
	 * Set once in the constructor and used there only to build the CDMSvcConnector that supplies
	 * svcPricingManager.
	 */
	private XDConnection xdConn = null;
	private CDMSvcPricingManager svcPricingManager;
	private String MIobjID;
	private String SIobjID;
	private String EIobjID;
	/**
	 * Holds the list from getLowestPriceList. It stays null until runTest completes without a
	 * CDMSvcException, and a failed run leaves any earlier value.
	 */
	private ArrayList lowestPrice;
	private XDItem basePrice;


	/*PROPERTY DERIVED ATTRIBUTES*/

	protected static String PRICING_MI_TO_MORG_PROP_DDNAME = 
		CDMSvcPropertyManager.getStringValue("PRICING_MI_TO_MORG_PROP_DDNAME");

	/**
	 * Each static is looked up once, when the class is initialized and before the constructor
	 * runs, so later changes to the property source are not seen.
	 */
	protected static String PRICING_SI_TO_SORG_PROP_DDNAME = 
		CDMSvcPropertyManager.getStringValue("PRICING_SI_TO_SORG_PROP_DDNAME");

	protected static String PRICING_EI_TO_CONSORG_PROP_DDNAME =
		CDMSvcPropertyManager.getStringValue("PRICING_EI_TO_CONSORG_PROP_DDNAME");

	protected static String PRICING_MFR_ITEM_ID_PROP_DDNAME = 
		CDMSvcPropertyManager.getStringValue("PRICING_MFR_ITEM_ID_PROP_DDNAME");

	protected static String PRICING_MFR_ORG_PROP_DDNAME = 
		CDMSvcPropertyManager.getStringValue("PRICING_MFR_ORG_PROP_DDNAME");

	protected static String PRICING_SUPP_ITEM_ID_PROP_DDNAME =
		CDMSvcPropertyManager.getStringValue("PRICING_SUPP_ITEM_ID_PROP_DDNAME");

	protected static String PRICING_SUPP_ORG_PROP_DDNAME = 
		CDMSvcPropertyManager.getStringValue("PRICING_SUPP_ORG_PROP_DDNAME");

	protected static String PRICING_PRICE_TYPE_PROP_DDNAME = 
		CDMSvcPropertyManager.getStringValue("PRICING_PRICE_TYPE_PROP_DDNAME");

	protected static String PRICING_PRICE_METHOD_PROP_DDNAME = 
		CDMSvcPropertyManager.getStringValue("PRICING_PRICE_METHOD_PROP_DDNAME");

	protected static String PRICING_ORDER_QTY_PROP_DDNAME = 
		CDMSvcPropertyManager.getStringValue("PRICING_ORDER_QTY_PROP_DDNAME");

	protected static String PRICING_COMPUTED_PRICE_PROP_DDNAME = 
		CDMSvcPropertyManager.getStringValue("PRICING_COMPUTED_PRICE_PROP_DDNAME");

	protected static String PRICING_SHIP_TO_SITE_DDNAME = 
		CDMSvcPropertyManager.getStringValue("PRICING_SHIP_TO_SITE_DDNAME");

	protected static String PRICING_SHIP_FROM_SITE_DDNAME =
		CDMSvcPropertyManager.getStringValue("PRICING_SHIP_FROM_SITE_DDNAME");

	protected static String PRICING_START_DATE_PROP_DDNAME =
		CDMSvcPropertyManager.getStringValue("PRICING_START_DATE_PROP_DDNAME");

	protected static String PRICING_END_DATE_PROP_DDNAME = 
		CDMSvcPropertyManager.getStringValue("PRICING_END_DATE_PROP_DDNAME");

	protected static String PRICING_NORM_PRICE_PROP_DDNAME =
		CDMSvcPropertyManager.getStringValue("PRICING_NORM_PRICE_PROP_DDNAME");

	protected static String PRICING_NORM_SUBTOTAL_PROP_DDNAME =
		CDMSvcPropertyManager.getStringValue("PRICING_NORM_SUBTOTAL_PROP_DDNAME");

	protected static String PRICING_BASE_PRICE_OBJ_ID_DDNAME = 
		CDMSvcPropertyManager.getStringValue("PRICING_BASE_PRICE_OBJ_ID_DDNAME");

	/**
	 * Looked up by the keys "priceType", "priceMethod" and "userName" rather than by the field
	 * names, so these values depend on entries under those keys.
	 */
	protected static String BASE_PRICE_PRICETYPE_PROP_DBNAME =
		CDMSvcPropertyManager.getStringValue("priceType");

	protected static String BASE_PRICE_PRICEMETHOD_PROP_DBNAME =
		CDMSvcPropertyManager.getStringValue("priceMethod");

	protected static String BASE_PRICE_UNIT_PRICE_PROP_DBNAME =
		CDMSvcPropertyManager.getStringValue("BASE_PRICE_UNIT_PRICE_PROP_DBNAME");

	protected static String BASE_PRICE_CURR_PRICE_PROP_DBNAME =
		CDMSvcPropertyManager.getStringValue("BASE_PRICE_CURR_PRICE_PROP_DBNAME");

	protected static String BASE_PRICE_USER_PROP_DBNAME =
		CDMSvcPropertyManager.getStringValue("userName");

	protected static String BASE_PRICE_PRICETYPE_EVV_LIST =  
		CDMSvcPropertyManager.getStringValue("BASE_PRICE_PRICETYPE_EVV_LIST");

	protected static String BASE_PRICE_PRICETYPE_EVV_PROMO = 
		CDMSvcPropertyManager.getStringValue("BASE_PRICE_PRICETYPE_EVV_PROMO");

	protected static String BASE_PRICE_PRICETYPE_EVV_CONTRACT = 
		CDMSvcPropertyManager.getStringValue("BASE_PRICE_PRICETYPE_EVV_CONTRACT");

	protected static String PRICE_TYPE_LIST_DDNAME = 
		CDMSvcPropertyManager.getStringValue("PRICE_TYPE_LIST_DDNAME");

	protected static String PRICE_TYPE_PROMO_DDNAME = 
		CDMSvcPropertyManager.getStringValue("PRICE_TYPE_PROMO_DDNAME");

	protected static String PRICE_TYPE_CONTRACT_DDNAME = 
		CDMSvcPropertyManager.getStringValue("PRICE_TYPE_CONTRACT_DDNAME");

	protected static String PRICING_USER_PROP_DDNAME =
		CDMSvcPropertyManager.getStringValue("PRICING_USER_PROP_DDNAME");



	/**
	 * The connection must exist before the CDMSvcConnector that yields the pricing manager is
	 * built over it. If either step throws, the exception leaves the constructor.
	 */
	public TestSvcGetLowestPriceForPI()
	throws XDException, CDMSvcException
	{
		TestSvcConnector tConnector = new TestSvcConnector();
		xdConn = tConnector.getXDConnection();

		CDMSvcConnector svcConnector = new CDMSvcConnector(xdConn);
		svcPricingManager = svcConnector.getPricingManager();
	}

	/**
	 * Returns a new list of 14 names on each call. It has the same order as the subtotal test's
	 * list but without the plain subtotal property.
	 */
	public ArrayList getResultsPropertiesList() 
	{
		ArrayList resultsProps = new ArrayList();


		// PRICING_MFR_ITEM_ID_PROP_DDNAME
		resultsProps.add(PRICING_MFR_ITEM_ID_PROP_DDNAME);

		// PRICING_MFR_ORG_PROP_DDNAME
		resultsProps.add(PRICING_MFR_ORG_PROP_DDNAME);

		// PRICING_SUPP_ITEM_ID_PROP_DDNAME
		resultsProps.add(PRICING_SUPP_ITEM_ID_PROP_DDNAME);

		// PRICING_SUPP_ORG_PROP_DDNAME
		resultsProps.add(PRICING_SUPP_ORG_PROP_DDNAME);

		// PRICING_PRICE_TYPE_PROP_DDNAME
		resultsProps.add(PRICING_PRICE_TYPE_PROP_DDNAME);

		// PRICING_PRICE_METHOD_PROP_DDNAME
		resultsProps.add(PRICING_PRICE_METHOD_PROP_DDNAME);

		// PRICING_ORDER_QTY_PROP_DDNAME
		resultsProps.add(PRICING_ORDER_QTY_PROP_DDNAME);

		// PRICING_COMPUTED_PRICE_PROP_DDNAME
		resultsProps.add(PRICING_COMPUTED_PRICE_PROP_DDNAME);

		// PRICING_NORM_PRICE_PROP_DDNAME
		resultsProps.add(PRICING_NORM_PRICE_PROP_DDNAME);

		// PRICING_NORM_SUBTOTAL_PROP_DDNAME
		resultsProps.add(PRICING_NORM_SUBTOTAL_PROP_DDNAME);

		// PRICING_SHIP_TO_SITE_DDNAME
		resultsProps.add(PRICING_SHIP_TO_SITE_DDNAME);

		// PRICING_SHIP_FROM_SITE_DDNAME
		resultsProps.add(PRICING_SHIP_FROM_SITE_DDNAME);

		// PRICING_START_DATE_PROP_DDNAME
		resultsProps.add(PRICING_START_DATE_PROP_DDNAME);

		// PRICING_END_DATE_PROP_DDNAME
		resultsProps.add(PRICING_END_DATE_PROP_DDNAME);



		return resultsProps;

	}


	/*
	 * Test List Search properties
	 */
	public HashMap getSearchPropertiesList() 
	{
		// Keys are the resolved property names, so two fields that resolve to the same string
		// would overwrite each other.
		HashMap searchProps = new HashMap();


		searchProps.put(PRICING_MI_TO_MORG_PROP_DDNAME, "167143");	
		// The quantity goes into the search criteria as the String "25". Nothing is set on
		// individual records here.
		searchProps.put(PRICING_ORDER_QTY_PROP_DDNAME, "25");
		searchProps.put(PRICING_USER_PROP_DDNAME, "cisdba");

		return searchProps;

	}

	/**
	 * Builds both inputs and then makes a single query. No records are changed before the call.
	 */
	public void runTest() 
	{
		try {
			HashMap searchProps = getSearchPropertiesList();

			ArrayList resultProps = getResultsPropertiesList();

			// The result list is stored in the field, not returned.
			lowestPrice = svcPricingManager.getLowestPriceList(searchProps, resultProps);	

		} catch (CDMSvcException e) {
			// The exception is printed and not rethrown, so runTest returns normally with
			// lowestPrice unchanged.
			e.printStackTrace();
		}

	}
	
	/**
	 * Returns null. The query result stays only in the lowestPrice field.
	 */
	public String showResults()
	{
		return null;
	}

}
