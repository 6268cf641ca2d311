/*
 * Tests the pricing manager's currency handling: listing currency units, normalizing computed
 * prices and subtotals into a target currency, picking the lowest price across currencies, and
 * formatting prices by rule and locale. It also checks CDMSvcPriceFormatter instances directly.
 * Pricing infos are requested with computed price and subtotal; the helpers set an order quantity
 * and compute subtotals before normalizing.
 */
package com.i2.srm.cdm.services.pricing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.i2.explore.xdapi.XDConfigEntry;
import com.i2.explore.xdapi.XDManager;
import com.i2.srm.cdm.api.pricing.CDMSvcPricingInfo;
import com.i2.srm.cdm.api.pricing.test.TestSvcConnector;
import com.i2.srm.cdm.util.CDMSvcException;
import com.i2.srm.cdm.util.CDMSvcPriceFormatter;
import com.i2.srm.cdm.util.CDMSvcStrings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.TreeSet;

import org.junit.Test;

public class CurrencyAndLowestPriceTest extends PricingTestSupport
{
	/**
	 * The two result properties requested for every pricing info in this class.
	 */
	static final String[] PROPS = {"PRICING_COMPUTED_PRICE_PROP_DDNAME", "PRICING_SUBTOTAL_PROP_DDNAME"};

	@Test
	public void availableCurrenciesAreTheCurrencyUnits() throws Exception
	{
		// Each currency comes back as its own property list; the one at index 1 is checked as the
		// euro unit 40145.
		ArrayList currencies = pricingManager.getListOfAvailableCurrencies(
				list(new String[] {"PRICING_CURR_UOM_OBJ_ID_DDNAME", "PRICING_CURR_NAME_PROP_DDNAME", "PRICING_CURR_DISPLAY_PROP_DDNAME"}));
		assertEquals(3, currencies.size());
		ArrayList euro = (ArrayList) currencies.get(1);
		assertEquals(Arrays.asList("40145", "Euro", "EUR"), Arrays.asList(new Object[] {value(euro, "PRICING_CURR_UOM_OBJ_ID_DDNAME"),
				value(euro, "PRICING_CURR_NAME_PROP_DDNAME"), value(euro, "PRICING_CURR_DISPLAY_PROP_DDNAME")}));

		// Requesting a property that is not in the currency form fails with propNotFoundInForm
		// inside the currency conversion message.
		assertFails(() -> pricingManager.getListOfAvailableCurrencies(list(new String[] {"PRICING_UNIT_PRICE_PROP_DDNAME"})),
				new String[] {"unableToConvertCurrency", "propNotFoundInForm"});
	}

	/**
	 * Sets an order quantity of 2 on every info before computing subtotals, so each subtotal is
	 * twice its price; the normalization test relies on that.
	 */
	private ArrayList pricingInfosWithSubtotals(String[] search) throws Exception
	{
		ArrayList pricingInfos = pricingManager.getPricingInfo(map(search), list(PROPS), null);
		for (int i = 0; i < pricingInfos.size(); i++)
			((CDMSvcPricingInfo) pricingInfos.get(i)).setOrderQuantity(2);
		return pricingManager.getCalculatedSubTotal(pricingInfos);
	}

	@Test
	public void normalizedPricesAndSubtotalsAreInTheTargetCurrency() throws Exception
	{
		ArrayList pricingInfos = pricingInfosWithSubtotals(new String[] {"PRICING_MI_TO_MORG_PROP_DDNAME", "167142"});
		pricingManager.getNormalizedCurrencyList(pricingInfos, map(new String[] {"PRICING_CURR_UOM_OBJ_ID_DDNAME", "40145"}));
		// 100 USD, 80 EUR (left as it is), 90 USD by promotion, 70 GBP; 1 EUR = 1.25 USD, 1 GBP = 1.5 USD
		double[] normPrices = {80, 80, 72, 84};
		// Worked through the rates above: 100 / 1.25 = 80, 90 / 1.25 = 72, and 70 × 1.5 / 1.25 =
		// 84.
		for (int i = 0; i < normPrices.length; i++)
		{
			ArrayList props = ((CDMSvcPricingInfo) pricingInfos.get(i)).getLoadedPricingInfoList();
			assertEquals(normPrices[i], ((Double) value(props, "PRICING_NORM_PRICE_PROP_DDNAME")).doubleValue(), 1e-9);
			assertEquals(2 * normPrices[i], ((Double) value(props, "PRICING_NORM_SUBTOTAL_PROP_DDNAME")).doubleValue(), 1e-9);
		}
	}

	@Test
	public void normalizingRefusesNoCurrencyAndAUnitOfAnotherType() throws Exception
	{
		ArrayList pricingInfos = pricingInfosWithSubtotals(new String[] {"PRICING_MI_TO_MORG_PROP_DDNAME", "167142"});
		// An empty target map fails as incomplete data.
		assertFails(() -> pricingManager.getNormalizedCurrencyList(pricingInfos, new HashMap()),
				new String[] {"unableToGetNormalizedPrice", "incompleteData"});
		try
		{
			// The expected message is currConversionFailed filled with the source and target unit
			// names, so only its ending is checked.
			pricingManager.getNormalizedCurrencyList(pricingInfos, map(new String[] {"PRICING_CURR_UOM_OBJ_ID_DDNAME", "40150"}));
			fail();
		}
		catch (CDMSvcException e)
		{
			assertTrue(e.getMessage(), e.getMessage().endsWith(
					CDMSvcStrings.getString("currConversionFailed", new Object[] {"US Dollar", "Kilogram"})));
		}
	}

	/**
	 * Runs getLowestPriceList and turns each returned info into its label text followed by its
	 * wrapped base price, for example "Lowest Price 300042". The label is read from the info's
	 * first property map.
	 */
	private ArrayList lowest(String[] search) throws Exception
	{
		ArrayList lowest = pricingManager.getLowestPriceList(map(search), list(PROPS));
		ArrayList basePrices = new ArrayList();
		for (int i = 0; i < lowest.size(); i++)
		{
			CDMSvcPricingInfo pInfo = (CDMSvcPricingInfo) lowest.get(i);
			HashMap label = (HashMap) pInfo.getLoadedPricingInfoList().get(0);
			basePrices.add(label.get(dd("PRICING_PROP_LABEL_KEY")) + " " + pInfo.getWrappedBasePrice());
		}
		return basePrices;
	}

	@Test
	public void lowestPriceComparesThePricesInOneCurrency() throws Exception
	{
		// for 25: 50 USD, 39 EUR (25% off 52 EUR), 52 USD by promotion, 39 EUR by contract, 40 GBP accumulated;
		// the two prices of 39 EUR (48.75 USD) tie
		TreeSet tie = new TreeSet(Arrays.asList("Lowest Price 300042", "Lowest Price 300044"));
		assertEquals(tie, new TreeSet(lowest(new String[] {"PRICING_MI_TO_MORG_PROP_DDNAME", "167143",
				"PRICING_ORDER_QTY_PROP_DDNAME", "25", "PRICING_USER_PROP_DDNAME", "cisdba"})));
		// Giving a target currency instead of a user yields the same tie.
		assertEquals(tie, new TreeSet(lowest(new String[] {"PRICING_MI_TO_MORG_PROP_DDNAME", "167143",
				"PRICING_ORDER_QTY_PROP_DDNAME", "25", "PRICING_CURR_UOM_OBJ_ID_DDNAME", "40147"})));
		// 25 in the order unit of 300042 are 50: 50% off, 26 EUR
		assertEquals(Arrays.asList("Original Price 300041", "Lowest Price 300042"), lowest(new String[] {"PRICING_MI_TO_MORG_PROP_DDNAME",
				"167143", "PRICING_ORDER_QTY_PROP_DDNAME", "25", "PRICING_BASE_PRICE_OBJ_ID_DDNAME", "300041",
				"PRICING_USE_ORDER_QTY_BOOL_DDNAME", "true"}));
		// a price that can't be computed is not the lowest
		assertEquals(Arrays.asList("Lowest Price 300053"), lowest(new String[] {"PRICING_MI_TO_MORG_PROP_DDNAME", "167160",
				"PRICING_ORDER_QTY_PROP_DDNAME", "10"}));
		// Without an order quantity, the lowest price search fails as incomplete data.
		assertFails(() -> lowest(new String[] {"PRICING_MI_TO_MORG_PROP_DDNAME", "167143"}), new String[] {"unableToGetLowestPrice", "incompleteData"});
	}

	/** The formatted computed price of the list price 300001 (12.50 USD) and of its price normalized to EUR.
	 */
	private String[] formattedPrices(String lang, String country, String rule, String precision) throws Exception
	{
		// Locale, rule and precision travel in the search map; a null precision puts a null value
		// into it.
		ArrayList pricingInfos = pricingManager.getPricingInfo(map(new String[] {"PRICING_MI_TO_MORG_PROP_DDNAME", "184009",
				"PRICING_PRICE_TYPE_PROP_DDNAME", "listPrice", "PRICING_USER_LOCALE_LANG_CODE_DDNAME", lang,
				"PRICING_USER_LOCALE_CTRY_CODE_DDNAME", country, "PRICING_PRICE_FORMAT_RULE_DDNAME", rule,
				"PRICING_PRICE_FORMAT_PRECISION_DDNAME", precision}), list(PROPS), null);
		// Normalizing to euros produces the second formatted value: 12.50 USD / 1.25 = 10.00 EUR.
		pricingManager.getNormalizedCurrencyList(pricingInfos, map(new String[] {"PRICING_CURR_UOM_OBJ_ID_DDNAME", "40145"}));
		ArrayList props = ((CDMSvcPricingInfo) pricingInfos.get(0)).getLoadedPricingInfoList();
		return new String[] {formatted(props, "PRICING_COMPUTED_PRICE_PROP_DDNAME"), formatted(props, "PRICING_NORM_PRICE_PROP_DDNAME")};
	}

	@Test
	public void pricesAreFormattedByTheRule() throws Exception
	{
		// priceFmt: the user's locale
		assertEquals(Arrays.asList("12,50", "10,00"), Arrays.asList(formattedPrices("de", "DE", "priceFmt", null)));
		assertEquals(Arrays.asList("12.50", "10.00"), Arrays.asList(formattedPrices("en", "GB", "priceFmt", null)));
		// currencyFmt: the locale of the currency the price is given in (de_DE for the euro)
		assertEquals("10,00", formattedPrices("en", "GB", "currencyFmt", null)[1]);
		// numberFmt: the display precision of the unit price property, or the given one
		assertEquals("12.50", formattedPrices("en", "GB", "numberFmt", null)[0]);
		// A precision of "4" gives four decimal places instead of the property's two.
		assertEquals("12.5000", formattedPrices("en", "GB", "numberFmt", "4")[0]);
		// an unknown rule: the plain number
		assertEquals("12.5", formattedPrices("en", "GB", "romanFmt", null)[0]);
	}

	@Test
	public void eachFormatterKeepsItsRuleItsConnectionAndTheSign() throws Exception
	{
		CDMSvcPriceFormatter byPrice = CDMSvcPriceFormatter.getInstance("en", "GB", null, 2, "priceFmt", new TestSvcConnector().getXDConnection());
		// the euro of NOPRICE is en_IE, the one of SRM61DV3 de_DE
		CDMSvcPriceFormatter byCurrency = CDMSvcPriceFormatter.getInstance("en", "GB", null, 2, "currencyFmt",
				XDManager.createXDConnection(new XDConfigEntry("NOPRICE", "localhost"), "uid", "pwd"));
		// With currencyFmt, the same euro amount formats as 10.00 on NOPRICE but as 10,00 on the
		// default connection, so each formatter reads the currency's locale through its own
		// connection.
		assertEquals("10.00", byCurrency.getJavaFormattedPrice(10, "40145", null));
		// A negative price keeps its minus sign.
		assertEquals("-12.50", byPrice.getJavaFormattedPrice(-12.5, null, null));
	}
}
