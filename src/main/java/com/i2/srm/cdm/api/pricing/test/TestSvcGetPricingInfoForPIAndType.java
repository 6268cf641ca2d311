/*
 * Runs two pricing-info searches against the pricing service and prints the object ids found in
 * each result to standard output. The constructor opens a connection and gets a pricing manager
 * from it. runTestA and runTestB both use that manager. Each test pairs its own search map with
 * the same result-property list and default quantity map, passes them to getPricingInfo, and keeps
 * the returned list in its own field. runTest calls the two tests in order and stops at the first
 * CDMSvcException, which it prints instead of passing it on.
 */
package com.i2.srm.cdm.api.pricing.test;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.srm.cdm.api.common.CDMSvcConnector;
import com.i2.srm.cdm.api.pricing.CDMSvcPricingInfo;
import com.i2.srm.cdm.api.pricing.CDMSvcPricingManager;
import com.i2.srm.cdm.util.CDMSvcException;
import com.i2.srm.cdm.util.CDMSvcPropertyManager;

import java.util.ArrayList;
import java.util.HashMap;

public class TestSvcGetPricingInfoForPIAndType 
{

	/**
	 * Opened once in the constructor and kept for the life of the object, since the connector and
	 * pricing manager are built on it.
	 */
	private XDConnection xdConn;			
	/**
	 * Every query in both tests goes through this manager, so it must be set before runTestA or
	 * runTestB is called.
	 */
	private CDMSvcPricingManager svcPricingManager;			
	/**
	 * Holds the list from the latest runTestA call and is replaced on each call; it stays null
	 * until the first call.
	 */
	private ArrayList pricingInfoA;
	/**
	 * Holds the list from the latest runTestB call, with the same lifetime as pricingInfoA.
	 */
	private ArrayList pricingInfoB;
	private ArrayList pricingInfoC;


	/**
	 * Property names read once, when the class loads, from CDMSvcPropertyManager by keys that
	 * match the field names. The search maps and result list below use these values as keys and
	 * entries.
	 */
	protected static String PRICING_MI_TO_MORG_PROP_DDNAME = CDMSvcPropertyManager.getStringValue("PRICING_MI_TO_MORG_PROP_DDNAME");
	protected static String PRICING_SI_TO_SORG_PROP_DDNAME = CDMSvcPropertyManager.getStringValue("PRICING_SI_TO_SORG_PROP_DDNAME");
	protected static String PRICING_EI_TO_CONSORG_PROP_DDNAME = CDMSvcPropertyManager.getStringValue("PRICING_EI_TO_CONSORG_PROP_DDNAME");
	protected static String PRICING_MFR_ITEM_ID_PROP_DDNAME = CDMSvcPropertyManager.getStringValue("PRICING_MFR_ITEM_ID_PROP_DDNAME");
	protected static String PRICING_MFR_ORG_PROP_DDNAME = CDMSvcPropertyManager.getStringValue("PRICING_MFR_ORG_PROP_DDNAME");
	protected static String PRICING_SUPP_ITEM_ID_PROP_DDNAME = CDMSvcPropertyManager.getStringValue("PRICING_SUPP_ITEM_ID_PROP_DDNAME");
	protected static String PRICING_SUPP_ORG_PROP_DDNAME = CDMSvcPropertyManager.getStringValue("PRICING_SUPP_ORG_PROP_DDNAME");
	protected static String PRICING_PRICE_TYPE_PROP_DDNAME = CDMSvcPropertyManager.getStringValue("PRICING_PRICE_TYPE_PROP_DDNAME");
	protected static String PRICING_PRICE_METHOD_PROP_DDNAME = CDMSvcPropertyManager.getStringValue("PRICING_PRICE_METHOD_PROP_DDNAME");
	protected static String PRICING_ORDER_QTY_PROP_DDNAME = CDMSvcPropertyManager.getStringValue("PRICING_ORDER_QTY_PROP_DDNAME");
	protected static String PRICING_COMPUTED_PRICE_PROP_DDNAME = CDMSvcPropertyManager.getStringValue("PRICING_COMPUTED_PRICE_PROP_DDNAME");
	protected static String PRICING_SHIP_TO_SITE_DDNAME = CDMSvcPropertyManager.getStringValue("PRICING_SHIP_TO_SITE_DDNAME");
	protected static String PRICING_SHIP_FROM_SITE_DDNAME = CDMSvcPropertyManager.getStringValue("PRICING_SHIP_FROM_SITE_DDNAME");
	protected static String PRICING_START_DATE_PROP_DDNAME = CDMSvcPropertyManager.getStringValue("PRICING_START_DATE_PROP_DDNAME");
	protected static String PRICING_END_DATE_PROP_DDNAME = CDMSvcPropertyManager.getStringValue("PRICING_END_DATE_PROP_DDNAME");
	protected static String PRICING_NORM_PRICE_PROP_DDNAME = CDMSvcPropertyManager.getStringValue("PRICING_NORM_PRICE_PROP_DDNAME");
	protected static String PRICING_NORM_SUBTOTAL_PROP_DDNAME = CDMSvcPropertyManager.getStringValue("PRICING_NORM_SUBTOTAL_PROP_DDNAME");
	
    /**
     * The price type, price method and user entries are looked up by the keys priceType,
     * priceMethod and userName, not by their field names.
     */
    protected static String BASE_PRICE_PRICETYPE_PROP_DBNAME = CDMSvcPropertyManager.getStringValue("priceType");
    protected static String BASE_PRICE_PRICEMETHOD_PROP_DBNAME = CDMSvcPropertyManager.getStringValue("priceMethod");
    protected static String BASE_PRICE_UNIT_PRICE_PROP_DBNAME = CDMSvcPropertyManager.getStringValue("BASE_PRICE_UNIT_PRICE_PROP_DBNAME");
    protected static String BASE_PRICE_CURR_PRICE_PROP_DBNAME = CDMSvcPropertyManager.getStringValue("BASE_PRICE_CURR_PRICE_PROP_DBNAME");
    protected static String BASE_PRICE_USER_PROP_DBNAME = CDMSvcPropertyManager.getStringValue("userName");
    
    protected static String BASE_PRICE_PRICETYPE_EVV_LIST = CDMSvcPropertyManager.getStringValue("BASE_PRICE_PRICETYPE_EVV_LIST");
    protected static String BASE_PRICE_PRICETYPE_EVV_PROMO = CDMSvcPropertyManager.getStringValue("BASE_PRICE_PRICETYPE_EVV_PROMO");
    protected static String BASE_PRICE_PRICETYPE_EVV_CONTRACT = CDMSvcPropertyManager.getStringValue("BASE_PRICE_PRICETYPE_EVV_CONTRACT");
    
    
    /**
     * PRICING_USER_PROP_DDNAME is used as a search key only in getSearchPropertiesListB.
     */
    protected static String PRICE_TYPE_LIST_DDNAME = CDMSvcPropertyManager.getStringValue("PRICE_TYPE_LIST_DDNAME");
    protected static String PRICE_TYPE_PROMO_DDNAME = CDMSvcPropertyManager.getStringValue("PRICE_TYPE_PROMO_DDNAME");
    protected static String PRICE_TYPE_CONTRACT_DDNAME = CDMSvcPropertyManager.getStringValue("PRICE_TYPE_CONTRACT_DDNAME");
    protected static String PRICING_USER_PROP_DDNAME = CDMSvcPropertyManager.getStringValue("PRICING_USER_PROP_DDNAME");
    
    /**
     * Price-method names; getDefaultQtyMap keys quantities by two of them.
     */
    protected static String PRICE_METHOD_UNITPRICE_EVV_DDNAME = CDMSvcPropertyManager.getStringValue("PRICE_METHOD_UNITPRICE_EVV_DDNAME");
    protected static String PRICE_METHOD_QTY_PER_ORDER_EVV_DDNAME = CDMSvcPropertyManager.getStringValue("PRICE_METHOD_QTY_PER_ORDER_EVV_DDNAME");
    protected static String PRICE_METHOD_AMT_PER_ORDER_EVV_DDNAME = CDMSvcPropertyManager.getStringValue("PRICE_METHOD_AMT_PER_ORDER_EVV_DDNAME");
    protected static String PRICE_METHOD_QTY_ACCUM_EVV_DDNAME = CDMSvcPropertyManager.getStringValue("PRICE_METHOD_QTY_ACCUM_EVV_DDNAME");
    protected static String PRICE_METHOD_AMT_ACCUM_EVV_DDNAME = CDMSvcPropertyManager.getStringValue("PRICE_METHOD_AMT_ACCUM_EVV_DDNAME");
    
		
	/**
	 * Order matters: the connection must exist before the CDMSvcConnector can wrap it, and the
	 * manager comes from that connector. A failure in either step is thrown from the constructor,
	 * so no instance is made.
	 */
	public TestSvcGetPricingInfoForPIAndType() 
			throws XDException, CDMSvcException 
	{
			xdConn = new TestSvcConnector().getXDConnection();
			CDMSvcConnector svcConnector 
					= new CDMSvcConnector(xdConn);
			svcPricingManager = svcConnector.getPricingManager();		
	}
	
	
	/**
	 * Builds a new list of fourteen property names on each call, so a caller may change it without
	 * affecting the other test. Both tests request the same properties in this order.
	 */
	public ArrayList getResultsPropertiesList()
	{
		
		ArrayList resultsProps = new ArrayList();			
		
		resultsProps.add(PRICING_MFR_ITEM_ID_PROP_DDNAME);	
		resultsProps.add(PRICING_MFR_ORG_PROP_DDNAME);
		resultsProps.add(PRICING_SUPP_ITEM_ID_PROP_DDNAME);
		resultsProps.add(PRICING_SUPP_ORG_PROP_DDNAME);
		resultsProps.add(PRICING_PRICE_TYPE_PROP_DDNAME);
		resultsProps.add(PRICING_PRICE_METHOD_PROP_DDNAME);
		resultsProps.add(PRICING_ORDER_QTY_PROP_DDNAME);
		resultsProps.add(PRICING_COMPUTED_PRICE_PROP_DDNAME);
		resultsProps.add(PRICING_SHIP_TO_SITE_DDNAME);
		resultsProps.add(PRICING_SHIP_FROM_SITE_DDNAME);
		resultsProps.add(PRICING_START_DATE_PROP_DDNAME);
		resultsProps.add(PRICING_END_DATE_PROP_DDNAME);
		resultsProps.add(PRICING_NORM_PRICE_PROP_DDNAME);
		resultsProps.add(PRICING_NORM_SUBTOTAL_PROP_DDNAME);
		
		return resultsProps;
	}
	
	/**
	 * Search A narrows by three item-to-org object ids given as strings: manufacturer, supplier
	 * and consumer.
	 */
	public HashMap getSearchPropertiesListA()
	{
		
		HashMap searchProps = new HashMap();						
		// manufacturer, supplier and consumer item-to-org object ids
		searchProps.put(PRICING_MI_TO_MORG_PROP_DDNAME, 
				"184009");
		searchProps.put(PRICING_SI_TO_SORG_PROP_DDNAME, 
				"184011");
		searchProps.put(PRICING_EI_TO_CONSORG_PROP_DDNAME, 
				"184008");
		
	
		return searchProps;
		
	}
	
	
	/**
	 * Search B gives a single manufacturer item-to-org id together with a user value instead of
	 * the three ids used in search A.
	 */
	public HashMap getSearchPropertiesListB()
	{
		HashMap searchProps = new HashMap();						
		searchProps.put(PRICING_MI_TO_MORG_PROP_DDNAME, 
				"184010");
		searchProps.put(PRICING_USER_PROP_DDNAME, 
				"csmuser");
								
		return searchProps; 		
	}
	
	
	/**
	 * Returns quantities as strings keyed by price-method name. Unit price gets "5" and quantity
	 * per order gets "10". The other three method names have no entry in this map.
	 */
	public HashMap getDefaultQtyMap()
	{
		HashMap searchProps = new HashMap();						
		searchProps.put(PRICE_METHOD_UNITPRICE_EVV_DDNAME, "5");
		searchProps.put(PRICE_METHOD_QTY_PER_ORDER_EVV_DDNAME, "10");			
		return searchProps; 		
	}
	
	
	/**
	 * If runTestA throws, runTestB never runs. The message goes to standard output and the stack
	 * trace to standard error.
	 */
	public void runTest()
	{
		try {
			runTestA();
			runTestB();
		} catch (CDMSvcException cdmsvce) {
			System.out.println(cdmsvce.getLocalizedMessage());
			cdmsvce.printStackTrace();
		}
	}
	
	
	
	/**
	 * Runs search A, stores the list in pricingInfoA, prints eight ids for each entry and returns
	 * the same list.
	 */
	public ArrayList runTestA() throws CDMSvcException
	{

		
		try {
							
			HashMap searchProps = getSearchPropertiesListA();
			
			
			
			ArrayList resultProps = getResultsPropertiesList();
			
			HashMap qtyMap = getDefaultQtyMap();
			
			// The three maps are rebuilt on each call, so nothing carries over between runs except
			// the overwritten pricingInfoA.
			pricingInfoA  = svcPricingManager.getPricingInfo(searchProps, 
																																resultProps, qtyMap);
						
			// Calls size() directly, so it needs a non-null list. Each element is cast to
			// CDMSvcPricingInfo, and any other element type would throw ClassCastException.
			for (int i = 0 ; i < pricingInfoA.size(); i++) {
			CDMSvcPricingInfo pInfo = (CDMSvcPricingInfo) pricingInfoA.get(i);
			
			// The first line prints getWrappedBasePrice() through string concatenation, so it
			// shows that object's toString() output, not a separate id field.
			System.out.println( "BASE PRICE OBJ ID: " + pInfo.getWrappedBasePrice());
			System.out.println( "MANUFACTURER ITEM TO ORG OBJ ID: " + pInfo.getManufItemToManufOrgObjectID());
			System.out.println( "SUPPLIER ITEM OBJ TO ORG ID: " + pInfo.getSuppItemToSuppOrgObjectID());
			System.out.println( "INTERNAL ITEM TO ORG OBJ ID: " + pInfo.getEntItemToEntOrgObjectID());
			System.out.println( "MANUFACTURER OBJ ID: " + pInfo.getManufacturerObjID());
			System.out.println( "SUPPLIER OBJ ID: " + pInfo.getSupplierObjID());
			System.out.println( "SHIP FROM OBJ ID: " + pInfo.getShipFromObjID());
			System.out.println( "SHIP TO OBJ ID: " + pInfo.getShipToObjID());
			
			}
			return pricingInfoA;
			
			
		} catch (CDMSvcException cdmsvce) {
			// Rethrows the same exception object, so runTest receives the original message and
			// stack trace.
			throw cdmsvce;		
		} 				
	}


	
	
	
	/**
	 * Follows the same steps as runTestA and differs only in using the search-B map and storing
	 * into pricingInfoB.
	 */
	public ArrayList runTestB() throws CDMSvcException
	{

		
		try {
				
							
			HashMap searchProps = getSearchPropertiesListB();
			
			ArrayList resultProps = getResultsPropertiesList();
			
			HashMap qtyMap = getDefaultQtyMap();
			
			// Shares the result list and quantity map with test A, so any difference in output
			// comes only from the search map.
			pricingInfoB  = svcPricingManager.getPricingInfo(searchProps, 
																																resultProps, qtyMap);
						
			// Carries the same non-null and element-type requirements as the loop in runTestA.
			for (int i = 0 ; i < pricingInfoB.size(); i++) {
			CDMSvcPricingInfo pInfo = (CDMSvcPricingInfo) pricingInfoB.get(i);
			
			System.out.println( "BASE PRICE OBJ ID: " + pInfo.getWrappedBasePrice());
			System.out.println( "MANUFACTURER ITEM TO ORG ID: " + pInfo.getManufItemToManufOrgObjectID());
			System.out.println( "SUPPLIER ITEM OBJ TO ORG ID: " + pInfo.getSuppItemToSuppOrgObjectID());
			System.out.println( "INTERNAL ITEM TO ORG OBJ ID: " + pInfo.getEntItemToEntOrgObjectID());
			System.out.println( "MANUFACTURER OBJ ID: " + pInfo.getManufacturerObjID());
			System.out.println( "SUPPLIER OBJ ID: " + pInfo.getSupplierObjID());
			System.out.println( "SHIP FROM OBJ ID: " + pInfo.getShipFromObjID());
			System.out.println( "SHIP TO OBJ ID: " + pInfo.getShipToObjID());
			
			}
			return pricingInfoB;
			
			
		} catch (CDMSvcException cdmsvce) {
			// Rethrows unchanged, as in runTestA, leaving runTest to report the exception.
			throw cdmsvce;		
		} 				
	}
	
	
	

	public String showResults()
	{
		return null;
	}



}
