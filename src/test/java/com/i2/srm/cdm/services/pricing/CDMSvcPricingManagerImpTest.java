/*
 * Tests the pricing manager's queries on the shared test connection: which price types exist and
 * are available, pricing infos with their computed prices, promotions and price breaks, subtotals,
 * details of a single base price, and price validation. Requests are HashMaps and property lists
 * that PricingTestSupport builds from settings keys turned into DD names. Results are read back by
 * property name through value and computedPrices, and expected failures are checked with
 * assertFails against the texts of the wrapping key and the cause keys.
 */
package com.i2.srm.cdm.services.pricing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.i2.srm.cdm.api.pricing.CDMSvcPricingInfo;
import com.i2.srm.cdm.api.pricing.CDMSvcPricingPromotion;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;

public class CDMSvcPricingManagerImpTest extends PricingTestSupport
{
	/**
	 * Today's date as an ISO yyyy-MM-dd string, evaluated once when the class loads, used as the
	 * effective date that current prices are validated on.
	 */
	static final String TODAY = LocalDate.now().toString();

	/**
	 * The result properties requested from getPricingInfo in most tests; value can only read back
	 * properties requested here and fails the test for any other key.
	 */
	static final String[] PRICING_INFO_PROPS = {"PRICING_MFR_ORG_PROP_DDNAME", "PRICING_SUPP_ITEM_ID_PROP_DDNAME",
			"PRICING_PRICE_TYPE_PROP_DDNAME", "PRICING_PRICE_METHOD_PROP_DDNAME", "PRICING_ORDER_QTY_PROP_DDNAME",
			"PRICING_COMPUTED_PRICE_PROP_DDNAME", "PRICING_SHIP_FROM_SITE_DDNAME"};

	/**
	 * The third getPricingInfo argument: the quantity each price method is computed for. Unit
	 * prices use 5, and quantity-per-order and amount-per-order prices both use the given
	 * quantity, all passed as strings.
	 */
	static HashMap defaultQuantities(String quantity)
	{
		return map(new String[] {"PRICE_METHOD_UNITPRICE_EVV_DDNAME", "5", "PRICE_METHOD_QTY_PER_ORDER_EVV_DDNAME", quantity,
				"PRICE_METHOD_AMT_PER_ORDER_EVV_DDNAME", quantity});
	}

	@Test
	public void supportedPriceTypes()
	{
		// List equality is positional, so the order of the types is checked too.
		assertEquals(Arrays.asList("listPrice", "promotionPrice", "contractPrice"), pricingManager.getSupportedPriceTypes());
	}

	@Test
	public void availablePriceTypesAreTheTypesWithAPriceValidOnTheDate() throws Exception
	{
		// With no effective date and no type in the search, all three types are returned for org
		// 184009.
		assertEquals(Arrays.asList("listPrice", "promotionPrice", "contractPrice"), pricingManager.getAvailablePricingTypes(
				map(new String[] {"PRICING_MI_TO_MORG_PROP_DDNAME", "184009"})));
		// before 2020 only the expired list price was valid
		assertEquals(Arrays.asList("listPrice"), pricingManager.getAvailablePricingTypes(
				map(new String[] {"PRICING_MI_TO_MORG_PROP_DDNAME", "184009", "PRICING_EFFECTIVE_DATE_PROP_DDNAME", "2019-06-01"})));
		// A type in the search limits the result to that type.
		assertEquals(Arrays.asList("promotionPrice"), pricingManager.getAvailablePricingTypes(
				map(new String[] {"PRICING_MI_TO_MORG_PROP_DDNAME", "184009", "PRICING_PRICE_TYPE_PROP_DDNAME", "promotionPrice"})));
		// Gives an empty list, not an exception, when the given type has no price valid on the
		// given date.
		assertEquals(Arrays.asList(), pricingManager.getAvailablePricingTypes(map(new String[] {"PRICING_MI_TO_MORG_PROP_DDNAME",
				"184009", "PRICING_PRICE_TYPE_PROP_DDNAME", "contractPrice", "PRICING_EFFECTIVE_DATE_PROP_DDNAME", "2019-06-01"})));
	}

	@Test
	public void availablePriceTypesRefuseAnUnknownTypeAndAnEmptyDate() throws Exception
	{
		// An unknown type name fails directly. An empty effective date fails further down, in the
		// base price query, so that message carries three nested texts.
		assertFails(() -> pricingManager.getAvailablePricingTypes(
				map(new String[] {"PRICING_MI_TO_MORG_PROP_DDNAME", "184009", "PRICING_PRICE_TYPE_PROP_DDNAME", "auctionPrice"})),
				new String[] {"unableToGetPriceTypes", "unknownPriceType"});
		assertFails(() -> pricingManager.getAvailablePricingTypes(
				map(new String[] {"PRICING_MI_TO_MORG_PROP_DDNAME", "184009", "PRICING_EFFECTIVE_DATE_PROP_DDNAME", ""})),
				new String[] {"unableToGetPriceTypes", "queryForBasePriceFailed", "incompleteData"});
	}

	@Test
	public void pricingInfoComputesThePriceOfEachValidPrice() throws Exception
	{
		// computedPrices keys the results by wrapped base price, so the comparison ignores the
		// order of the infos but still requires exactly these base prices with exactly these
		// values.
		ArrayList pricingInfos = pricingManager.getPricingInfo(map(new String[] {"PRICING_MI_TO_MORG_PROP_DDNAME", "184009",
				"PRICING_SI_TO_SORG_PROP_DDNAME", "184011", "PRICING_EI_TO_CONSORG_PROP_DDNAME", "184008"}),
				list(PRICING_INFO_PROPS), defaultQuantities("60"));
		// the expired 300005 is left out; 300002 takes its 10% break for 60; 300003 its 20% promotion
		assertEquals(prices(new Object[] {"300001", 12.5, "300002", 10.8, "300003", 10.0, "300004", 11.0}), computedPrices(pricingInfos));
		// the unit price of 300051 (an amount off) and of 300052 is not set: no price
		assertEquals(prices(new Object[] {"300051", null, "300052", null, "300053", 30.0}), computedPrices(pricingManager.getPricingInfo(
				map(new String[] {"PRICING_MI_TO_MORG_PROP_DDNAME", "167160"}), list(PRICING_INFO_PROPS), defaultQuantities("60"))));

		// The values come back boxed, so 5.0 matches only a Double; an Integer 5 would not be
		// equal. The first info is a unit-price list price, so its order quantity is the 5 that
		// defaultQuantities assigns to unit prices.
		ArrayList props = ((CDMSvcPricingInfo) pricingInfos.get(0)).getLoadedPricingInfoList();
		assertEquals("listPrice", value(props, "PRICING_PRICE_TYPE_PROP_DDNAME"));
		assertEquals("unitPriceMethod", value(props, "PRICING_PRICE_METHOD_PROP_DDNAME"));
		assertEquals(5.0, value(props, "PRICING_ORDER_QTY_PROP_DDNAME"));
		assertEquals("ACME", value(props, "PRICING_MFR_ORG_PROP_DDNAME"));
		assertEquals("GX-NUT-20", value(props, "PRICING_SUPP_ITEM_ID_PROP_DDNAME"));
		assertEquals("Chicago", value(props, "PRICING_SHIP_FROM_SITE_DDNAME"));
	}

	@Test
	public void pricingInfoAppliesTheUserToPromotionsAndContractsOnly() throws Exception
	{
		// The same map is reused, so adding the type below narrows only the second call.
		HashMap search = map(new String[] {"PRICING_MI_TO_MORG_PROP_DDNAME", "184010", "PRICING_USER_PROP_DDNAME", "csmuser"});
		// 300011 is cisdba's list price, 300013 cisdba's promotion; the contracts are accumulative or by amount (600 -> 5% off)
		assertEquals(prices(new Object[] {"300011", 9.99, "300012", 7.99, "300014", 8.75, "300015", 9.5, "300016", 8.25}),
				computedPrices(pricingManager.getPricingInfo(search, list(PRICING_INFO_PROPS), defaultQuantities("60"))));

		// The map is keyed by DD names, so the settings key has to go through dd before put.
		search.put(dd("PRICING_PRICE_TYPE_PROP_DDNAME"), "contractPrice");
		assertEquals(prices(new Object[] {"300014", 8.75, "300015", 9.5, "300016", 8.25}),
				computedPrices(pricingManager.getPricingInfo(search, list(PRICING_INFO_PROPS), defaultQuantities("60"))));
	}

	@Test
	public void quantityPerOrderTakesTheBreakWhoseRangeHoldsTheQuantity() throws Exception
	{
		HashMap search = map(new String[] {"PRICING_MI_TO_MORG_PROP_DDNAME", "184009", "PRICING_PRICE_TYPE_PROP_DDNAME", "listPrice"});
		String[] quantities = {"0.5", "49", "50", "100", "1000"};
		// no break below 1: the unit price; 0.50 off to 50; 10% off from 50 to 100; 9.00 from 100 on
		double[] expected = {12.0, 11.5, 10.8, 9.0, 9.0};
		// For example, a 12.00 unit price less 10% gives 10.8 at quantity 50, and less 0.50 gives
		// 11.5 at 49. The 1e-9 tolerance absorbs floating-point error in that arithmetic.
		for (int i = 0; i < quantities.length; i++)
		{
			HashMap prices = computedPrices(pricingManager.getPricingInfo(search, list(PRICING_INFO_PROPS), defaultQuantities(quantities[i])));
			// The quantity is the failure message, so a mismatch names the case that broke.
			assertEquals(quantities[i], expected[i], ((Double) prices.get("300002")).doubleValue(), 1e-9);
		}
	}

	@Test
	public void pricingInfoHandsOnItsPromotionAndItsPriceBreaks() throws Exception
	{
		// A null quantity map still builds the infos and their promotion and breaks; only the
		// computed price of a price by quantity is left out.
		ArrayList pricingInfos = pricingManager.getPricingInfo(map(new String[] {"PRICING_MI_TO_MORG_PROP_DDNAME", "184009"}),
				list(PRICING_INFO_PROPS), null);
		// The indexes depend on the order in which getPricingInfo returns the infos for org
		// 184009.
		CDMSvcPricingPromotion promotion = ((CDMSvcPricingInfo) pricingInfos.get(2)).getPromotion();
		assertEquals("PERCENT", promotion.getPromotionDiscountType());
		// A delta of 0 demands an exact 20.0.
		assertEquals(20.0, promotion.getPromotionDiscountAmount(), 0);
		assertEquals("300003", promotion.getPointedToBasePrice().getObjectID());
		assertEquals(3, ((CDMSvcPricingInfo) pricingInfos.get(1)).getPriceBreaks().size());
		// without a quantity, a price by quantity can't be computed
		assertNull(value(((CDMSvcPricingInfo) pricingInfos.get(1)).getLoadedPricingInfoList(), "PRICING_COMPUTED_PRICE_PROP_DDNAME"));
	}

	@Test
	public void subtotalIsTheComputedPriceTimesTheOrderQuantity() throws Exception
	{
		String[] resultProps = {"PRICING_COMPUTED_PRICE_PROP_DDNAME", "PRICING_SUBTOTAL_PROP_DDNAME"};
		ArrayList pricingInfos = pricingManager.getPricingInfo(map(new String[] {"PRICING_MI_TO_MORG_PROP_DDNAME", "179375"}),
				list(resultProps), null);
		// Called before any order quantity is set, the subtotal comes back null instead of
		// failing. The return value is ignored because the infos passed in are updated in place.
		pricingManager.getCalculatedSubTotal(pricingInfos);
		assertNull(value(((CDMSvcPricingInfo) pricingInfos.get(0)).getLoadedPricingInfoList(), "PRICING_SUBTOTAL_PROP_DDNAME"));

		for (int i = 0; i < pricingInfos.size(); i++)
			((CDMSvcPricingInfo) pricingInfos.get(i)).setOrderQuantity(150);
		pricingManager.getCalculatedSubTotal(pricingInfos);
		// At quantity 150, 630 corresponds to a computed price of 4.20 and 600 to 4.00. The first
		// is compared with a tolerance; the second is compared exactly as a boxed Double.
		assertEquals(630.0, ((Double) value(((CDMSvcPricingInfo) pricingInfos.get(0)).getLoadedPricingInfoList(), "PRICING_SUBTOTAL_PROP_DDNAME")).doubleValue(), 1e-9);
		assertEquals(600.0, value(((CDMSvcPricingInfo) pricingInfos.get(1)).getLoadedPricingInfoList(), "PRICING_SUBTOTAL_PROP_DDNAME"));
	}

	@Test
	public void priceDetailsAndContractDetailsOfOneBasePrice() throws Exception
	{
		ArrayList details = pricingManager.getPriceDetailsOverview(map(new String[] {"PRICING_BASE_PRICE_OBJ_ID_DDNAME", "167171"}),
				list(new String[] {"PRICING_MFR_ITEM_ID_PROP_DDNAME", "PRICING_MFR_ORG_PROP_DDNAME", "PRICING_SUPP_ITEM_ID_PROP_DDNAME",
						"PRICING_SUPP_ORG_PROP_DDNAME", "PRICING_SHIP_FROM_SITE_DDNAME", "PRICING_SHIP_TO_SITE_DDNAME",
						"PRICING_END_DATE_PROP_DDNAME", "PRICING_IS_IN_STOCK_PROP_DDNAME", "PRICING_QTY_ON_HAND_PROP_DDNAME",
						"PRICING_LEAD_TIME_PROP_DDNAME"}));
		// The boxed types must match as well: quantity on hand as Double 340.0, lead time as
		// Integer 5, and in-stock as the String "true".
		assertEquals(Arrays.asList("BOLT-10LA", "ACME", "GX-BOLT-10LA", "GLOBEX", "Chicago", "Dallas", "2099-12-31", "true", 340.0, 5),
				Arrays.asList(new Object[] {value(details, "PRICING_MFR_ITEM_ID_PROP_DDNAME"), value(details, "PRICING_MFR_ORG_PROP_DDNAME"),
						value(details, "PRICING_SUPP_ITEM_ID_PROP_DDNAME"), value(details, "PRICING_SUPP_ORG_PROP_DDNAME"),
						value(details, "PRICING_SHIP_FROM_SITE_DDNAME"), value(details, "PRICING_SHIP_TO_SITE_DDNAME"),
						value(details, "PRICING_END_DATE_PROP_DDNAME"), value(details, "PRICING_IS_IN_STOCK_PROP_DDNAME"),
						value(details, "PRICING_QTY_ON_HAND_PROP_DDNAME"), value(details, "PRICING_LEAD_TIME_PROP_DDNAME")}));

		ArrayList contract = pricingManager.getContractDetails(map(new String[] {"PRICING_BASE_PRICE_OBJ_ID_DDNAME", "300004"}),
				list(new String[] {"PRICING_PRICE_TYPE_PROP_DDNAME", "PRICING_UNIT_PRICE_PROP_DDNAME"}));
		assertEquals("contractPrice", value(contract, "PRICING_PRICE_TYPE_PROP_DDNAME"));
		assertEquals(11.0, value(contract, "PRICING_UNIT_PRICE_PROP_DDNAME"));
	}

	@Test
	public void oneBasePriceRequestsRefuseNoBasePrice() throws Exception
	{
		// An empty base price ID counts as not specified in all three single-base-price requests,
		// and each request wraps the cause in its own message.
		HashMap noBasePrice = map(new String[] {"PRICING_BASE_PRICE_OBJ_ID_DDNAME", ""});
		ArrayList props = list(new String[] {"PRICING_UNIT_PRICE_PROP_DDNAME"});
		assertFails(() -> pricingManager.getPriceDetailsOverview(noBasePrice, props), new String[] {"unableToGetPriceDetails", "basePriceValueNotSpecified"});
		assertFails(() -> pricingManager.getContractDetails(noBasePrice, props), new String[] {"unableToGetContractDetails", "basePriceValueNotSpecified"});
		assertFails(() -> pricingManager.getPriceBreaksList(noBasePrice, props), new String[] {"unableToGetPriceBreaks", "basePriceValueNotSpecified"});
	}

	@Test
	public void priceBreaksListGivesEachBreakWithItsDiscountedPrice() throws Exception
	{
		// The breaks come back as a list of property lists, one per break.
		ArrayList breaks = pricingManager.getPriceBreaksList(map(new String[] {"PRICING_BASE_PRICE_OBJ_ID_DDNAME", "167175"}),
				list(new String[] {"PRICING_PRICE_BREAK_FROM_AMTQTY_PROP_DDNAME", "PRICING_PRICE_BREAK_TO_AMTQTY_PROP_DDNAME",
						"PRICING_PRICE_BREAK_DISCOUNT_TYPE_PROP_DDNAME", "PRICING_COMPUTED_PRICE_PROP_DDNAME"}));
		String[] types = {"amountDiscount", "percentDiscount", "unitPriceDiscount"};
		double[] from = {10, 50, 100};
		// The last break has no upper bound, so its to value is null; a Double array lets null be
		// compared.
		Double[] to = {50.0, 100.0, null};
		double[] prices = {18.5, 18.0, 16.0};
		assertEquals(3, breaks.size());
		for (int i = 0; i < 3; i++)
		{
			ArrayList pb = (ArrayList) breaks.get(i);
			assertEquals(types[i], value(pb, "PRICING_PRICE_BREAK_DISCOUNT_TYPE_PROP_DDNAME"));
			assertEquals(from[i], value(pb, "PRICING_PRICE_BREAK_FROM_AMTQTY_PROP_DDNAME"));
			assertEquals(to[i], value(pb, "PRICING_PRICE_BREAK_TO_AMTQTY_PROP_DDNAME"));
			assertEquals(prices[i], value(pb, "PRICING_COMPUTED_PRICE_PROP_DDNAME"));
		}
	}

	/**
	 * Builds one validation request from four string values and reads the first element of the
	 * result list as the Boolean verdict.
	 */
	private boolean isValid(String basePriceObjID, String date, String price, String quantity) throws Exception
	{
		ArrayList result = pricingManager.getIsValidPriceList(map(new String[] {"PRICING_BASE_PRICE_OBJ_ID_DDNAME", basePriceObjID,
				"PRICING_EFFECTIVE_DATE_PROP_DDNAME", date, "PRICING_COMPUTED_PRICE_PROP_DDNAME", price, "PRICING_ORDER_QTY_PROP_DDNAME", quantity}));
		return ((Boolean) result.get(0)).booleanValue();
	}

	@Test
	public void aPriceIsValidOnItsDatesAtItsComputedPrice() throws Exception
	{
		// The given price must equal the computed one for the quantity: 12.5 passes and 12.0 fails
		// for 300001, while 300002 passes at 9 for 150, its break price from 100 on.
		assertEquals(true, isValid("300001", TODAY, "12.5", "1"));
		assertEquals(false, isValid("300001", TODAY, "12.0", "1"));
		assertEquals(true, isValid("300002", TODAY, "9", "150"));
		// the promotion of 167174 itself: 220.00 less 27.50
		assertEquals(true, isValid("167174", TODAY, "192.5", "1"));
		assertEquals(false, isValid("167174", "2031-01-01", "192.5", "1"));
		assertEquals(false, isValid("300005", TODAY, "13.0", "1"));
	}

	@Test
	public void validationRefusesAMissingDatePriceOrQuantity() throws Exception
	{
		String[] missing = {"PRICING_EFFECTIVE_DATE_PROP_DDNAME", "PRICING_COMPUTED_PRICE_PROP_DDNAME", "PRICING_ORDER_QTY_PROP_DDNAME"};
		// Each round builds a fresh, complete request and removes one field, so exactly one is
		// missing per call. Because request is new in every round, the lambda can capture it.
		for (int i = 0; i < missing.length; i++)
		{
			HashMap request = map(new String[] {"PRICING_BASE_PRICE_OBJ_ID_DDNAME", "300001", "PRICING_EFFECTIVE_DATE_PROP_DDNAME", TODAY,
					"PRICING_COMPUTED_PRICE_PROP_DDNAME", "12.5", "PRICING_ORDER_QTY_PROP_DDNAME", "1"});
			request.remove(dd(missing[i]));
			assertFails(() -> pricingManager.getIsValidPriceList(request), new String[] {"unableToValidatePrice", "incompleteData"});
		}
	}
}
