/*
 * Runs price-type queries against the pricing service as an integration test. The constructor
 * opens an XD connection and takes the pricing manager from a CDMSvcConnector built on it. Three
 * builders each return a fresh search map keyed by configured property names. runTest calls
 * runTestA, which sends the map from getSearchPropertiesListB to getAvailablePricingTypes and
 * stores the reply in priceTypesB. The static property-name constants are read from
 * CDMSvcPropertyManager once, when the class loads.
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

/**
 * pricing integration tests
 */

public class TestSvcGetPriceTypeForPI {

    /**
     * Stays null until the constructor assigns it, so here the connection is opened in the
     * constructor body, not during field initialisation.
     */
    private XDConnection xdConn = null;

    private CDMSvcPricingManager svcPricingManager;

    /**
     * priceTypesB receives the reply from runTestA and stays null if that call throws before
     * assigning it.
     */
    private ArrayList priceTypesA, priceTypesB, priceTypesC, resultsList;

    // pricing entity data
	protected static String PRICING_MI_TO_MORG_PROP_DDNAME =
	    CDMSvcPropertyManager.getStringValue("PRICING_MI_TO_MORG_PROP_DDNAME");

	/**
	 * Each constant holds what CDMSvcPropertyManager returns for its key, read once at class
	 * initialisation.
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

	protected static String PRICING_SHIP_TO_SITE_DDNAME =
	    CDMSvcPropertyManager.getStringValue("PRICING_SHIP_TO_SITE_DDNAME");

	protected static String PRICING_SHIP_FROM_SITE_DDNAME =
	    CDMSvcPropertyManager.getStringValue("PRICING_SHIP_FROM_SITE_DDNAME");

	protected static String PRICING_START_DATE_PROP_DDNAME =
	    CDMSvcPropertyManager.getStringValue("PRICING_START_DATE_PROP_DDNAME");

	protected static String PRICING_END_DATE_PROP_DDNAME =
	    CDMSvcPropertyManager.getStringValue("PRICING_END_DATE_PROP_DDNAME");

    protected static String PRICING_COMPUTED_PRICE_PROP_DDNAME =
	    CDMSvcPropertyManager.getStringValue("PRICING_COMPUTED_PRICE_PROP_DDNAME");

    protected static String PRICING_NORM_PRICE_PROP_DDNAME =
	    CDMSvcPropertyManager.getStringValue("PRICING_NORM_PRICE_PROP_DDNAME");

    protected static String PRICING_NORM_SUBTOTAL_PROP_DDNAME =
	    CDMSvcPropertyManager.getStringValue("PRICING_NORM_SUBTOTAL_PROP_DDNAME");

    /**
     * This constant, the next one and BASE_PRICE_USER_PROP_DBNAME use the short keys priceType,
     * priceMethod and userName instead of their own names.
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

    //  price type information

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
     * The order matters: CDMSvcConnector needs the open connection, and the pricing manager comes
     * from that connector. Failures from any step propagate to the caller.
     */
    public TestSvcGetPriceTypeForPI() throws XDException, CDMSvcException {

        xdConn = (new TestSvcConnector()).getXDConnection();

        CDMSvcConnector svcConnector = new CDMSvcConnector(xdConn);

        svcPricingManager = svcConnector.getPricingManager();

    }

  	/**
	 * Builds the search properties for test A.
	 */

    public HashMap getSearchPropertiesListA() {

        HashMap resultsProps = new HashMap();

        // Only the manufacturer-item-to-organisation key is set, so the map has a single entry.
        resultsProps.put(PRICING_MI_TO_MORG_PROP_DDNAME, "167142");

        return resultsProps;

    }

    /**
     * Builds four criteria: the manufacturer and supplier organisation links, an explicit null for
     * the consumer-organisation link, and the configured promotion price type.
     */
    public HashMap getSearchPropertiesListB() {

        HashMap resultsProps = new HashMap();

        resultsProps.put(PRICING_MI_TO_MORG_PROP_DDNAME, "184009");

        resultsProps.put(PRICING_SI_TO_SORG_PROP_DDNAME, "184011");

        // HashMap stores the null value, so containsKey reports this key as present even though it
        // maps to nothing. Dropping the line would make the key absent instead.
        resultsProps.put(PRICING_EI_TO_CONSORG_PROP_DDNAME, null);

		// The value is the configured PRICE_TYPE_PROMO_DDNAME string, whereas
		// getSearchPropertiesListC puts a literal price-type name.
		resultsProps.put(PRICING_PRICE_TYPE_PROP_DDNAME, PRICE_TYPE_PROMO_DDNAME);

        return resultsProps;

    }

    /**
     * Pairs the same manufacturer link as test A with the literal type promotionPrice, giving two
     * entries.
     */
    public HashMap getSearchPropertiesListC() {

        HashMap resultsProps = new HashMap();

        resultsProps.put(PRICING_MI_TO_MORG_PROP_DDNAME, "167142");

		resultsProps.put(PRICING_PRICE_TYPE_PROP_DDNAME, "promotionPrice");

        return resultsProps;

    }

    /**
     * Calls runTestA and then showResults, and ignores the String that showResults returns.
     */
    public void runTest() {

        runTestA();
        showResults();

    }

    /**
     * Every Exception is caught, so a failure while building the map or querying is printed and
     * runTestA returns normally. In that case priceTypesB keeps its earlier value.
     */
    public void runTestA() {

        try{

            HashMap searchPropsB = getSearchPropertiesListB();

            System.out.println("TEST A ========>");

            System.out.println("TEST B ========>");

            priceTypesB = svcPricingManager.getAvailablePricingTypes(searchPropsB);

            // Printed only when getAvailablePricingTypes returns without throwing, so its absence
            // from the output marks a failed query.
            System.out.println("TEST C ========>");

        } catch (Exception e){

            System.out.println(e.getLocalizedMessage());
            e.printStackTrace();

        }
    }

    /**
     * Returns null and reads none of the stored lists.
     */
    public String showResults() {
        return null;
    }
}
