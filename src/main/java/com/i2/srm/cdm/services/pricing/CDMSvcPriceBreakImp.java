/*
 * Computes volume-based unit prices from price-break items and reports price-break properties as
 * lists of key/value maps. An instance is built from a pricing manager, a base price item and one
 * price-break item. getLoadedArrayList walks the requested keys. For the computed-price key it
 * calls getVolumeBasedPrice, which reads the break's discount type and amount and passes them to
 * computePriceForItemAndDiscount; every other key becomes a map from getPropDetailsForItemAndProp.
 * getPriceBreakItem queries the price-break class for the break whose range covers a quantity or
 * amount, and isSelected checks whether that break is this instance's item.
 */
package com.i2.srm.cdm.services.pricing;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDDataTypeENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDValue;
import com.i2.srm.cdm.api.common.CDMSvcConnector;
import com.i2.srm.cdm.api.pricing.CDMSvcPriceBreak;
import com.i2.srm.cdm.util.CDMSvcException;
import com.i2.srm.cdm.util.CDMSvcPropertyManager;
import com.i2.srm.cdm.util.CDMSvcStrings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CDMSvcPriceBreakImp implements CDMSvcPriceBreak {

	/**
	 * Shared by all instances, yet each constructor call resets its level from CDMSvcConnector, so
	 * the most recent construction sets the level for the whole class.
	 */
	static Logger logger = Logger.getLogger(CDMSvcPriceBreakImp.class.getName());

	//	EVV Values for Price Break PriceGroup Class and Form constants
	protected static String PRICE_BREAK_DISCOUNT_TYPE_PROP_DBNAME = CDMSvcPropertyManager.getStringValue("PRICE_BREAK_DISCOUNT_TYPE_PROP_DBNAME");
	protected static String PRICE_BREAK_DISCOUNT_AMT_PROP_DBNAME = CDMSvcPropertyManager.getStringValue("PRICE_BREAK_DISCOUNT_AMT_PROP_DBNAME");
	protected static String PRICE_BREAK_BASE_PRICE_PTR_PROP_DBNAME = CDMSvcPropertyManager.getStringValue("PRICE_BREAK_BASE_PRICE_PTR_PROP_DBNAME");
	protected static String PRICE_BREAK_FROM_AMTQTY_PROP_DBNAME = CDMSvcPropertyManager.getStringValue("PRICE_BREAK_FROM_AMTQTY_PROP_DBNAME");
	protected static String PRICE_BREAK_TO_AMTQTY_PROP_DBNAME = CDMSvcPropertyManager.getStringValue("PRICE_BREAK_TO_AMTQTY_PROP_DBNAME");

	/**
	 * Stored discount-type codes, compared against the break's string value; the matching DDNAME
	 * constants below are the display names placed in property maps instead of the codes.
	 */
	protected static String PRICE_BREAK_DISCOUNT_TYPE_EVV_AMOUNT = CDMSvcPropertyManager.getStringValue("PRICE_BREAK_DISCOUNT_TYPE_EVV_AMOUNT");
	protected static String PRICE_BREAK_DISCOUNT_TYPE_EVV_PERCENT = CDMSvcPropertyManager.getStringValue("PRICE_BREAK_DISCOUNT_TYPE_EVV_PERCENT");
	protected static String PRICE_BREAK_DISCOUNT_TYPE_EVV_UNITPRICE = CDMSvcPropertyManager.getStringValue("PRICE_BREAK_DISCOUNT_TYPE_EVV_UNITPRICE");
	protected static String PRICE_BREAK_DISCOUNT_TYPE_AMT_EVV_DDNAME = CDMSvcPropertyManager.getStringValue("PRICE_BREAK_DISCOUNT_TYPE_AMT_EVV_DDNAME");
	protected static String PRICE_BREAK_DISCOUNT_TYPE_PERCENT_EVV_DDNAME = CDMSvcPropertyManager.getStringValue("PRICE_BREAK_DISCOUNT_TYPE_PERCENT_EVV_DDNAME");
	protected static String PRICE_BREAK_DISCOUNT_TYPE_UNITPRICE_EVV_DDNAME = CDMSvcPropertyManager.getStringValue("PRICE_BREAK_DISCOUNT_TYPE_UNITPRICE_EVV_DDNAME");

	/**
	 * Class DB name and query form name used by getPriceBreakXDForm to reach the form that
	 * getPriceBreakItem queries.
	 */
	protected static String PRICE_BREAK_CLASS_DBNAME = CDMSvcPropertyManager.getStringValue("PRICE_BREAK_CLASS_DBNAME");
	protected static String PRICE_BREAK_PRICE_QUERY_FORMNAME = CDMSvcPropertyManager.getStringValue("PRICE_BREAK_PRICE_QUERY_FORMNAME");

	//	EVV Values for Base Price PriceGroup Class and Form constants
	protected static String BASE_PRICE_PRICETYPE_PROP_DBNAME = CDMSvcPropertyManager.getStringValue("BASE_PRICE_PRICETYPE_PROP_DBNAME");
	protected static String BASE_PRICE_PRICEMETHOD_PROP_DBNAME = CDMSvcPropertyManager.getStringValue("BASE_PRICE_PRICEMETHOD_PROP_DBNAME");
	/**
	 * DB name of the unit price on the base price form, read both when computing prices and when
	 * turning a money amount into a query value.
	 */
	protected static String BASE_PRICE_UNIT_PRICE_PROP_DBNAME = CDMSvcPropertyManager.getStringValue("BASE_PRICE_UNIT_PRICE_PROP_DBNAME");

	//	EVV Values for Pricing COnstants

	protected static String PRICING_COMPUTED_PRICE_PROP_DDNAME = CDMSvcPropertyManager.getStringValue("PRICING_COMPUTED_PRICE_PROP_DDNAME");
	protected static String PRICING_PRICE_BREAK_DISCOUNT_TYPE_PROP_DDNAME = CDMSvcPropertyManager.getStringValue("PRICING_PRICE_BREAK_DISCOUNT_TYPE_PROP_DDNAME");
	/**
	 * Keys of every property map built here; both map builders fill the same six keys so callers
	 * can read either kind alike.
	 */
	protected static String PRICING_PROP_NAME_KEY = CDMSvcPropertyManager.getStringValue("PRICING_PROP_NAME_KEY");
	protected static String PRICING_PROP_TYPE_KEY = CDMSvcPropertyManager.getStringValue("PRICING_PROP_TYPE_KEY");
	protected static String PRICING_PROP_LABEL_KEY = CDMSvcPropertyManager.getStringValue("PRICING_PROP_LABEL_KEY");
	protected static String PRICING_PROP_VALUE_KEY = CDMSvcPropertyManager.getStringValue("PRICING_PROP_VALUE_KEY");
	protected static String PRICING_PROP_STRING_VALUE_KEY = CDMSvcPropertyManager.getStringValue("PRICING_PROP_STRING_VALUE_KEY");
	protected static String PRICING_PROP_DESCRIPTION_KEY = CDMSvcPropertyManager.getStringValue("PRICING_PROP_DESCRIPTION_KEY");

	/**
	 * Supplies the XDConnection used to look up the price-break class.
	 */
	private CDMSvcPricingManagerImp pricingMgr; // Link to Pricing Manager Imp
	XDItem basePrice;       // Base Price to operate
	/**
	 * Used by getLoadedArrayList, getVolumeBasedPrice and isSelected; must be non-null for those
	 * calls.
	 */
	XDItem priceBreakItem;  // Price Break Item for which computation to be done

	public CDMSvcPriceBreakImp(CDMSvcPricingManagerImp pricingMgr, XDItem basePrice, XDItem priceBreakItem) {
		logger.setLevel(CDMSvcConnector.getLoggerLevel());
		this.pricingMgr = pricingMgr;
		this.basePrice = basePrice;
		this.priceBreakItem = priceBreakItem;
	}

	/**
	 * Applies one discount to the base price's unit price. With unit price 20: amount 2.5 gives
	 * 17.5, percent 15 gives 20 * (1 - 0.15) = 17, and unit-price 18 gives 18 regardless of the
	 * base price. A missing unit price becomes -1, and a missing discount amount returns that unit
	 * price unchanged.
	 */
	public double computePriceForItemAndDiscount(XDItem basePrice, String discType, XDValue discAmtXDVal) throws CDMSvcException {

		try {

			XDForm itemForm = basePrice.getXDForm();
			XDFormProperty unitPriceProp = itemForm.getXDFormPropertyByDBName(BASE_PRICE_UNIT_PRICE_PROP_DBNAME);
			XDValue unitPriceXDVal = basePrice.getXDValue(unitPriceProp);
			double unitPrice;
			if (unitPriceXDVal == null || unitPriceXDVal.isNull()) {
				logger.log(Level.SEVERE, "The unit price for base price object:" + basePrice.getObjectID() + " has not been set." +
						" We cannot compute the volume-based price without that value being set. " +
						"Please check with your administrator and have the correct value set.");
				// -1 marks "no price"; getLoadedArrayList turns any negative result into a null
				// value.
				unitPrice = -1;
				// Amount and percent discounts need the base unit price, so they stop here with
				// -1; the unit-price type carries on because its result does not depend on the
				// base price.
				if (discType.equals(PRICE_BREAK_DISCOUNT_TYPE_EVV_AMOUNT) || discType.equals(PRICE_BREAK_DISCOUNT_TYPE_EVV_PERCENT)) return unitPrice;
			} else {
				unitPrice = unitPriceXDVal.getDouble();
			}

			double netPrice;
			if (discAmtXDVal == null || discAmtXDVal.isNull()) {
				logger.log(Level.SEVERE, "The discount amount for price break associated with base price object:" + basePrice.getObjectID() + " has not been set." +
						" We cannot compute the volume-based price without that value being set." +
						" We are returning the original unit price as the final price. If this was a mistake," +
						" please check with your administrator and have the correct value set.");
				// For a unit-price break with both values missing this returns the -1 sentinel.
				return unitPrice;
			}

			double discAmt = discAmtXDVal.getDouble();
			logger.info("Computing Volume Base Price For Base Price Item:" + basePrice.getObjectID() + " having original price=" + unitPrice + " for a Discount Type:" + discType + " And Discount Amt:" + discAmt);

			if (discType.equals(PRICE_BREAK_DISCOUNT_TYPE_EVV_AMOUNT)) {
				netPrice = unitPrice - discAmt;
				logger.info("Volume based discounted price is:" + netPrice);
			} else if (discType.equals(PRICE_BREAK_DISCOUNT_TYPE_EVV_PERCENT)) {
				netPrice = unitPrice * (1 - (discAmt / 100));
				logger.info("Volume based discounted price is:" + netPrice);
			} else if (discType.equals(PRICE_BREAK_DISCOUNT_TYPE_EVV_UNITPRICE)) {
				netPrice = discAmt;
				logger.info("Volume based discounted price is:" + netPrice);
			} else {
				// Any code other than the three configured ones is rejected, so new discount types
				// must be added both here and in getPropDetailsForItemAndProp.
				throw new CDMSvcException(CDMSvcStrings.getString("incorrectDiscountType"));
			}
			return netPrice;

		} catch (XDException e) {
			throw new CDMSvcException(e.getLocalizedMessage(), e);
		}

	}

	/**
	 * Returns one map per requested key, in the same order as resultProps. Keys other than the
	 * computed-price key are configuration keys that CDMSvcPropertyManager resolves to DB property
	 * names on the break's form. A key with no matching property still yields a map holding only
	 * its name, so the list length always equals the key count.
	 */
	public ArrayList getLoadedArrayList(ArrayList resultProps) throws CDMSvcException {

		//	 Process each property and add it to the arraylist

		try {

			ArrayList outputList = new ArrayList();
			XDForm resForm = priceBreakItem.getXDForm();

			for (int i = 0; i < resultProps.size(); i++) {

				String key = (String) resultProps.get(i);
				if (key.equals(PRICING_COMPUTED_PRICE_PROP_DDNAME)) {
					//	Special Case: For Computed Price

					double computedPrice = getVolumeBasedPrice();
					// Negative prices are reported as a null value, which hides the -1 sentinel
					// but also a real negative result, e.g. unit price 5 with an amount discount
					// of 7 gives -2 and is shown as null.
					outputList.add(getPropDetailsMapForItemInfo(PRICING_COMPUTED_PRICE_PROP_DDNAME, "FLOAT", "Unit Price", "Computed unit price after applicable discount", computedPrice < 0 ? null : new Double(computedPrice)));

				} else {
					XDFormProperty prop = resForm.getXDFormPropertyByDBName(CDMSvcPropertyManager.getStringValue(key));
					if (prop != null) {
						outputList.add(getPropDetailsForItemAndProp(priceBreakItem, prop, key));
					} else {
						// Placeholder map: name set, type, label, values and description all null.
						outputList.add(getPropDetailsForItemAndProp(null, null, key));
					}
				}
			}
			return outputList;

		} catch (XDException e) {
			throw new CDMSvcException(CDMSvcStrings.getString("unableToGetLoadedArrayList"), e);
		}

	}

	/**
	 * Finds the break covering a quantity or a money amount for the given base price. With isQty
	 * false the quantity is multiplied by the unit price, e.g. 8 units at 12.5 query for 100. The
	 * criteria are base-price pointer equal to the object ID, from-value at most the amount, and
	 * to-value greater than it with the "|@" suffix, so a from bound equal to the amount matches
	 * but an equal to bound does not.
	 */
	public XDItem getPriceBreakItem(XDItem basePrice, double qty, boolean isQty) throws XDException {

		logger.info("Setting Price Break Query Criteria...");

		XDForm basePriceForm = basePrice.getXDForm();

		XDFormProperty unitPriceProp = basePriceForm.getXDFormPropertyByDBName(BASE_PRICE_UNIT_PRICE_PROP_DBNAME);
		XDValue unitPriceXDVal = basePrice.getXDValue(unitPriceProp);
		double unitPrice = unitPriceXDVal.getDouble();
		double userQtyAmt;
		if (isQty == true) {
			userQtyAmt = qty;
		} else {
			userQtyAmt = unitPrice * qty;
		}

		String basePriceObjID = basePrice.getObjectID();

		XDForm pbForm = getPriceBreakXDForm(PRICE_BREAK_PRICE_QUERY_FORMNAME);

		//	Set the Base Price Property and Query the PriceBreak with it.
		XDFormProperty basePricePtrProp = pbForm.getXDFormPropertyByDBName(PRICE_BREAK_BASE_PRICE_PTR_PROP_DBNAME);
		// Criteria are set on the form's properties before its item set is fetched and executed,
		// so they must all be in place before executeQuery.
		basePricePtrProp.setStringValue(basePriceObjID);

		// Set the from qty amt property
		XDFormProperty fromQtyAmtProp = pbForm.getXDFormPropertyByDBName(PRICE_BREAK_FROM_AMTQTY_PROP_DBNAME);
		fromQtyAmtProp.setStringValue("<=" + userQtyAmt);
		logger.info(fromQtyAmtProp.getLabel() + "::" + "<=" + userQtyAmt);

		// Set the to qty amt property
		XDFormProperty toQtyAmtProp = pbForm.getXDFormPropertyByDBName(PRICE_BREAK_TO_AMTQTY_PROP_DBNAME);
		toQtyAmtProp.setStringValue(">" + userQtyAmt + "|@");
		logger.info(toQtyAmtProp.getLabel() + "::" + ">" + userQtyAmt + "|@");

		// Execute the Query
		XDItem priceBreakItem;
		XDItemSet pbItemSet = pbForm.getXDItemSet();

		int queryRes = pbItemSet.executeQuery();
		// No match gives null; with several matches only the first item returned by the query is
		// used.
		if (queryRes == 0) {
			priceBreakItem = null;
		} else {
			priceBreakItem = pbItemSet.getXDItem(0);
		}
		return priceBreakItem;
	}

	/**
	 * Resolves the price-break class through the pricing manager's connection on every call, then
	 * returns its form with the given name.
	 */
	public XDForm getPriceBreakXDForm(String formName) throws XDException {

		XDConnection xdConn = pricingMgr.getXDConnection();
		XDClass pbClass = xdConn.getXDClassByDBName(PRICE_BREAK_CLASS_DBNAME);
		return pbClass.getXDFormByName(formName);

	}

	/**
	 * Builds a property map for one item property. When item or prop is null only the name is
	 * filled and the other five keys map to null. For the discount-type key the value is the
	 * display name for the stored code; for other keys it is a Double for FLOAT, an Integer for
	 * INTEGER and a string for all other display types.
	 */
	public HashMap getPropDetailsForItemAndProp(XDItem item, XDFormProperty prop, String propDDName) throws CDMSvcException {

		try {

			HashMap propMap = new HashMap();
			String propType = null;
			String propLabel = null;
			String propStringValue = null;
			Object propValue = null;
			String propDescription = null;

			propMap.put(PRICING_PROP_NAME_KEY, propDDName);

			if (item != null && prop != null) {
				// The display type string selects the value conversion below and is also stored in
				// the map.
				propType = prop.getDisplayType().toString();
				propLabel = prop.getLabel();
				propStringValue = item.getStringValue(prop);

				if (propDDName.equals(PRICING_PRICE_BREAK_DISCOUNT_TYPE_PROP_DDNAME)) {

					if (propStringValue.equals(PRICE_BREAK_DISCOUNT_TYPE_EVV_AMOUNT)) {
						propValue = PRICE_BREAK_DISCOUNT_TYPE_AMT_EVV_DDNAME;
					} else if (propStringValue.equals(PRICE_BREAK_DISCOUNT_TYPE_EVV_PERCENT)) {
						propValue = PRICE_BREAK_DISCOUNT_TYPE_PERCENT_EVV_DDNAME;
					} else if (propStringValue.equals(PRICE_BREAK_DISCOUNT_TYPE_EVV_UNITPRICE)) {
						propValue = PRICE_BREAK_DISCOUNT_TYPE_UNITPRICE_EVV_DDNAME;
					} else {
						// Unknown codes fail the whole map; the exception is rewrapped with a
						// prefix by the catch below.
						throw new CDMSvcException(propStringValue + "::" + CDMSvcStrings.getString("incorrectDiscountType"));
					}

				} else {
					XDValue propXDValue = item.getXDValue(prop);

					// A null value leaves the typed value null, while the string value read above
					// is still stored.
					if (propXDValue.isNull()) {
						//	For Null values of property values, leave them out
					} else {
						if (propType.equals(XDDataTypeENC.BOOLEAN.toString())) {
							propValue = propXDValue.getString();
						} else if (propType.equals(XDDataTypeENC.DATE.toString())) {
							propValue = propXDValue.getString();
						} else if (propType.equals(XDDataTypeENC.FLOAT.toString())) {
							propValue = new Double(propXDValue.getDouble());
						} else if (propType.equals(XDDataTypeENC.INTEGER.toString())) {
							propValue = new Integer(propXDValue.getInt());
						} else if (propType.equals(XDDataTypeENC.STRING.toString())) {
							propValue = propXDValue.getString();
						} else if (propType.equals(XDDataTypeENC.TIMESTAMP.toString())) {
							propValue = propXDValue.getString();
						} else {
							// Other types are processed as strings
							propValue = propXDValue.getString();
						}
					}
				}
				propDescription = prop.getDescription();

			}
			propMap.put(PRICING_PROP_TYPE_KEY, propType);
			propMap.put(PRICING_PROP_LABEL_KEY, propLabel);
			propMap.put(PRICING_PROP_STRING_VALUE_KEY, propStringValue);
			propMap.put(PRICING_PROP_VALUE_KEY, propValue);
			propMap.put(PRICING_PROP_DESCRIPTION_KEY, propDescription);

			return propMap;

		} catch (XDException e) {
			throw new CDMSvcException(CDMSvcStrings.getString("unableToGetPropDetails")
					+ e.getLocalizedMessage(), e);
		} catch (CDMSvcException ce) {
			throw new CDMSvcException(CDMSvcStrings.getString("unableToGetPropDetails")
					+ ce.getLocalizedMessage(), ce);
		}

	}

	/**
	 * Builds a map in the same layout as getPropDetailsForItemAndProp from values given directly.
	 * The string value is the Double's toString, e.g. 17.0 gives "17.0", and null stays null in
	 * both value keys.
	 */
	public HashMap getPropDetailsMapForItemInfo(String pDDName, String pType, String pLabel, String pDescr, Double val) {

		HashMap propMap = new HashMap();
		propMap.put(PRICING_PROP_NAME_KEY, pDDName);
		propMap.put(PRICING_PROP_TYPE_KEY, pType);
		propMap.put(PRICING_PROP_LABEL_KEY, pLabel);
		String propStringValue;

		if (val == null) {
			propStringValue = null;
		} else {
			propStringValue = val.toString();
		}
		propMap.put(PRICING_PROP_STRING_VALUE_KEY, propStringValue);
		propMap.put(PRICING_PROP_VALUE_KEY, val);
		propMap.put(PRICING_PROP_DESCRIPTION_KEY, pDescr);

		return propMap;
	}

	/**
	 * Reads the discount type and amount from this instance's break item and prices them against
	 * the base price given to the constructor, so the result reflects that pair only.
	 */
	public double getVolumeBasedPrice() throws CDMSvcException {

		// Get Price Break Discount Type and Discount Amt
		try {

			// Get Pricing Type Property
			XDForm pbForm = priceBreakItem.getXDForm();
			XDFormProperty discTypeProp = pbForm.getXDFormPropertyByDBName(PRICE_BREAK_DISCOUNT_TYPE_PROP_DBNAME);
			String discType = priceBreakItem.getStringValue(discTypeProp);

			// Get Discount Amt Property
			XDFormProperty discAmtProp = pbForm.getXDFormPropertyByDBName(PRICE_BREAK_DISCOUNT_AMT_PROP_DBNAME);
			XDValue discAmt = priceBreakItem.getXDValue(discAmtProp);

			// Compute the Final Price based on discount type/amt
			return computePriceForItemAndDiscount(basePrice, discType, discAmt);

		} catch (XDException e) {
			throw new CDMSvcException(CDMSvcStrings.getString("unableToGetVolBasedPrice")
					+ e.getLocalizedMessage(), e);
		}

	}

	/**
	 * Runs the range query again on every call and returns true only when the break it finds
	 * equals this instance's item, i.e. when this break's range covers the given quantity or
	 * amount.
	 */
	public boolean isSelected(double qty, boolean isQty) throws XDException {
		// Check to see if this  is the selected price break item
		// for the given quantity or amount

		XDItem selectedItem = getPriceBreakItem(this.basePrice, qty, isQty);

		if (selectedItem == null) {
			// This case goes to standard output rather than the logger.
			System.out.println("NO SELECTED PRICE BREAK ITEM");
			return false;
		} else if (selectedItem.equals(priceBreakItem)) {
			logger.info("In IsSelected()...Original Item is: " + priceBreakItem.getObjectID() + "  And, Selected Item is: " + selectedItem.getObjectID() + "    Returning TRUE");
			return true;
		} else {
			logger.info("In IsSelected()...Original Item is: " + priceBreakItem.getObjectID() + "  And, Selected Item is: " + selectedItem.getObjectID() + "    Returning FALSE");
			return false;
		}

	}

	/**
	 * Expects maps in the layout built above, e.g. the list from getLoadedArrayList, and prints
	 * each to standard output; a null typed value is shown as "valueIsNull".
	 */
	public void printArrayListValues(ArrayList list) {
		System.out.println("ArrayList Contains the following properties:");
		Object actualValue = null;
		for (int i = 0; i < list.size(); i++) {
			HashMap propMap = (HashMap) list.get(i);
			if (propMap.get(PRICING_PROP_VALUE_KEY) == null) {
				actualValue = "valueIsNull";
			} else {
				actualValue = propMap.get(PRICING_PROP_VALUE_KEY);
			}
			// The string value is cast to String, which holds for both map builders since they
			// store either a string or null there.
			System.out.println("Prop DD Name: " + (String) propMap.get(PRICING_PROP_NAME_KEY) +
					"  Value:" + (String) propMap.get(PRICING_PROP_STRING_VALUE_KEY) +
					"  Actual Value:" + actualValue.toString());
		}
	}
}
