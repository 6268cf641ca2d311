/*
 * Answers pricing requests against base price records reached through an XDConnection, taking
 * request values from a HashMap keyed by configured names and returning ArrayLists of pricing info
 * objects or property maps. The central query step is getBasePriceXDItemSet, which fills a base
 * price form with an effective-date window, a price type value and the remaining request criteria,
 * then runs it. getAvailablePricingTypes, getPricingInfo and getLowestPriceList call it once per
 * price type, in the order list, promotion, contract. Per-record work is handed to
 * CDMSvcPricingInfoImp objects created with this manager; each gets a shared price formatter and,
 * where needed, the order quantity before it is loaded. Class, form, property and value names are
 * read from CDMSvcPropertyManager once, when the class is initialized, and most public methods
 * wrap any failure in a CDMSvcException whose message starts with a localized CDMSvcStrings text.
 */
package com.i2.srm.cdm.services.pricing;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormOptions;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.cdm.api.common.CDMSvcConnector;
import com.i2.srm.cdm.api.pricing.CDMSvcPricingManager;
import com.i2.srm.cdm.util.CDMSvcException;
import com.i2.srm.cdm.util.CDMSvcPriceFormatter;
import com.i2.srm.cdm.util.CDMSvcPropertyManager;
import com.i2.srm.cdm.util.CDMSvcStrings;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Holds one connection for all its queries; the configuration names below are static, so every
 * instance shares them.
 */
public class CDMSvcPricingManagerImp implements CDMSvcPricingManager 
{
	/**
	 * Connection given to the constructor; used for every class and form lookup here and returned
	 * by getXDConnection.
	 */
	private XDConnection xdConn;
	/**
	 * Shared by all instances; each constructor call resets its level, so the most recently built
	 * instance decides what is logged.
	 */
	static Logger logger = Logger.getLogger(CDMSvcPricingManagerImp.class.getName());
	/**
	 * Effective date used by getBasePriceXDItemSet when the request map has no effective date key
	 * at all.
	 */
	private static String sysDate = CDMSvcPropertyManager.getStringValue("sysDate");

	// Static variables to hold the names of the properties which need to be returned from the
	// query based on the configuration property attributes...
	protected static String PRICING_MI_TO_MORG_PROP_DDNAME = CDMSvcPropertyManager
			.getStringValue("PRICING_MI_TO_MORG_PROP_DDNAME");
	protected static String PRICING_SI_TO_SORG_PROP_DDNAME = CDMSvcPropertyManager
			.getStringValue("PRICING_SI_TO_SORG_PROP_DDNAME");
	protected static String PRICING_EI_TO_CONSORG_PROP_DDNAME = CDMSvcPropertyManager
			.getStringValue("PRICING_EI_TO_CONSORG_PROP_DDNAME");
	/**
	 * Request key holding the object ID of one base price record; getContractDetails,
	 * getPriceBreaksList, getPriceDetailsOverview and isValidPriceForItem require it, and
	 * getLowestPriceList uses it when present.
	 */
	protected static String PRICING_BASE_PRICE_OBJ_ID_DDNAME = CDMSvcPropertyManager
			.getStringValue("PRICING_BASE_PRICE_OBJ_ID_DDNAME");
	protected static String PRICING_CURR_UOM_OBJ_ID_DDNAME = CDMSvcPropertyManager
			.getStringValue("PRICING_CURR_UOM_OBJ_ID_DDNAME");
	/**
	 * Request key for the wanted price type; its value is compared with the PRICE_TYPE_*_DDNAME
	 * values, not with the BASE_PRICE_PRICETYPE_EVV_* values that are written into queries.
	 */
	protected static String PRICING_PRICE_TYPE_PROP_DDNAME = CDMSvcPropertyManager
			.getStringValue("PRICING_PRICE_TYPE_PROP_DDNAME");
	protected static String PRICING_ORDER_QTY_PROP_DDNAME = CDMSvcPropertyManager
			.getStringValue("PRICING_ORDER_QTY_PROP_DDNAME");
	protected static String PRICING_SUBTOTAL_PROP_DDNAME = CDMSvcPropertyManager
			.getStringValue("PRICING_SUBTOTAL_PROP_DDNAME");
	protected static String PRICING_NORM_PRICE_PROP_DDNAME = CDMSvcPropertyManager
			.getStringValue("PRICING_NORM_PRICE_PROP_DDNAME");
	protected static String PRICING_NORM_SUBTOTAL_PROP_DDNAME = CDMSvcPropertyManager
			.getStringValue("PRICING_NORM_SUBTOTAL_PROP_DDNAME");
	protected static String PRICING_USER_PROP_DDNAME = CDMSvcPropertyManager
			.getStringValue("PRICING_USER_PROP_DDNAME");
	/**
	 * Request key whose string value is read with Boolean, so only the text "true", in any case,
	 * turns on order unit conversion in getLowestPriceList.
	 */
	protected static String PRICING_USE_ORDER_QTY_BOOL_DDNAME = CDMSvcPropertyManager
			.getStringValue("PRICING_USE_ORDER_QTY_BOOL_DDNAME");
	/**
	 * Request key for the effective date; when present it must be non-empty, and its text is put
	 * into the date criteria unparsed.
	 */
	protected static String PRICING_EFFECTIVE_DATE_PROP_DDNAME = CDMSvcPropertyManager
			.getStringValue("PRICING_EFFECTIVE_DATE_PROP_DDNAME");
	protected static String PRICING_COMPUTED_PRICE_PROP_DDNAME = CDMSvcPropertyManager
			.getStringValue("PRICING_COMPUTED_PRICE_PROP_DDNAME");
	protected static String PRICING_USER_LOCALE_CTRY_CODE_DDNAME = CDMSvcPropertyManager
			.getStringValue("PRICING_USER_LOCALE_CTRY_CODE_DDNAME");
	protected static String PRICING_USER_LOCALE_LANG_CODE_DDNAME = CDMSvcPropertyManager
			.getStringValue("PRICING_USER_LOCALE_LANG_CODE_DDNAME");
	protected static String PRICING_USER_LOCALE_VARIANT_DDNAME = CDMSvcPropertyManager
			.getStringValue("PRICING_USER_LOCALE_VARIANT_DDNAME");
	protected static String PRICING_PRICE_FORMAT_RULE_DDNAME = CDMSvcPropertyManager
			.getStringValue("PRICING_PRICE_FORMAT_RULE_DDNAME");
	protected static String PRICING_PRICE_FORMAT_PRECISION_DDNAME = CDMSvcPropertyManager
			.getStringValue("PRICING_PRICE_FORMAT_PRECISION_DDNAME");

	// Base Price Pricing Info Class & Property Constants...
	protected static String BASE_PRICE_CLASS_DBNAME = CDMSvcPropertyManager
			.getStringValue("BASE_PRICE_CLASS_DBNAME");
	protected static String USER_CLASS_DBNAME = CDMSvcPropertyManager
			.getStringValue("USER_CLASS_DBNAME");
	protected static String PROMOTION_CLASS_DBNAME = CDMSvcPropertyManager
			.getStringValue("PROMOTION_CLASS_DBNAME");
	/**
	 * These five names are read by shorter configuration keys than the fields around them.
	 */
	protected static String BASE_PRICE_PRICETYPE_PROP_DBNAME = CDMSvcPropertyManager
			.getStringValue("priceType");
	protected static String BASE_PRICE_USER_PROP_DBNAME = CDMSvcPropertyManager
			.getStringValue("userName");
	protected static String BASE_PRICE_MI_MFR_PTR_PROP_DBNAME = CDMSvcPropertyManager
			.getStringValue("miToMfrID");
	protected static String BASE_PRICE_SI_SUPP_PTR_PROP_DBNAME = CDMSvcPropertyManager
			.getStringValue("siToSuppID");
	protected static String BASE_PRICE_EI_CNSMR_PTR_PROP_DBNAME = CDMSvcPropertyManager
			.getStringValue("eiToConsID");
	protected static String BASE_PRICE_START_DATE_PROP_DBNAME = CDMSvcPropertyManager
			.getStringValue("BASE_PRICE_START_DATE_PROP_DBNAME");
	protected static String BASE_PRICE_END_DATE_PROP_DBNAME = CDMSvcPropertyManager
			.getStringValue("BASE_PRICE_END_DATE_PROP_DBNAME");
	/**
	 * Column whose value getLowestPriceList takes as the target currency object ID.
	 */
	protected static String BASE_PRICE_CURRENCY_PTR_PROP_DBNAME = CDMSvcPropertyManager
			.getStringValue("BASE_PRICE_CURRENCY_PTR_PROP_DBNAME");

	// Standard PriceType values. Note: UI Display String may differ from this
	protected static String PRICE_TYPE_LIST_DDNAME = CDMSvcPropertyManager
			.getStringValue("PRICE_TYPE_LIST_DDNAME");
	protected static String PRICE_TYPE_PROMO_DDNAME = CDMSvcPropertyManager
			.getStringValue("PRICE_TYPE_PROMO_DDNAME");
	protected static String PRICE_TYPE_CONTRACT_DDNAME = CDMSvcPropertyManager
			.getStringValue("PRICE_TYPE_CONTRACT_DDNAME");

	// UOM Class & Property Constants...
	protected static String UOM_CLASS_DBNAME = CDMSvcPropertyManager
			.getStringValue("UOM_CLASS_DBNAME");
	protected static String UOM_NAME_PROP_DBNAME = CDMSvcPropertyManager
			.getStringValue("UOM_NAME_PROP_DBNAME");
	protected static String UOM_SYMBOL_PROP_DBNAME = CDMSvcPropertyManager
			.getStringValue("UOM_SYMBOL_PROP_DBNAME");
	protected static String UOM_TYPE_PROP_DBNAME = CDMSvcPropertyManager
			.getStringValue("UOM_TYPE_PROP_DBNAME");
	/**
	 * Value written into the unit type criterion so that getListOfAvailableCurrencies returns only
	 * currency units.
	 */
	protected static String UOM_CURR_TYPE_VV_DBNAME = CDMSvcPropertyManager
			.getStringValue("UOM_CURR_TYPE_VV_DBNAME");

	// Start - Other Framework COnstants...
	protected static String PRICING_PROP_NAME_KEY = CDMSvcPropertyManager
			.getStringValue("PRICING_PROP_NAME_KEY");
	/**
	 * These keys, with PRICING_PROP_NAME_KEY above, are the six entries of each property map built
	 * by getPropDetailsMapForProp and read by printArrayListValues.
	 */
	protected static String PRICING_PROP_TYPE_KEY = CDMSvcPropertyManager
			.getStringValue("PRICING_PROP_TYPE_KEY");
	protected static String PRICING_PROP_LABEL_KEY = CDMSvcPropertyManager
			.getStringValue("PRICING_PROP_LABEL_KEY");
	protected static String PRICING_PROP_VALUE_KEY = CDMSvcPropertyManager
			.getStringValue("PRICING_PROP_VALUE_KEY");
	protected static String PRICING_PROP_STRING_VALUE_KEY = CDMSvcPropertyManager
			.getStringValue("PRICING_PROP_STRING_VALUE_KEY");
	protected static String PRICING_PROP_DESCRIPTION_KEY = CDMSvcPropertyManager
			.getStringValue("PRICING_PROP_DESCRIPTION_KEY");

	//Query Constants...
	protected static String BASE_PRICE_LIST_PRICETYPE_QUERY_FORMNAME = CDMSvcPropertyManager
			.getStringValue("BASE_PRICE_LIST_PRICETYPE_QUERY_FORMNAME");
	protected static String BASE_PRICE_PROMO_PRICETYPE_QUERY_FORMNAME = CDMSvcPropertyManager
			.getStringValue("BASE_PRICE_PROMO_PRICETYPE_QUERY_FORMNAME");
	protected static String BASE_PRICE_CONTRACT_PRICETYPE_QUERY_FORMNAME = CDMSvcPropertyManager
			.getStringValue("BASE_PRICE_CONTRACT_PRICETYPE_QUERY_FORMNAME");
	/**
	 * The PRICING_INFO forms feed getPricingInfo and getLowestPriceList, while the PRICETYPE forms
	 * above are only counted in getAvailablePricingTypes.
	 */
	protected static String BASE_PRICE_LIST_PRICING_INFO_QUERY_FORMNAME = CDMSvcPropertyManager
			.getStringValue("BASE_PRICE_LIST_PRICING_INFO_QUERY_FORMNAME");
	protected static String BASE_PRICE_PROMO_PRICING_INFO_QUERY_FORMNAME = CDMSvcPropertyManager
			.getStringValue("BASE_PRICE_PROMO_PRICING_INFO_QUERY_FORMNAME");
	protected static String BASE_PRICE_CONTRACT_PRICING_INFO_QUERY_FORMNAME = CDMSvcPropertyManager
			.getStringValue("BASE_PRICE_CONTRACT_PRICING_INFO_QUERY_FORMNAME");
	/**
	 * Form searched by object ID in getLowestPriceList and isValidBasePriceItemForDate.
	 */
	protected static String BASE_PRICE_GENERIC_PRICING_INFO_QUERY_FORMNAME = CDMSvcPropertyManager
			.getStringValue("BASE_PRICE_GENERIC_PRICING_INFO_QUERY_FORMNAME");
	protected static String UOM_CURR_QUERY_FORMNAME = CDMSvcPropertyManager
			.getStringValue("UOM_CURR_QUERY_FORMNAME");
	protected static String BASE_PRICE_CONTRACT_PRICE_DETAILS_QUERY_FORMNAME = CDMSvcPropertyManager
			.getStringValue("BASE_PRICE_CONTRACT_PRICE_DETAILS_QUERY_FORMNAME");
	protected static String BASE_PRICE_PROMO_PRICE_DETAILS_QUERY_FORMNAME = CDMSvcPropertyManager
			.getStringValue("BASE_PRICE_PROMO_PRICE_DETAILS_QUERY_FORMNAME");

	// Base Price PRICETYPE values.
	protected static String BASE_PRICE_PRICETYPE_EVV_LIST = CDMSvcPropertyManager
			.getStringValue("BASE_PRICE_PRICETYPE_EVV_LIST");
	/**
	 * The EVV values are what getBasePriceXDItemSet writes into the price type criterion; the list
	 * value also decides whether the user criterion is skipped.
	 */
	protected static String BASE_PRICE_PRICETYPE_EVV_PROMO = CDMSvcPropertyManager
			.getStringValue("BASE_PRICE_PRICETYPE_EVV_PROMO");
	protected static String BASE_PRICE_PRICETYPE_EVV_CONTRACT = CDMSvcPropertyManager
			.getStringValue("BASE_PRICE_PRICETYPE_EVV_CONTRACT");
	
	/**
	 * Stores the connection and sets the shared logger level from CDMSvcConnector; no query runs
	 * here.
	 */
	public CDMSvcPricingManagerImp(XDConnection xdconn) 
	{
		xdConn = xdconn;
		logger.setLevel(CDMSvcConnector.getLoggerLevel());
	}
	
	/**
	 * Compares two doubles to five decimal places by scaling each by 100000 and rounding to a
	 * long. For example 10.000001 and 10.000004 scale to 1000000.1 and 1000000.4, both round to
	 * 1000000, so they count as equal; 10.00001 and 10.00002 give 1000001 and 1000002 and do not.
	 */
	public boolean areGivenValuesSame(double valA, double valB)
	{
		//Comparing upto 5 decimal places...
		int precision = 100000;
		
		// Math.round rounds half up, so two values closer than one unit in the fifth decimal can
		// still land on different sides of a boundary: 1.000004 and 1.000006 give 100000 and
		// 100001.
		long intA = Math.round(valA * precision);
		long intB = Math.round(valB * precision);
		
		return (intA == intB);		
	}
	/**
	 * Returns the price type names that have at least one matching base price record. With a
	 * non-empty price type in the request only that type is queried, and the list holds it or is
	 * empty; with none, or an empty one, all three types are queried and the list keeps the order
	 * list, promotion, contract. Every query applies the same request criteria through
	 * getBasePriceXDItemSet.
	 */
	public ArrayList getAvailablePricingTypes(HashMap requestProps)
			throws CDMSvcException {

		logger.info("Getting Available Price Types for given item...");

		ArrayList tempList = new ArrayList();
		String priceType;
		XDItemSet queryResItemSet;
		int queryRes = -1;

		try {

			priceType = (String) requestProps
					.get(PRICING_PRICE_TYPE_PROP_DDNAME);

			// if pricetype is specified then that type only. Else all available
			// price types...
			if ((priceType != null) && !(priceType.equals(""))) {

				// If the specified pricetype is List ...
				if (priceType.equals(PRICE_TYPE_LIST_DDNAME)) {
					logger.info("Querying for LIST price type with the config: "
									+ BASE_PRICE_LIST_PRICETYPE_QUERY_FORMNAME);
					// Only the requested type's existence form runs; the name added on a match is
					// the request's own DDNAME value, not the EVV value used in the query.
					queryResItemSet = getBasePriceXDItemSet(requestProps,
							BASE_PRICE_LIST_PRICETYPE_QUERY_FORMNAME,
							BASE_PRICE_PRICETYPE_EVV_LIST);
					// This branch counts with getTotalItemCount, while the all-types branch below
					// counts with getNumberOfRows; in both, a count of one or more adds the type.
					queryRes = queryResItemSet.getTotalItemCount();

					if (queryRes >= 1) {
						tempList.add(PRICE_TYPE_LIST_DDNAME);
					}
				}

				// If the specified pricetype is PROMO ...
				else if (priceType.equals(PRICE_TYPE_PROMO_DDNAME)) {
					logger.info("Querying for PROMOTION price type with the config: "
									+ BASE_PRICE_PROMO_PRICETYPE_QUERY_FORMNAME);
					queryResItemSet = getBasePriceXDItemSet(
							requestProps,
							BASE_PRICE_PROMO_PRICETYPE_QUERY_FORMNAME,
							BASE_PRICE_PRICETYPE_EVV_PROMO);
					queryRes = queryResItemSet.getTotalItemCount();

					if (queryRes >= 1) {
						tempList.add(PRICE_TYPE_PROMO_DDNAME);
					}
				}

				// If the specified pricetype is CONTRACT ...
				else if (priceType.equals(PRICE_TYPE_CONTRACT_DDNAME)) {
					logger.info("Querying for CONTRACT price type with the config: "
									+ BASE_PRICE_CONTRACT_PRICETYPE_QUERY_FORMNAME);
					queryResItemSet = getBasePriceXDItemSet(
							requestProps,
							BASE_PRICE_CONTRACT_PRICETYPE_QUERY_FORMNAME,
							BASE_PRICE_PRICETYPE_EVV_CONTRACT);
					queryRes = queryResItemSet.getTotalItemCount();

					if (queryRes >= 1) {
						tempList.add(PRICE_TYPE_CONTRACT_DDNAME);
					}
				} else {
					// An unrecognised name is logged and thrown; the CDMSvcException catch below
					// then wraps it again with the unableToGetPriceTypes text, so callers see both
					// messages joined.
					logger.log(Level.SEVERE,
							"The user specified a price type ("
									+ priceType
									+ ") that is not of one of the known types.");
					throw new CDMSvcException(CDMSvcStrings
							.getString("unknownPriceType")
							+ "::"
							+ priceType);

				}
			} else {
				// Else, none was specified
				logger.info("Querying for All available price types for the given pricing item...");

				// Three separate queries run in sequence with the same request map; a failure in
				// any one aborts the method and discards the types already found.
				queryResItemSet = getBasePriceXDItemSet(requestProps,
						BASE_PRICE_LIST_PRICETYPE_QUERY_FORMNAME,
						BASE_PRICE_PRICETYPE_EVV_LIST);
				queryRes = queryResItemSet.getNumberOfRows();

				if (queryRes >= 1) {
					tempList.add(PRICE_TYPE_LIST_DDNAME);
				}

				queryResItemSet = getBasePriceXDItemSet(requestProps,
						BASE_PRICE_PROMO_PRICETYPE_QUERY_FORMNAME,
						BASE_PRICE_PRICETYPE_EVV_PROMO);
				queryRes = queryResItemSet.getNumberOfRows();
				if (queryRes >= 1) {
					tempList.add(PRICE_TYPE_PROMO_DDNAME);
				}

				queryResItemSet = getBasePriceXDItemSet(requestProps,
						BASE_PRICE_CONTRACT_PRICETYPE_QUERY_FORMNAME,
						BASE_PRICE_PRICETYPE_EVV_CONTRACT);
				queryRes = queryResItemSet.getNumberOfRows();
				if (queryRes >= 1) {
					tempList.add(PRICE_TYPE_CONTRACT_DDNAME);
				}

			}

			logger.info("The available price types are: ");
			for (int x = 0; x < tempList.size(); x++) {
				logger.info((String) tempList.get(x));
			}

			return tempList;
		} catch (XDException e) {
			// Every failure path prints the stack trace and rethrows as CDMSvcException with the
			// original as cause, so an error from getBasePriceXDItemSet arrives with two prefixes.
			e.printStackTrace();
			throw new CDMSvcException(CDMSvcStrings
					.getString("unableToGetPriceTypes")
					+ e.getLocalizedMessage(), e);
		} catch (CDMSvcException ce) {
			ce.printStackTrace();
			throw new CDMSvcException(CDMSvcStrings
					.getString("unableToGetPriceTypes")
					+ ce.getLocalizedMessage(), ce);
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new CDMSvcException(CDMSvcStrings
					.getString("unableToGetPriceTypes")
					+ ex.getLocalizedMessage(), ex);
		}
	}

	/**
	 * Builds and runs one base price query on the form named formName, using the request map as
	 * criteria, and returns the executed item set. Each criterion is looked for on the form's
	 * helper form first and on the main form second; a property found on neither aborts with
	 * propNotFoundInForm. The date window, then the price type, then the remaining request entries
	 * are set before the single executeQuery call.
	 */
	public XDItemSet getBasePriceXDItemSet(HashMap searchProps, String formName,
			String priceType) throws CDMSvcException {
		try {
			logger.info("Getting BasePrice XDItemSet for the given request...");
			logger.info("Using config: " + formName + ", And price type: "
					+ priceType);

			// Start: Processing Variables...
			String propDDName;
			String propStr;
			String propVal;

			XDFormProperty priceTypeProp;

			// The default date is sysDate; a request carrying the effective date key overrides it,
			// and a null or empty value under that key is rejected instead of falling back.
			String forDate = CDMSvcPricingManagerImp.sysDate;
			if (searchProps.containsKey(PRICING_EFFECTIVE_DATE_PROP_DDNAME)) {
				forDate = (String) searchProps
						.get(PRICING_EFFECTIVE_DATE_PROP_DDNAME);
				if ((forDate == null) || (forDate.equals(""))) {
					throw new CDMSvcException(PRICING_EFFECTIVE_DATE_PROP_DDNAME
							+ "::" + CDMSvcStrings.getString("incompleteData"));
				}
			}
			// End: Processing Variables...

			// Start: Getting the necessary XD objects...
			XDClass basePriceClass = xdConn
					.getXDClassByDBName(BASE_PRICE_CLASS_DBNAME);

			// Options may be null, since getXDFormOptions returns null on any failure; the form is
			// then requested with null options.
			XDFormOptions optionsWithObjID = getXDFormOptions(xdConn);

			XDForm piQueryMainForm = basePriceClass.getXDFormByName(formName,
					optionsWithObjID);

			// A form name unknown to the class ends the query here with formNotFound.
			if (piQueryMainForm == null) {
				throw new CDMSvcException(formName + "::"
						+ CDMSvcStrings.getString("formNotFound"));
			}

			logger.info("Got query form: " + piQueryMainForm.getLabel());
			// End: Getting the necessary XD objects...

			logger.info("Setting search criteria on the form...");

			// Criteria go to the helper form when it has the property; the main form is the
			// fallback, and it is also the form whose item set is run.
			XDForm piQueryForm = piQueryMainForm.getHelperXDForm();

			XDFormProperty startDateProp = piQueryForm
					.getXDFormPropertyByDBName(BASE_PRICE_START_DATE_PROP_DBNAME);
			if (startDateProp == null) {
				startDateProp = piQueryMainForm
						.getXDFormPropertyByDBName(BASE_PRICE_START_DATE_PROP_DBNAME);
				if (startDateProp == null) {
					throw new CDMSvcException(BASE_PRICE_START_DATE_PROP_DBNAME
							+ "::"
							+ CDMSvcStrings.getString("propNotFoundInForm"));
				}
				// The start criterion asks for dates at or before forDate and the end criterion
				// below for dates at or after it; for a date text D they read "<=D | @" and ">=D |
				// @", passed to the form as they are.
				startDateProp.setStringValue("<=" + forDate + " | @");
				logger.info(BASE_PRICE_START_DATE_PROP_DBNAME + " :: " + "<="
						+ forDate + " | @");
			} else {
				startDateProp.setStringValue("<=" + forDate + " | @");
				logger.info(BASE_PRICE_START_DATE_PROP_DBNAME + " :: " + "<="
						+ forDate + " | @");
			}

			XDFormProperty endDateProp = piQueryForm
					.getXDFormPropertyByDBName(BASE_PRICE_END_DATE_PROP_DBNAME);
			if (endDateProp == null) {
				endDateProp = piQueryMainForm
						.getXDFormPropertyByDBName(BASE_PRICE_END_DATE_PROP_DBNAME);
				if (endDateProp == null) {
					throw new CDMSvcException(BASE_PRICE_END_DATE_PROP_DBNAME
							+ "::"
							+ CDMSvcStrings.getString("propNotFoundInForm"));
				}
				endDateProp.setStringValue(">=" + forDate + " | @");
				logger.info(BASE_PRICE_END_DATE_PROP_DBNAME + " :: " + ">="
						+ forDate + " | @");
			} else {
				endDateProp.setStringValue(">=" + forDate + " | @");
				logger.info(BASE_PRICE_END_DATE_PROP_DBNAME + " :: " + ">="
						+ forDate + " | @");
			}

			// The price type criterion is looked up only on the helper form, with no main form
			// fallback.
			priceTypeProp = piQueryForm
					.getXDFormPropertyByDBName(BASE_PRICE_PRICETYPE_PROP_DBNAME);
			priceTypeProp.setStringValue(priceType);
			logger.info(BASE_PRICE_PRICETYPE_PROP_DBNAME + " :: " + priceType);

			// Remaining request entries become criteria; HashMap key order is unspecified, but
			// each entry sets its own property.
			Set keySet = searchProps.keySet();
			Iterator it = keySet.iterator();

			while (it.hasNext()) {
				propDDName = (String) it.next();
				// isValidFormProperty filters out control and output keys such as locale,
				// currency, order quantity and the effective date, which is already applied above.
				if (isValidFormProperty(propDDName)) {

					// START: Not Processing the USER if priceType is List...
					if (!propDDName.equals(PRICING_USER_PROP_DDNAME)
							|| !priceType.equals(BASE_PRICE_PRICETYPE_EVV_LIST)) {
						// END: Not Processing the USER if priceType is
						// List...
						if (!propDDName
								.equals(PRICING_PRICE_TYPE_PROP_DDNAME)) {
							// Reached for any key except the price type key, and except the user
							// key when this query is for the list EVV value; for example a user
							// entry is applied to promotion and contract queries but not to list
							// queries. The request key is itself the configuration key that names
							// the form property.
							propStr = CDMSvcPropertyManager
									.getStringValue(propDDName);
							// Lookup order matches the date criteria: helper form first, main form
							// second.
							XDFormProperty xdProp = piQueryForm
									.getXDFormPropertyByDBName(propStr);
							if (xdProp == null) {
								xdProp = piQueryMainForm
										.getXDFormPropertyByDBName(propStr);
								if (xdProp == null) {
									throw new CDMSvcException(propDDName + "::"
											+ propStr
											+ "::"
											+ CDMSvcStrings
													.getString("propNotFoundInForm"));
								}
							}

							// Values are cast to String, so every request value used as a
							// criterion must be a String.
							propVal = (String) searchProps.get(propDDName);
							xdProp.setStringValue(propVal);
							logger.info(propDDName + " :: "
									+ xdProp.getDBName() + " :: "
									+ xdProp.getStringValue());
						}
					}
				}
			}

			// The item set comes from the main form even when criteria sit on its helper;
			// executeQuery returns the item count, which is only logged.
			XDItemSet queryItemSet = piQueryMainForm.getXDItemSet();
			logger.info("Running query for the set search criteria...");
			int result = queryItemSet.executeQuery();
			logger
					.info("Exiting CDMSvcPricingManagerImp.getBasePriceXDItemSet(): Returning itemset of "
							+ result + " items");
			return queryItemSet;
		} catch (XDException e) {
			// All three catches use the queryForBasePriceFailed prefix, so this method's own
			// formNotFound and propNotFoundInForm errors also reach callers wrapped once.
			throw new CDMSvcException(CDMSvcStrings
					.getString("queryForBasePriceFailed")
					+ e.getLocalizedMessage(), e);
		} catch (CDMSvcException ce) {
			throw new CDMSvcException(CDMSvcStrings
					.getString("queryForBasePriceFailed")
					+ ce.getLocalizedMessage(), ce);
		} catch (Exception ex) {
			throw new CDMSvcException(CDMSvcStrings
					.getString("queryForBasePriceFailed")
					+ ex.getLocalizedMessage(), ex);
		}
	}

	/**
	 * Asks each pricing info object in the batch to compute its subtotal from its already loaded
	 * pricing info list, and returns the same objects in input order. The value returned by
	 * getLoadedArrayListForSubTotal is not used. Elements must be CDMSvcPricingInfoImp; anything
	 * else fails the cast and is rethrown with the unableToGetSubtotal text. An empty input gives
	 * an empty list.
	 */
	public ArrayList getCalculatedSubTotal(ArrayList pInfoItemsList)
			throws CDMSvcException {

		try {
			logger.info("Starting processing to Get SubTotal...");

			// Start: Processing Variables...
			ArrayList subTotaledItemList = new ArrayList();
			// End: Processing Variables...

			// Loop through all the Priceinfo items batched in the input list...
			for (int i = 0; i < pInfoItemsList.size(); i++) {
				// Get the CDMSvcPricingInfo object in the list...
				CDMSvcPricingInfoImp pInfo = (CDMSvcPricingInfoImp) pInfoItemsList
						.get(i);

				// Get the HashMap pricing info list for the Pricing Item...
				ArrayList pInfoPropsList = pInfo.getLoadedPricingInfoList();

				// Get the subtotal for the Pricing Item ...
				pInfo.getLoadedArrayListForSubTotal(pInfoPropsList);

				// Add the pricing item to the return list...
				subTotaledItemList.add(pInfo);

			}

			logger.info("Returning sub-totaled items' list.");
			return subTotaledItemList;

		} catch (XDException e) {
			e.printStackTrace();
			throw new CDMSvcException(CDMSvcStrings
					.getString("unableToGetSubtotal")
					+ e.getLocalizedMessage(), e);
		} catch (CDMSvcException ce) {
			ce.printStackTrace();
			throw new CDMSvcException(CDMSvcStrings
					.getString("unableToGetSubtotal")
					+ ce.getLocalizedMessage(), ce);
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new CDMSvcException(CDMSvcStrings
					.getString("unableToGetSubtotal")
					+ ex.getLocalizedMessage(), ex);
		}
	}

	/**
	 * Loads the properties named in resultProps for one base price record through the contract
	 * price details form. A null or empty base price object ID is rejected before any pricing info
	 * object is created.
	 */
	public ArrayList getContractDetails(HashMap requestProps,
			ArrayList resultProps) throws CDMSvcException {
		try {
			logger.info("Starting processing to Get Contract Details...");

			// Start: Processing Variables...
			String basePriceObjID = (String) requestProps
					.get(PRICING_BASE_PRICE_OBJ_ID_DDNAME);

			if ((basePriceObjID == null) || (basePriceObjID.equals(""))) {
				throw new CDMSvcException(CDMSvcStrings
						.getString("basePriceValueNotSpecified"));
			}
			// End: Processing Variables...

			CDMSvcPricingInfoImp pInfo = new CDMSvcPricingInfoImp(this,
					basePriceObjID, resultProps);
			// The second argument is null here, whereas getPricingInfo passes its default quantity
			// map.
			ArrayList propList = pInfo
					.getLoadedArrayList(BASE_PRICE_CONTRACT_PRICE_DETAILS_QUERY_FORMNAME,
							null);

			logger.info("Returning list of properties requested.");
			return propList;
		} catch (CDMSvcException ce) {
			ce.printStackTrace();
			throw new CDMSvcException(CDMSvcStrings
					.getString("unableToGetContractDetails")
					+ ce.getLocalizedMessage(), ce);
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new CDMSvcException(CDMSvcStrings
					.getString("unableToGetContractDetails")
					+ ex.getLocalizedMessage(), ex);
		}
	}

	/**
	 * Lists every unit of measure whose type is the configured currency value. The result holds
	 * one inner list per currency, and each inner list holds one property map per name in
	 * resultProps, in that order. The currency object ID key is answered from the item's object
	 * ID; every other name is mapped to a form property through CDMSvcPropertyManager.
	 */
	public ArrayList getListOfAvailableCurrencies(ArrayList resultProps)
			throws CDMSvcException {
		try {
			logger.info("Starting processing to Get List Of Available Currencies...");

			// Start: Intializations...
			String propDDName;
			String propDBName;
			ArrayList currList = new ArrayList();
			XDFormProperty prop;
			XDItem currItem;
			XDItemSet itemset;
			String propValue = null;
			ArrayList itemPropList;
			HashMap propMap;
			// End: Intializations...

			// Get the Unit of measure Class...
			XDClass uomClass = xdConn.getXDClassByDBName(UOM_CLASS_DBNAME);

			// Get the form for getting the currency details from Unit of
			// Measure
			logger.info("Getting config for querying :: " + UOM_CURR_QUERY_FORMNAME);
			
			// Requested without form options, unlike the base price forms.
			XDForm uomForm = uomClass.getXDFormByName(UOM_CURR_QUERY_FORMNAME);
			if (uomForm == null) {
				throw new CDMSvcException(UOM_CURR_QUERY_FORMNAME + "::"
						+ CDMSvcStrings.getString("formNotFound"));
			}

			// Restrict the Unit of Measure TYPE to currencies...
			XDFormProperty uomTypeProp = uomForm
					.getXDFormPropertyByDBName(UOM_TYPE_PROP_DBNAME);
			// This single criterion restricts the query; no request value is applied.
			uomTypeProp.setStringValue(UOM_CURR_TYPE_VV_DBNAME);

			itemset = uomForm.getXDItemSet();
			itemset.executeQuery();

			Enumeration en = itemset.allItems();

			while (en.hasMoreElements()) {
				currItem = (XDItem) en.nextElement();

				// Reinitialize the list & HashMap...
				propValue = null;
				// A fresh list and map per currency item keep the inner lists from sharing
				// entries.
				itemPropList = new ArrayList();
				propMap = new HashMap();

				for (int i = 0; i < resultProps.size(); i++) {
					propDDName = (String) resultProps.get(i);
					// This is an ObjId
					if (propDDName.equals(PRICING_CURR_UOM_OBJ_ID_DDNAME)) {
						// The object ID needs no form column, so it is taken straight from the
						// item.
						propValue = currItem.getObjectID();
					} else {
						// Pick the property value from the form...
						propDBName = CDMSvcPropertyManager
								.getStringValue(propDDName);
						// A name in resultProps with no matching form property aborts the whole
						// listing with propNotFoundInForm.
						prop = uomForm.getXDFormPropertyByDBName(propDBName);

						if (prop == null) {
							throw new CDMSvcException(propDDName + "::"
									+ propDBName + "::"
									+ CDMSvcStrings.getString("propNotFoundInForm"));
						}

						propValue = currItem.getStringValue(prop);
					}

					// Each map stores the same text as both string value and value, with type
					// "String" and null label and description.
					propMap = getPropDetailsMapForProp(propDDName, "String",
							null, propValue, propValue, null);
					itemPropList.add(propMap);
				}
				currList.add(itemPropList);
			}

			return currList;
		} catch (XDException e) {
			// All three failure paths use the unableToConvertCurrency text.
			e.printStackTrace();
			throw new CDMSvcException(CDMSvcStrings
					.getString("unableToConvertCurrency")
					+ e.getLocalizedMessage(), e);
		} catch (CDMSvcException ce) {
			ce.printStackTrace();
			throw new CDMSvcException(CDMSvcStrings
					.getString("unableToConvertCurrency")
					+ ce.getLocalizedMessage(), ce);
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new CDMSvcException(CDMSvcStrings
					.getString("unableToConvertCurrency")
					+ ex.getLocalizedMessage(), ex);
		}
	}

	/**
	 * Returns the pricing info keys of itemsMap whose price equals the lowest non-negative price
	 * in priceList, compared at five decimal places. Negative prices mark prices that could not be
	 * computed and are passed over once a non-negative candidate is held. Several items can share
	 * the lowest price, and all of them are returned.
	 */
	public ArrayList getLowestPriceItemsList(ArrayList priceList, HashMap itemsMap) {

		ArrayList lowestPriceItemsList = new ArrayList();
		double lwstPr;
		CDMSvcPricingInfoImp pInfoImp;
		int precision = 100000;
		long lwstPrInt;
		long lowestPrice = 0;
		
		//First convert the double to an integer value upto precision places...
		//Then find the lowest value, a negative one being a price that could not be computed
		//compare precise upto all precision places...
		
		for(int i=0; i < (priceList.size()); i ++)
		{
			// Elements must be Double; each price is scaled by 100000 and rounded so the
			// comparison ignores differences past the fifth decimal.
			Double lwstPrDou = (Double)(priceList.get(i));
			lwstPr = lwstPrDou.doubleValue();
			
			//Convert & keep it as integer...
			lwstPrInt = Math.round(lwstPr * precision);			
			
			// The first price is always taken, and while the held value is negative any next price
			// replaces it. For prices -1, 5.0, 3.2 the held value goes -100000, 500000, 320000,
			// ending at 3.2.
			if (i == 0 || lowestPrice < 0)
			{	
				lowestPrice = lwstPrInt;
			}
			else
			{
				// Ties leave the held value unchanged, and a negative price never replaces a
				// non-negative one.
				if (lwstPrInt <= lowestPrice && lwstPrInt >= 0)
				{
					lowestPrice = lwstPrInt;
				}
				
			}				
		}
		
		// With an empty priceList the held value stays 0, so only items priced at 0 would match;
		// when every price is negative, the last one is held.
		logger.info("Lowest Price Found is: " + ((double) lowestPrice / precision));
		
		//Now take the list of keys and add to the return list...
		Set keySet = itemsMap.keySet();
		// HashMap iteration order is unspecified, so the returned items are not in query order.
		Iterator ite = keySet.iterator();
		
		while (ite.hasNext()) 
		{
			pInfoImp = (CDMSvcPricingInfoImp) ite.next();		
			Double lwstPrDbl = (Double)itemsMap.get(pInfoImp);
			
			logger.info("BasePriceObj:" + pInfoImp.getWrappedBasePrice() + ",  Price:" + lwstPrDbl.doubleValue());
			
			//Convert to int value of upto precision decimal places...
			long intVal = Math.round(lwstPrDbl.doubleValue() * precision);
			
			// Uses the same scaling as the price list, so an item matches when its rounded price
			// equals the held value.
			if (intVal == lowestPrice)
			{				
				lowestPriceItemsList.add(pInfoImp);
			}			
		}
		logger.info("Number of items with the lowest price are: " + lowestPriceItemsList.size());
		return lowestPriceItemsList;
	}

	/**
	 * Computes a per-unit price for every matching base price record of each price type and
	 * returns those with the lowest price. The order quantity is required. When the request names
	 * an original base price record, that record is priced and added first and the lowest-price
	 * items follow; it is not part of the comparison, so it can appear again among them. All
	 * records share one formatter and one target currency.
	 */
	public ArrayList getLowestPriceList(HashMap searchProps,
			ArrayList resultProps) throws CDMSvcException {

		
		try {
			logger.info("Starting to get Lowest Price List...");

			// Start: Declare any processing variables here...

			String targetCurrObjID = null;
			// Starts at -1 but is replaced by a parsed value, or an exception is thrown, before
			// any use.
			double orderQty = -1;

			double origPrice;
			XDItemSet basePriceItemSet;
			ArrayList calcPriceList;
			
			//Items with their computed lowest price...
			HashMap itemPriceMap;

			// End: Declare any processing variables...

			// Prepare a localized formatter for use by all the pricing info items,
			// then compute the price per unit of every base price object of each
			// price type and return the ones with the lowest price...

			ArrayList lowestPriceList = new ArrayList();
			CDMSvcPricingInfoImp listPriceInfoImp;
			CDMSvcPricingInfoImp promoPriceInfoImp;
			CDMSvcPricingInfoImp contractPriceInfoImp;
			CDMSvcPricingInfoImp lpItemInfo;
			XDItem listPriceItem;
			XDItem promoPriceItem;
			XDItem contractPriceItem;			
			
			ArrayList lowestPriceItemsList; 
			Enumeration lType;
			Enumeration pType;
			Enumeration cType;

			XDItem tempItem = null;

			// Preparing the formatter...
			CDMSvcPriceFormatter priceFormatter = createPriceFormatter(searchProps);

			// Now create the CDMSvcPricingInfo Objects for the all price object
			// for the given pricing item...
			XDClass basePriceClass = xdConn.getXDClassByDBName(BASE_PRICE_CLASS_DBNAME);

			// OBTAIN THE SEARCH FORM...
			XDFormOptions optionsWithObjID = getXDFormOptions(xdConn);

			// In this method the generic form only looks up the original record by object ID.
			XDForm genericForm = basePriceClass.getXDFormByName(
					BASE_PRICE_GENERIC_PRICING_INFO_QUERY_FORMNAME,
					optionsWithObjID);

			//Get the order quantity...
			String orderQtyStr = (String) (searchProps.get(PRICING_ORDER_QTY_PROP_DDNAME));
			
			if ((orderQtyStr != null) && !orderQtyStr.equals("")) {				
				// Parsed with Double, so non-numeric text throws NumberFormatException, which the
				// final catch wraps with the unableToGetLowestPrice text.
				orderQty = (new Double(orderQtyStr)).doubleValue();
			}
			else
			{
				throw new CDMSvcException(PRICING_ORDER_QTY_PROP_DDNAME + "::"+ CDMSvcStrings.getString("incompleteData"));
			}
			
			// Start: Adding the original price item to the list...
			// ADDING ONLY IF inputprice id has been specified...
			if (searchProps.containsKey(PRICING_BASE_PRICE_OBJ_ID_DDNAME)) 
			{
				// The key may be absent, but when present it must hold a non-empty ID.
				String basePriceObjID = (String) searchProps.get(PRICING_BASE_PRICE_OBJ_ID_DDNAME);
				
				if ((basePriceObjID == null) || (basePriceObjID.equals(""))) 
				{
					throw new CDMSvcException(CDMSvcStrings.getString("basePriceValueNotSpecified"));				
				}
				
				// Populate the orig price obj id
				genericForm.setObjectIDProperty(basePriceObjID);

				// Only the object ID is set on this form; no date or price type criterion is
				// applied to the lookup.
				XDItemSet basePriceItemSet1 = genericForm.getXDItemSet();
				int itemCount = basePriceItemSet1.executeQuery();

				if (itemCount == 0) {
					throw new CDMSvcException(CDMSvcStrings
							.getString("specifiedBasePriceNotFound"));
				} else {

					// Just take the first item...
					XDItem basePriceItem = basePriceItemSet1.getXDItem(0);

					// Only the first returned item is used. Its currency becomes the default
					// target for every later price, and a currency in the request replaces it
					// below.
					targetCurrObjID = getPropertyStringValue(basePriceItem,
							BASE_PRICE_CURRENCY_PTR_PROP_DBNAME);
										
					CDMSvcPricingInfoImp origPriceInfo = new CDMSvcPricingInfoImp(
							this, basePriceItem.getObjectID(), resultProps);
					
					
					origPriceInfo.setPriceFormatter(priceFormatter);
					origPriceInfo.setOrderQuantity(orderQty);	
					
					// The conversion flag is true for the original record, while the other records
					// use the request's useOrderUOMConversion value.
					origPrice = origPriceInfo.getComputedPriceForNormalizedOrderQtyAndCurrency(basePriceItem, targetCurrObjID, true);
					
					logger.info("Original Item Price = " + origPrice);
					
					// Pricing info is loaded after the price is computed; the true flag here
					// differs from the false flag given to the lowest-price items.
					origPriceInfo.getLoadedArrayListForPricingInfo(null);
					//we need to also put the normalized order quantity...
					//so true...
					
					origPriceInfo.addPropMapToList(true);
					logger.info("Printing Original Price List...");
					
					printArrayListValues(origPriceInfo.getLoadedPricingInfoList());

					lowestPriceList.add(origPriceInfo);
				}
			}
			// End: Adding the original price item to the list...

			boolean useOrderUOMConversion = false;

			// Defaults to false when the key is absent; Boolean gives true only for "true" in any
			// case, so "yes" or "1" give false.
			if (searchProps.containsKey(PRICING_USE_ORDER_QTY_BOOL_DDNAME)) {
				String useOrderUOMConversionStr = (String) searchProps
						.get(PRICING_USE_ORDER_QTY_BOOL_DDNAME);
				Boolean uomConvrBoo = new Boolean(useOrderUOMConversionStr);
				useOrderUOMConversion = uomConvrBoo.booleanValue();
			}

			// A target currency given in the request overrides the one of the
			// original price item...
			if (searchProps.containsKey(PRICING_CURR_UOM_OBJ_ID_DDNAME)) {
				// The presence of the key decides, and its value is taken as given.
				targetCurrObjID = (String) searchProps
						.get(PRICING_CURR_UOM_OBJ_ID_DDNAME);
			}

			// Prices and their owners are collected side by side: calcPriceList for finding the
			// minimum, itemPriceMap for mapping it back to records.
			calcPriceList = new ArrayList();
			itemPriceMap = new HashMap();
			
		
			// Now for List Price Type ...
			basePriceItemSet = getBasePriceXDItemSet(searchProps,
					BASE_PRICE_LIST_PRICING_INFO_QUERY_FORMNAME,
					BASE_PRICE_PRICETYPE_EVV_LIST);

			// Get the currency ObjID in Currency of the List Price itemSet...
			if ((targetCurrObjID == null) && (basePriceItemSet.getTotalItemCount() > 0)) {
				// While no currency is known, the first record of the first non-empty price type
				// supplies it, so list records take precedence over promotion and contract ones.
				tempItem = basePriceItemSet.getXDItem(0);
				targetCurrObjID = getPropertyStringValue(tempItem,
						BASE_PRICE_CURRENCY_PTR_PROP_DBNAME);
			}

			// Now loop through the returned priceitemset and compute the price
			// of each item...
			lType = basePriceItemSet.allItems();
			while (lType.hasMoreElements()) {
				listPriceItem = (XDItem) lType.nextElement();
				listPriceInfoImp = new CDMSvcPricingInfoImp(this, listPriceItem
						.getObjectID(), resultProps);
				listPriceInfoImp.setPriceFormatter(priceFormatter);
				listPriceInfoImp.setOrderQuantity(orderQty);
				// Each record is priced for the shared order quantity in the target currency;
				// getLowestPriceItemsList treats a negative result as a price that could not be
				// computed.
				double listPrice = listPriceInfoImp.getComputedPriceForNormalizedOrderQtyAndCurrency(listPriceItem,	targetCurrObjID, useOrderUOMConversion);
				Double lpDou = new Double(listPrice);
				calcPriceList.add(lpDou);
				itemPriceMap.put(listPriceInfoImp, lpDou);
			}

			// Now use the same to for Promo Price Type
			basePriceItemSet = getBasePriceXDItemSet(searchProps,
					BASE_PRICE_PROMO_PRICING_INFO_QUERY_FORMNAME,
					BASE_PRICE_PRICETYPE_EVV_PROMO);

			// Get the currency ObjID in Currency of the Promo Price itemSet...
			if ((targetCurrObjID == null) && (basePriceItemSet.getTotalItemCount() > 0)) {
				tempItem = basePriceItemSet.getXDItem(0);
				targetCurrObjID = getPropertyStringValue(tempItem,
						BASE_PRICE_CURRENCY_PTR_PROP_DBNAME);
			}

			pType = basePriceItemSet.allItems();
			while (pType.hasMoreElements()) {
				promoPriceItem = (XDItem) pType.nextElement();
				// Promotion records also carry the object ID of their promotion, found among the
				// item's columns; it may be null and is set before pricing.
				String promoObjID = getPromotionObjID(promoPriceItem);
				promoPriceInfoImp = new CDMSvcPricingInfoImp(this,
						promoPriceItem.getObjectID(), resultProps);
				promoPriceInfoImp.setPromoObjID(promoObjID);
				promoPriceInfoImp.setPriceFormatter(priceFormatter);
				promoPriceInfoImp.setOrderQuantity(orderQty);
				double promoPrice = promoPriceInfoImp.getComputedPriceForNormalizedOrderQtyAndCurrency(promoPriceItem, targetCurrObjID, useOrderUOMConversion);
				Double ppDou = new Double(promoPrice);
				calcPriceList.add(ppDou);
				itemPriceMap.put(promoPriceInfoImp, ppDou);
			}

			// Now use the same to for Contract Price Type
			basePriceItemSet = getBasePriceXDItemSet(searchProps,
					BASE_PRICE_CONTRACT_PRICING_INFO_QUERY_FORMNAME,
					BASE_PRICE_PRICETYPE_EVV_CONTRACT);

			// Get the currency ObjID in Currency of the Contract Price itemSet...
			if ((targetCurrObjID == null) && (basePriceItemSet.getTotalItemCount() > 0)) {
				tempItem = basePriceItemSet.getXDItem(0);
				targetCurrObjID = getPropertyStringValue(tempItem,
						BASE_PRICE_CURRENCY_PTR_PROP_DBNAME);
			}

			cType = basePriceItemSet.allItems();
			while (cType.hasMoreElements()) {
				contractPriceItem = (XDItem) cType.nextElement();
				contractPriceInfoImp = new CDMSvcPricingInfoImp(this,
						contractPriceItem.getObjectID(), resultProps);
				contractPriceInfoImp.setPriceFormatter(priceFormatter);
				contractPriceInfoImp.setOrderQuantity(orderQty);
				double contractPrice = contractPriceInfoImp
						.getComputedPriceForNormalizedOrderQtyAndCurrency(contractPriceItem,
										targetCurrObjID, useOrderUOMConversion);
				Double cpDou = new Double(contractPrice);
				calcPriceList.add(cpDou);
				itemPriceMap.put(contractPriceInfoImp, cpDou);
			}

			// Now find the lowest price...
			//This can be more than 1 item with same lowest price...
			// Rare but possible and hence must be handled...
			lowestPriceItemsList = getLowestPriceItemsList(calcPriceList, itemPriceMap);		
						
			// Pricing info is loaded only for the winners, after the comparison, so the other
			// records are never loaded.
			for (int i = 0; i < lowestPriceItemsList.size(); i++) 
			{
				lpItemInfo = (CDMSvcPricingInfoImp)lowestPriceItemsList.get(i);
				lpItemInfo.getLoadedArrayListForPricingInfo(null);
				//Not Adding Normalized UOM for the Target Order UOM for the
				// lowest price list...
				// Lowest Price will be in the Target UOM only...

				lpItemInfo.addPropMapToList(false);

				//Add it to the return list...
				logger.info("Printing Lowest Price List...");
				printArrayListValues(lpItemInfo.getLoadedPricingInfoList());

				// Appended after the original record, when there is one.
				lowestPriceList.add(lpItemInfo);
			}
		
			return lowestPriceList;
		} catch (XDException e) {
			e.printStackTrace();
			throw new CDMSvcException(CDMSvcStrings
					.getString("unableToGetLowestPrice")
					+ e.getLocalizedMessage(), e);
		} catch (Exception ex) {
			// There is no separate CDMSvcException catch, so the method's own validation errors
			// are also wrapped with the unableToGetLowestPrice text.
			ex.printStackTrace();
			throw new CDMSvcException(CDMSvcStrings
					.getString("unableToGetLowestPrice")
					+ ex.getLocalizedMessage(), ex);
		}
	}

	/**
	 * Asks each pricing info object to convert its loaded pricing info list to the requested
	 * currency, passing along the request's country and language codes, and returns the same
	 * objects in input order. The currency object ID is required; the country and language codes
	 * may be absent and are then passed as null.
	 */
	public ArrayList getNormalizedCurrencyList(ArrayList pInfoItemsList,
			HashMap requestProps) throws CDMSvcException {

		try {
			// Start: Validation...

			ArrayList normCurrListForPItem = new ArrayList();

			String currObjID = (String) requestProps
					.get(PRICING_CURR_UOM_OBJ_ID_DDNAME);

			if ((currObjID == null) || (currObjID.equals(""))) {
				throw new CDMSvcException(PRICING_CURR_UOM_OBJ_ID_DDNAME + "::"
						+ CDMSvcStrings.getString("incompleteData"));
			}
			// END: Validations...

			// Get the Country and Language Details...
			String countryCode = (String) requestProps
					.get(PRICING_USER_LOCALE_CTRY_CODE_DDNAME);
			String langCode = (String) requestProps
					.get(PRICING_USER_LOCALE_LANG_CODE_DDNAME);

			// Loop through all the Priceinfo items batched in the input list...
			for (int i = 0; i < pInfoItemsList.size(); i++) {
				// Get the CDMSvcPricingInfo object in the list...
				CDMSvcPricingInfoImp pInfo = (CDMSvcPricingInfoImp) pInfoItemsList
						.get(i);

				// Get the HashMap pricing info list for the Pricing Item...
				ArrayList pInfoPropsList = pInfo.getLoadedPricingInfoList();

				// Get the normalized currency values for the Pricing Item ...
				pInfo.getLoadedArrayListForNormalizedCurrency(pInfoPropsList,
								currObjID, countryCode, langCode);

				// Add the pricing item to the return list...
				normCurrListForPItem.add(pInfo);

			}
			return normCurrListForPItem;
		} catch (CDMSvcException ce) {
			ce.printStackTrace();
			throw new CDMSvcException(CDMSvcStrings
					.getString("unableToGetNormalizedPrice")
					+ ce.getLocalizedMessage(), ce);
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new CDMSvcException(CDMSvcStrings
					.getString("unableToGetNormalizedPrice")
					+ ex.getLocalizedMessage(), ex);
		}
	}

	/**
	 * Returns one property list per price break of a single base price record, each built from the
	 * names in resultProps. The base price object ID is required. Breaks come from
	 * CDMSvcPricingInfoImp.getPriceBreaks and must be CDMSvcPriceBreakImp instances.
	 */
	public ArrayList getPriceBreaksList(HashMap requestProps,
			ArrayList resultProps) throws CDMSvcException {
		try {
			String basePriceObjID = (String) requestProps
					.get(PRICING_BASE_PRICE_OBJ_ID_DDNAME);

			// Start: Validation & Processing ...
			if ((basePriceObjID == null) || (basePriceObjID.equals(""))) {
				throw new CDMSvcException(CDMSvcStrings
						.getString("basePriceValueNotSpecified"));
			}

			ArrayList priceBreaksList = new ArrayList();
			CDMSvcPricingInfoImp pInfo = new CDMSvcPricingInfoImp(this,
					basePriceObjID, resultProps);

			// An empty list of breaks gives an empty result.
			ArrayList pbList = pInfo.getPriceBreaks();

			CDMSvcPriceBreakImp pbImp;
			ArrayList pbPropList;

			for (int i = 0; i < pbList.size(); i++) {
				pbImp = (CDMSvcPriceBreakImp) pbList.get(i);
				// The same resultProps drive both the pricing info object and each break's list.
				pbPropList = pbImp.getLoadedArrayList(resultProps);
				priceBreaksList.add(pbPropList);
			}

			return priceBreaksList;
		}

		catch (CDMSvcException ce) {
			ce.printStackTrace();
			throw new CDMSvcException(CDMSvcStrings
					.getString("unableToGetPriceBreaks")
					+ ce.getLocalizedMessage(), ce);
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new CDMSvcException(CDMSvcStrings
					.getString("unableToGetPriceBreaks")
					+ ex.getLocalizedMessage(), ex);
		}
	}

	/**
	 * Loads the properties named in resultProps for one base price record through the
	 * getLoadedArrayList overload with a single null argument. A null or empty object ID is
	 * rejected first.
	 */
	public ArrayList getPriceDetailsOverview(HashMap requestProps,
			ArrayList resultProps) throws CDMSvcException {
		try {
			String basePriceObjID = (String) requestProps
					.get(PRICING_BASE_PRICE_OBJ_ID_DDNAME);

			// START: Start: Validation...
			if ((basePriceObjID == null) || (basePriceObjID.equals(""))) {
				throw new CDMSvcException(CDMSvcStrings
						.getString("basePriceValueNotSpecified"));
			}
			// END: End: Validation...

			CDMSvcPricingInfoImp pInfo = new CDMSvcPricingInfoImp(this,
					basePriceObjID, resultProps);
			return pInfo.getLoadedArrayList(null);
		} catch (CDMSvcException ce) {
			ce.printStackTrace();
			throw new CDMSvcException(CDMSvcStrings
					.getString("unableToGetPriceDetails")
					+ ce.getLocalizedMessage(), ce);
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new CDMSvcException(CDMSvcStrings
					.getString("unableToGetPriceDetails")
					+ ex.getLocalizedMessage(), ex);
		}
	}

	/**
	 * Returns one loaded pricing info object per base price record matching the request. A price
	 * type equal to one of the three PRICE_TYPE values restricts the query to that type and loads
	 * each record through that type's pricing info form; any other value, absent or empty
	 * included, queries all three types in the order list, promotion, contract. Each object gets
	 * the shared formatter and the default quantity map, and promotion records also get their
	 * promotion object ID.
	 */
	public ArrayList getPricingInfo(HashMap searchProps, ArrayList resultProps,
			HashMap defaultQtyMap) throws CDMSvcException {
		logger.info("ENTERING CDMSvcPricingManagerImp.getPricingInfo()");
		try {
			// Declarations and variable initialization
			CDMSvcPricingInfoImp basePInfoImp;
			CDMSvcPricingInfoImp p_basePInfoImp;
			CDMSvcPricingInfoImp c_basePInfoImp;
			CDMSvcPricingInfoImp l_basePInfoImp;
			XDItemSet basePriceItemSet;
			XDItemSet l_basePriceItemSet;
			XDItemSet p_basePriceItemSet;
			XDItemSet c_basePriceItemSet;
			XDItem basePriceItem;
			XDItem l_basePriceItem;
			XDItem p_basePriceItem;
			XDItem c_basePriceItem;
			ArrayList pricingInfoList;
			
			pricingInfoList = new ArrayList();
			
			CDMSvcPriceFormatter priceFormatter = createPriceFormatter(searchProps);
			// An absent key leaves the empty string, which selects the all-types branch.
			String priceType = "";

			if (searchProps.containsKey(PRICING_PRICE_TYPE_PROP_DDNAME)) {
				priceType = (String) searchProps.get(PRICING_PRICE_TYPE_PROP_DDNAME);
			}

			logger.info("In CDMSvcPricingManagerImp.getPricingInfo(): Searching For Price Type: " + priceType);
			
			if (priceType.equals(PRICE_TYPE_LIST_DDNAME)) {
				basePriceItemSet = getBasePriceXDItemSet(searchProps,
						BASE_PRICE_LIST_PRICING_INFO_QUERY_FORMNAME,
						BASE_PRICE_PRICETYPE_EVV_LIST);
				for (Enumeration e = basePriceItemSet.allItems(); e
						.hasMoreElements();) {
					basePriceItem = (XDItem) e.nextElement();
					logger.info("IN CDMSvcPricingManagerImp.getPricingInfo(): Creating CDMSvcPricingInfoImp Object...");
					basePInfoImp = new CDMSvcPricingInfoImp(this, basePriceItem.getObjectID(), resultProps);
					basePInfoImp.setPriceFormatter(priceFormatter);
					logger.info("IN CDMSvcPricingManagerImp.getPricingInfo(): Creating Getting Loaded HashMap Result Object...");
					// The overload with a form name is used here, while the all-types branch uses
					// the one without.
					basePInfoImp.getLoadedArrayListForPricingInfo(BASE_PRICE_LIST_PRICING_INFO_QUERY_FORMNAME, defaultQtyMap);
					pricingInfoList.add(basePInfoImp);
				}
			} else if(priceType.equals(PRICE_TYPE_PROMO_DDNAME))
			{
				basePriceItemSet = getBasePriceXDItemSet(searchProps,
						BASE_PRICE_PROMO_PRICING_INFO_QUERY_FORMNAME,
						BASE_PRICE_PRICETYPE_EVV_PROMO);
				for(Enumeration e = basePriceItemSet.allItems(); e.hasMoreElements();)
				{
					basePriceItem = (XDItem) e.nextElement();
					logger.info("IN CDMSvcPricingManagerImp.getPricingInfo(): Creating CDMSvcPricingInfoImp Object...");					
					// May be null when the item has no promotion object ID column; it is set on
					// the object before loading.
					String promoObjID = getPromotionObjID(basePriceItem);
					basePInfoImp = new CDMSvcPricingInfoImp(this, basePriceItem.getObjectID(), resultProps);
					basePInfoImp.setPromoObjID(promoObjID);
					basePInfoImp.setPriceFormatter(priceFormatter);
					logger.info("IN CDMSvcPricingManagerImp.getPricingInfo(): Creating Getting Loaded HashMap Result Object...");					
					basePInfoImp.getLoadedArrayListForPricingInfo(BASE_PRICE_PROMO_PRICING_INFO_QUERY_FORMNAME, 
							defaultQtyMap);
					pricingInfoList.add(basePInfoImp);
				}
			} else if(priceType.equals(PRICE_TYPE_CONTRACT_DDNAME))
			{
				basePriceItemSet = getBasePriceXDItemSet(searchProps,
						BASE_PRICE_CONTRACT_PRICING_INFO_QUERY_FORMNAME,
						BASE_PRICE_PRICETYPE_EVV_CONTRACT);
				for(Enumeration e = basePriceItemSet.allItems(); e.hasMoreElements();)
				{
					basePriceItem = (XDItem) e.nextElement();
					logger.info("IN CDMSvcPricingManagerImp.getPricingInfo(): Creating CDMSvcPricingInfoImp Object...");						
					basePInfoImp = new CDMSvcPricingInfoImp(this, basePriceItem.getObjectID(), resultProps);
					basePInfoImp.setPriceFormatter(priceFormatter);
					logger.info("IN CDMSvcPricingManagerImp.getPricingInfo(): Creating Getting Loaded HashMap Result Object...");						
					basePInfoImp.getLoadedArrayListForPricingInfo(BASE_PRICE_CONTRACT_PRICING_INFO_QUERY_FORMNAME, 
							defaultQtyMap);
					pricingInfoList.add(basePInfoImp);
				}				
			}
			else {
				//Include all price types in the array list
				l_basePriceItemSet = getBasePriceXDItemSet(searchProps,
						BASE_PRICE_LIST_PRICING_INFO_QUERY_FORMNAME,
						BASE_PRICE_PRICETYPE_EVV_LIST);
				// An unrecognised non-empty price type also lands here, whereas
				// getAvailablePricingTypes rejects it.
				for (Enumeration el = l_basePriceItemSet.allItems(); el
						.hasMoreElements();) {
					l_basePriceItem = (XDItem) el.nextElement();
					logger.info("IN CDMSvcPricingManagerImp.getPricingInfo(): Creating CDMSvcPricingInfoImp Object...");
					l_basePInfoImp = new CDMSvcPricingInfoImp(this, l_basePriceItem.getObjectID(), resultProps);
					l_basePInfoImp.setPriceFormatter(priceFormatter);
					logger.info("IN CDMSvcPricingManagerImp.getPricingInfo(): Getting Loaded HashMap Result Object...");
					l_basePInfoImp.getLoadedArrayListForPricingInfo(defaultQtyMap);
					pricingInfoList.add(l_basePInfoImp);
				}
				p_basePriceItemSet = getBasePriceXDItemSet(searchProps,
						BASE_PRICE_PROMO_PRICING_INFO_QUERY_FORMNAME,
						BASE_PRICE_PRICETYPE_EVV_PROMO);
				for(Enumeration ep = p_basePriceItemSet.allItems(); ep.hasMoreElements();)
				{
					p_basePriceItem = (XDItem) ep.nextElement();
					String promoObjID = getPromotionObjID(p_basePriceItem);
					logger.info("IN CDMSvcPricingManagerImp.getPricingInfo(): Creating CDMSvcPricingInfoImp Object...");						
					p_basePInfoImp = new CDMSvcPricingInfoImp(this, p_basePriceItem.getObjectID(), resultProps);
					p_basePInfoImp.setPromoObjID(promoObjID);
					p_basePInfoImp.setPriceFormatter(priceFormatter);
					logger.info("IN CDMSvcPricingManagerImp.getPricingInfo(): Getting Loaded HashMap Result Object...");						
					p_basePInfoImp.getLoadedArrayListForPricingInfo(defaultQtyMap);
					pricingInfoList.add(p_basePInfoImp);
				}				
				c_basePriceItemSet = getBasePriceXDItemSet(searchProps,
						BASE_PRICE_CONTRACT_PRICING_INFO_QUERY_FORMNAME,
						BASE_PRICE_PRICETYPE_EVV_CONTRACT);
				for(Enumeration ec = c_basePriceItemSet.allItems(); ec.hasMoreElements();)
				{
					c_basePriceItem = (XDItem) ec.nextElement();
					logger.info("IN CDMSvcPricingManagerImp.getPricingInfo(): Creating CDMSvcPricingInfoImp Object...");						
					c_basePInfoImp = new CDMSvcPricingInfoImp(this, c_basePriceItem.getObjectID(), resultProps);
					c_basePInfoImp.setPriceFormatter(priceFormatter);
					logger.info("IN CDMSvcPricingManagerImp.getPricingInfo(): Getting Loaded HashMap Result Object...");						
					c_basePInfoImp.getLoadedArrayListForPricingInfo(defaultQtyMap);
					pricingInfoList.add(c_basePInfoImp);
				}				
			}

			logger.info("EXITING CDMSvcPricingManagerImp.getPricingInfo()");
			return pricingInfoList;
		} catch (XDException e) {
			// Failures are printed and rethrown with the unableToGetPricingInfo text;
			// CDMSvcExceptions fall into the general catch.
			e.printStackTrace();
			throw new CDMSvcException(CDMSvcStrings
					.getString("unableToGetPricingInfo")
					+ e.getLocalizedMessage(), e);
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new CDMSvcException(CDMSvcStrings
					.getString("unableToGetPricingInfo")
					+ ex.getLocalizedMessage(), ex);
		}
	}

	/**
	 * Builds the formatter shared by the pricing info objects of one request from its language,
	 * country, variant, format rule and display precision. Missing locale parts and format rule
	 * are passed on as null; only the precision gets a default.
	 */
	public CDMSvcPriceFormatter createPriceFormatter(HashMap requestProps)
			throws XDException, CDMSvcException {
		String langCode = (String) requestProps
				.get(PRICING_USER_LOCALE_LANG_CODE_DDNAME);

		String ctryCode = (String) requestProps
				.get(PRICING_USER_LOCALE_CTRY_CODE_DDNAME);

		String variant = (String) requestProps
				.get(PRICING_USER_LOCALE_VARIANT_DDNAME);

		// Format Rule...
		String fmtRule = (String) requestProps
				.get(PRICING_PRICE_FORMAT_RULE_DDNAME);

		String dispPrecisionStr = (String) requestProps
				.get(PRICING_PRICE_FORMAT_PRECISION_DDNAME);
		// An absent or empty precision becomes -1 before parsing.
		if ((dispPrecisionStr == null) || (dispPrecisionStr.equals(""))) {
			// No precision given...
			dispPrecisionStr = "-1";
		}

		// Non-numeric precision text throws NumberFormatException, which is not wrapped here.
		int dispPrecision = (new Integer(dispPrecisionStr)).intValue();

		// Initialize Localized and Formatted Price utilities...
		return CDMSvcPriceFormatter
				.getInstance(langCode, ctryCode, variant, dispPrecision,
						fmtRule, xdConn);
	}

	/**
	 * Finds the promotion object ID among a base price item's columns: scanning from last to
	 * first, the first column whose database name is OBJ_ID and whose owning class is the
	 * promotion class. With several matches the rightmost wins; with none the result is null.
	 */
	public String getPromotionObjID(XDItem basePriceItem) throws XDException {
		int totCol = basePriceItem.getNumberOfColumns();
		String objID = null;
		for (int i = totCol - 1; i >= 0; i--) {
			XDFormProperty prop = basePriceItem.getXDFormProperty(i);
			String propName = prop.getDBName();
			if (propName.equals("OBJ_ID")) {
				XDClass ownerClass = prop.getOwningXDClass();
				String className = ownerClass.getDBName();
				if (className.equals(PROMOTION_CLASS_DBNAME)) {
					objID = basePriceItem.getStringValue(i);
					return objID;
				}
			}
		}
		return objID;
	}

	/**
	 * Packs the six details of one property into a new map under the configured key names. Null
	 * arguments are stored as null values, which HashMap allows; getListOfAvailableCurrencies
	 * passes null for label and description.
	 */
	public HashMap getPropDetailsMapForProp(String pDDName, String pType,
			String pLabel, String strVal, String val, String pDescr) {
		// This method accepts all the details and prepares a property
		// Map...
		HashMap propMap = new HashMap();

		propMap.put(PRICING_PROP_NAME_KEY, pDDName);
		propMap.put(PRICING_PROP_TYPE_KEY, pType);
		propMap.put(PRICING_PROP_LABEL_KEY, pLabel);
		propMap.put(PRICING_PROP_STRING_VALUE_KEY, strVal);
		propMap.put(PRICING_PROP_VALUE_KEY, val);
		propMap.put(PRICING_PROP_DESCRIPTION_KEY, pDescr);

		return propMap;
	}

	/**
	 * Returns a new list on each call, in the order list, promotion, contract that the query
	 * methods also follow.
	 */
	public ArrayList getSupportedPriceTypes() {
		ArrayList suppPriceTypesList = new ArrayList();

		suppPriceTypesList.add(PRICE_TYPE_LIST_DDNAME);
		suppPriceTypesList.add(PRICE_TYPE_PROMO_DDNAME);
		suppPriceTypesList.add(PRICE_TYPE_CONTRACT_DDNAME);

		return suppPriceTypesList;
	}

	public XDConnection getXDConnection() {
		return xdConn;
	}

	public XDFormOptions getXDFormOptions(XDConnection conn) {
		try {
			XDFormOptions formOptions = conn.getXDFormOptions();
			if (formOptions == null) {
				return null;
			}
			formOptions.setAutoGenerateRelatedPointer(true);

			return formOptions;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Wraps the result of isValidPriceForItem in a one-element list of Boolean, and turns any
	 * failure, number parsing errors included, into a CDMSvcException with the
	 * unableToValidatePrice text.
	 */
	public ArrayList getIsValidPriceList(HashMap requestProps)
			throws CDMSvcException {
		try {
			ArrayList boolList = new ArrayList();
			boolean isValid = isValidPriceForItem(requestProps);
			boolList.add(new Boolean(isValid));
			return boolList;
		} catch (CDMSvcException ce) {
			ce.printStackTrace();
			throw new CDMSvcException(CDMSvcStrings
					.getString("unableToValidatePrice")
					+ ce.getLocalizedMessage(), ce);
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new CDMSvcException(CDMSvcStrings
					.getString("unableToValidatePrice")
					+ ex.getLocalizedMessage(), ex);
		}
	}

	/**
	 * Checks a quoted price for one base price record on one date. The record must first be valid
	 * for the effective date; if not, false is returned without reading the quoted price or order
	 * quantity. Otherwise the record's computed price for the order quantity is compared with the
	 * quoted price to five decimal places. The object ID, effective date, quoted price and order
	 * quantity are each rejected with incompleteData when null or empty.
	 */
	public boolean isValidPriceForItem(HashMap requestProps)
			throws CDMSvcException {
		logger
				.info("Entering isValidPriceForItem(). Checking if the given item is a valid item for the given date...");

		// Start: Processing Variables...
		boolean isValid = false;
		// END: Processing Variables...

		// Start: Validations...
		String basePriceObjID = (String) requestProps
				.get(PRICING_BASE_PRICE_OBJ_ID_DDNAME);

		if ((basePriceObjID == null) || (basePriceObjID.equals(""))) {
			throw new CDMSvcException(PRICING_BASE_PRICE_OBJ_ID_DDNAME + "::"
					+ CDMSvcStrings.getString("incompleteData"));
		}

		String forDate = (String) requestProps
				.get(PRICING_EFFECTIVE_DATE_PROP_DDNAME);
		if ((forDate == null) || (forDate.equals(""))) {
			throw new CDMSvcException(PRICING_EFFECTIVE_DATE_PROP_DDNAME + "::"
					+ CDMSvcStrings.getString("incompleteData"));
		}
		// End: Validations...

		// Start: Check if it is a valid item for the date...
		isValid = isValidBasePriceItemForDate(basePriceObjID, forDate);

		// Returning here means a record outside its date window gives false even when price or
		// quantity is missing from the request.
		if (!isValid) {
			logger
					.log(
							Level.WARNING,
							" The selected item is not a valid item for the given date. Either the item is not stored in the database or the quoted price may not be valid for the given date");
			logger
					.info("Exiting isValidPriceForItem(). Is the Price valid: "
							+ isValid);
			return isValid;
		}
		// END: Check if it is a valid item for the date...

		// Start:Validate for the price...
		String givenValueStr = (String) requestProps
				.get(PRICING_COMPUTED_PRICE_PROP_DDNAME);
		if ((givenValueStr == null) || (givenValueStr.equals(""))) {
			throw new CDMSvcException(PRICING_COMPUTED_PRICE_PROP_DDNAME + "::"
					+ CDMSvcStrings.getString("incompleteData"));
		}

		// As all is alright lets get the computed price of the base price item
		// and compare with the given input...
		String orderQtyStr = (String) (requestProps
				.get(PRICING_ORDER_QTY_PROP_DDNAME));
		if ((orderQtyStr == null) || (orderQtyStr.equals(""))) {

			throw new CDMSvcException(PRICING_ORDER_QTY_PROP_DDNAME + "::"
					+ CDMSvcStrings.getString("incompleteData"));
		}

		// No result properties are passed; only the computed price is read from this object.
		CDMSvcPricingInfoImp pInfo = new CDMSvcPricingInfoImp(this,
				basePriceObjID, null);

		// Adding the orderqty to the expected one...
		double orderQty = ((new Double(orderQtyStr)).doubleValue());
		// Quantity text is parsed with Double just above, so non-numeric text throws
		// NumberFormatException, which is not wrapped in this method.
		pInfo.setOrderQuantity(orderQty);
		double actualPrice = pInfo.getComputedPrice();

		double givenPrice = (new Double(givenValueStr)).doubleValue();

		// Now compare the Given Price with the computed/Actual Price for that
		// item...
		// If they match return true. Note we are not considering the price
		// range.
		// If in case of a variation the pricing has to be taken care of by
		// the caller...
		logger.info("In isValidPriceForItem(): Comparing values: "
				+ actualPrice + "  And " + givenPrice);
		// For example a quoted 12.5 matches a computed 12.500004, as both round to 1250000.
		isValid = areGivenValuesSame(givenPrice, actualPrice);
		// END: Validate for the price...

		logger.info("Exiting isValidPriceForItem(). Is the Price valid: "
				+ isValid);
		return isValid;
	}

	/**
	 * Returns true only when the query for the record's object ID, with start dates at or before
	 * forDate and end dates at or after it, returns exactly one item; zero items or more than one
	 * give false.
	 */
	public boolean isValidBasePriceItemForDate(String bpObjID, String forDate)
			throws CDMSvcException {
		try {
			logger.info("Entering CDMSvcPricingManager.isValidBasePriceItemForDate(). Validating for object:"
							+ bpObjID + " and date:" + forDate);
			// START: Variables and Initializations...

			XDFormProperty startDateProp;
			XDFormProperty endDateProp;

			// END: Variables and Initializations...

			XDClass basePriceClass = xdConn
					.getXDClassByDBName(BASE_PRICE_CLASS_DBNAME);

			// Fetched without form options, unlike in getBasePriceXDItemSet.
			XDForm mainForm = basePriceClass
					.getXDFormByName(BASE_PRICE_GENERIC_PRICING_INFO_QUERY_FORMNAME);

			XDForm helperForm = mainForm.getHelperXDForm();

			// The object ID goes on the main form, while the date criteria go to the helper form
			// when it has them, with the main form as fallback.
			mainForm.setObjectIDProperty(bpObjID);

			startDateProp = helperForm
					.getXDFormPropertyByDBName(BASE_PRICE_START_DATE_PROP_DBNAME);

			if (startDateProp == null) {
				startDateProp = mainForm
						.getXDFormPropertyByDBName(BASE_PRICE_START_DATE_PROP_DBNAME);

				if (startDateProp == null) {
					throw new CDMSvcException(BASE_PRICE_START_DATE_PROP_DBNAME
							+ "::"
							+ CDMSvcStrings.getString("propNotFoundInForm"));
				}
				startDateProp.setStringValue("<=" + forDate + " | @");
			} else {
				startDateProp.setStringValue("<=" + forDate + " | @");
			}

			endDateProp = helperForm
					.getXDFormPropertyByDBName(BASE_PRICE_END_DATE_PROP_DBNAME);

			if (endDateProp == null) {
				endDateProp = mainForm
						.getXDFormPropertyByDBName(BASE_PRICE_END_DATE_PROP_DBNAME);

				if (endDateProp == null) {
					throw new CDMSvcException(BASE_PRICE_END_DATE_PROP_DBNAME
							+ "::"
							+ CDMSvcStrings.getString("propNotFoundInForm"));
				}
				endDateProp.setStringValue(">=" + forDate + " | @");
			} else {
				endDateProp.setStringValue(">=" + forDate + " | @");
			}

			XDItemSet itemSet = mainForm.getXDItemSet();

			int result = itemSet.executeQuery();
			logger
					.info("Exiting CDMSvcPricingManager.isValidBasePriceItemForDate(): Items returned for Base Price Item query="
							+ result);

			if (result == 1) {
				return true;
			} else {
				return false;
			}
		} catch (XDException e) {
			// Only XDException is wrapped, without a localized prefix; the method's own
			// CDMSvcExceptions pass through unchanged.
			throw new CDMSvcException(e.getLocalizedMessage(), e);
		}
	}

	/**
	 * Returns false for the fourteen request keys that steer processing or name outputs, such as
	 * the locale, format, currency, quantity, date, computed price and object ID keys, and true
	 * for every other key. getBasePriceXDItemSet applies only true keys as query criteria; the
	 * price type and user keys pass this check and are handled there.
	 */
	public boolean isValidFormProperty(String propDDName) {
		boolean isValidFormProp = true;
		if (propDDName.equals(PRICING_CURR_UOM_OBJ_ID_DDNAME)
				|| propDDName.equals(PRICING_USER_LOCALE_CTRY_CODE_DDNAME)
				|| propDDName.equals(PRICING_USER_LOCALE_LANG_CODE_DDNAME)
				|| propDDName.equals(PRICING_USER_LOCALE_VARIANT_DDNAME)
				|| propDDName.equals(PRICING_PRICE_FORMAT_RULE_DDNAME)
				|| propDDName.equals(PRICING_PRICE_FORMAT_PRECISION_DDNAME)
				|| propDDName.equals(PRICING_USE_ORDER_QTY_BOOL_DDNAME)
				|| propDDName.equals(PRICING_EFFECTIVE_DATE_PROP_DDNAME)
				|| propDDName.equals(PRICING_ORDER_QTY_PROP_DDNAME)
				|| propDDName.equals(PRICING_SUBTOTAL_PROP_DDNAME)
				|| propDDName.equals(PRICING_COMPUTED_PRICE_PROP_DDNAME)
				|| propDDName.equals(PRICING_NORM_PRICE_PROP_DDNAME)
				|| propDDName.equals(PRICING_NORM_SUBTOTAL_PROP_DDNAME)
				|| propDDName.equals(PRICING_BASE_PRICE_OBJ_ID_DDNAME)) {
			isValidFormProp = false;
		}
		return isValidFormProp;
	}

	/**
	 * Returns the text of the first column whose database name equals propDBName, or null when the
	 * item has no such column; propDBName must not be null, since equals is called on it.
	 */
	public String getPropertyStringValue(XDItem item, String propDBName)
			throws XDException {
		String value = null;

		int propCount = item.getNumberOfColumns();

		for (int i = 0; i < propCount; i++) {
			String colDBName = item.getColumnDBName(i);
			if (propDBName.equals(colDBName)) {
				value = item.getStringValue(i);
				break;
			}
		}
		return value;
	}

	
	/**
	 * Logs each property map of a list with its name, string value and value; a null value is
	 * logged as "valueIsNull". Every element must be a HashMap.
	 */
	public void printArrayListValues(ArrayList list) {
		HashMap propMap;
		Object actualValue = null;
		for (int i = 0; i < list.size(); i++) {
			propMap = (HashMap) list.get(i);
			
			if (propMap.get(PRICING_PROP_VALUE_KEY) == null) {
				actualValue = "valueIsNull";
			} else {
				actualValue = propMap.get(PRICING_PROP_VALUE_KEY);
			}

			logger
					.info("Prop DD Name: "
							+ (String) propMap.get(PRICING_PROP_NAME_KEY)
							+ "  Value:"
							+ (String) propMap
									.get(PRICING_PROP_STRING_VALUE_KEY)
							+ "  Actual Value:" + actualValue.toString());
		}
	}

	/**
	 * Sets the language for CDMSvcStrings messages through the static
	 * CDMSvcStrings.setResourceLocale call. A null or empty language code is rejected.
	 */
	public void setResourceLocale(String langCode) throws CDMSvcException {
		if ((langCode == null) || (langCode.equals(""))) {
			throw new CDMSvcException(CDMSvcStrings
					.getString("nullInputSpecified"));
		}
		Locale locale = new Locale(langCode);
		CDMSvcStrings.setResourceLocale(locale);
		return;
	}

	/**
	 * Like the one-argument form, adding the country only when it is non-empty.
	 */
	public void setResourceLocale(String langCode, String countryCode)
			throws CDMSvcException {
		if ((langCode == null) || (langCode.equals(""))) {
			throw new CDMSvcException(CDMSvcStrings
					.getString("nullInputSpecified"));
		}
		Locale locale;

		if ((countryCode == null) || (countryCode.equals(""))) {
			locale = new Locale(langCode);
		} else {
			locale = new Locale(langCode, countryCode);
		}

		CDMSvcStrings.setResourceLocale(locale);
		return;
	}

	/**
	 * The variant is used only together with a non-empty country; a variant given with an empty
	 * country is dropped and only the language is set.
	 */
	public void setResourceLocale(String langCode, String countryCode,
			String variant) throws CDMSvcException {
		if ((langCode == null) || (langCode.equals(""))) {
			throw new CDMSvcException(CDMSvcStrings
					.getString("nullInputSpecified"));
		}
		Locale locale;

		if ((countryCode == null) || (countryCode.equals(""))) {
			locale = new Locale(langCode);
		} else {
			if ((variant == null) || (variant.equals(""))) {
				locale = new Locale(langCode, countryCode);
			} else {
				locale = new Locale(langCode, countryCode, variant);
			}
		}

		CDMSvcStrings.setResourceLocale(locale);
		return;
	}

}
