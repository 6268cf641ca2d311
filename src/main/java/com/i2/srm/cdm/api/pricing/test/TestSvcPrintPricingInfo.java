/*
 * Runs one pricing query through the pricing manager and prints every record it returns. The
 * property keys are read once, when the class loads, from the property manager. The query has
 * three inputs: a search map that fixes the item-to-org id, the locale and the format rule; a list
 * of the properties to load; and a quantity for each price method. Each returned record prints its
 * wrapped base price, then one indented line for each loaded property map.
 */
package com.i2.srm.cdm.api.pricing.test;

import com.i2.explore.xdapi.XDConnection;
import com.i2.srm.cdm.api.common.CDMSvcConnector;
import com.i2.srm.cdm.api.pricing.CDMSvcPricingInfo;
import com.i2.srm.cdm.api.pricing.CDMSvcPricingManager;
import com.i2.srm.cdm.util.CDMSvcPropertyManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The README's example: prints the pricing info of one item of SRM61DV3,
 * each property by its name and its formatted value.
 */
public class TestSvcPrintPricingInfo
{
	/**
	 * These quoted strings are lookup names in the property manager, and the actual keys used in
	 * the maps below are the values it returns.
	 */
	protected static String PRICING_MI_TO_MORG_PROP_DDNAME = CDMSvcPropertyManager.getStringValue("PRICING_MI_TO_MORG_PROP_DDNAME");
	protected static String PRICING_PRICE_TYPE_PROP_DDNAME = CDMSvcPropertyManager.getStringValue("PRICING_PRICE_TYPE_PROP_DDNAME");
	protected static String PRICING_PRICE_METHOD_PROP_DDNAME = CDMSvcPropertyManager.getStringValue("PRICING_PRICE_METHOD_PROP_DDNAME");
	protected static String PRICING_ORDER_QTY_PROP_DDNAME = CDMSvcPropertyManager.getStringValue("PRICING_ORDER_QTY_PROP_DDNAME");
	protected static String PRICING_COMPUTED_PRICE_PROP_DDNAME = CDMSvcPropertyManager.getStringValue("PRICING_COMPUTED_PRICE_PROP_DDNAME");
	protected static String PRICING_SHIP_FROM_SITE_DDNAME = CDMSvcPropertyManager.getStringValue("PRICING_SHIP_FROM_SITE_DDNAME");
	protected static String PRICING_USER_LOCALE_LANG_CODE_DDNAME = CDMSvcPropertyManager.getStringValue("PRICING_USER_LOCALE_LANG_CODE_DDNAME");
	protected static String PRICING_USER_LOCALE_CTRY_CODE_DDNAME = CDMSvcPropertyManager.getStringValue("PRICING_USER_LOCALE_CTRY_CODE_DDNAME");
	protected static String PRICING_PRICE_FORMAT_RULE_DDNAME = CDMSvcPropertyManager.getStringValue("PRICING_PRICE_FORMAT_RULE_DDNAME");
	protected static String PRICE_METHOD_UNITPRICE_EVV_DDNAME = CDMSvcPropertyManager.getStringValue("PRICE_METHOD_UNITPRICE_EVV_DDNAME");
	protected static String PRICE_METHOD_QTY_PER_ORDER_EVV_DDNAME = CDMSvcPropertyManager.getStringValue("PRICE_METHOD_QTY_PER_ORDER_EVV_DDNAME");
	protected static String PRICING_PROP_NAME_KEY = CDMSvcPropertyManager.getStringValue("PRICING_PROP_NAME_KEY");
	protected static String PRICING_PROP_STRING_VALUE_KEY = CDMSvcPropertyManager.getStringValue("PRICING_PROP_STRING_VALUE_KEY");

	public static void main(String[] args) throws Exception
	{
		// The pricing manager is built on this one connection, so the connection has to exist
		// before any pricing call is made.
		XDConnection xdConn = new TestSvcConnector().getXDConnection();
		CDMSvcPricingManager svcPricingManager = new CDMSvcConnector(xdConn).getPricingManager();

		// the item-to-org row of the item, and the user's locale and price format
		HashMap searchProps = new HashMap();
		searchProps.put(PRICING_MI_TO_MORG_PROP_DDNAME, "184009");
		searchProps.put(PRICING_USER_LOCALE_LANG_CODE_DDNAME, "en");
		searchProps.put(PRICING_USER_LOCALE_CTRY_CODE_DDNAME, "US");
		searchProps.put(PRICING_PRICE_FORMAT_RULE_DDNAME, "priceFmt");

		ArrayList resultProps = new ArrayList();
		// These five names tell the manager which properties to load for each pricing record.
		resultProps.add(PRICING_PRICE_TYPE_PROP_DDNAME);
		resultProps.add(PRICING_PRICE_METHOD_PROP_DDNAME);
		resultProps.add(PRICING_ORDER_QTY_PROP_DDNAME);
		resultProps.add(PRICING_COMPUTED_PRICE_PROP_DDNAME);
		resultProps.add(PRICING_SHIP_FROM_SITE_DDNAME);

		// the quantity to price by, per price method
		HashMap qtyMap = new HashMap();
		// Each price method gets its own quantity, so an item priced per unit is computed for 1
		// and an item priced per order quantity is computed for 60.
		qtyMap.put(PRICE_METHOD_UNITPRICE_EVV_DDNAME, "1");
		qtyMap.put(PRICE_METHOD_QTY_PER_ORDER_EVV_DDNAME, "60");

		ArrayList pricingInfoList = svcPricingManager.getPricingInfo(searchProps, resultProps, qtyMap);
		for (int i = 0; i < pricingInfoList.size(); i++)
		{
			// The lists are raw, so the casts here and below throw ClassCastException if an
			// element has another type.
			CDMSvcPricingInfo pInfo = (CDMSvcPricingInfo) pricingInfoList.get(i);
			System.out.println("BASE PRICE OBJ ID: " + pInfo.getWrappedBasePrice());
			ArrayList props = pInfo.getLoadedPricingInfoList();
			for (int j = 0; j < props.size(); j++)
			{
				HashMap propMap = (HashMap) props.get(j);
				// HashMap.get returns null for an absent key, so a property without a name or
				// value prints the text null.
				System.out.println("    " + propMap.get(PRICING_PROP_NAME_KEY) + " = " + propMap.get(PRICING_PROP_STRING_VALUE_KEY));
			}
		}
	}
}
