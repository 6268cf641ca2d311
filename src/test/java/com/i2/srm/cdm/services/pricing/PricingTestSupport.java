package com.i2.srm.cdm.services.pricing;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.i2.srm.cdm.api.common.CDMSvcConnector;
import com.i2.srm.cdm.api.pricing.CDMSvcPricingInfo;
import com.i2.srm.cdm.api.pricing.CDMSvcPricingManager;
import com.i2.srm.cdm.api.pricing.test.TestSvcConnector;
import com.i2.srm.cdm.util.CDMSvcException;
import com.i2.srm.cdm.util.CDMSvcPropertyManager;
import com.i2.srm.cdm.util.CDMSvcStrings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Before;

/** What the pricing tests share: the pricing manager on SRM61DV3 and readers of its result lists.
 */
public abstract class PricingTestSupport
{
	protected CDMSvcPricingManager pricingManager;

	@Before
	public void connect() throws Exception
	{
		// Each test gets its own connection and pricing manager.
		pricingManager = new CDMSvcConnector(new TestSvcConnector().getXDConnection()).getPricingManager();
	}

	/** The DD name that a settings key holds.
	 */
	static String dd(String key)
	{
		// Tests name properties by settings key; the service maps are keyed by the DD names these
		// keys hold.
		return CDMSvcPropertyManager.getStringValue(key);
	}

	/**
	 * Takes key/value pairs; an odd length throws at i + 1. Keys go through dd, while values are
	 * stored as given, null and "" included.
	 */
	static HashMap map(String[] keysAndValues)
	{
		HashMap map = new HashMap();
		for (int i = 0; i < keysAndValues.length; i += 2)
			map.put(dd(keysAndValues[i]), keysAndValues[i + 1]);
		return map;
	}

	static ArrayList list(String[] keys)
	{
		ArrayList list = new ArrayList();
		for (int i = 0; i < keys.length; i++)
			list.add(dd(keys[i]));
		return list;
	}

	/** The property map of the given key in a result list.
	 */
	static HashMap prop(ArrayList props, String key)
	{
		for (int i = 0; i < props.size(); i++)
		{
			HashMap prop = (HashMap) props.get(i);
			// Matched on the name entry; the first match wins.
			if (dd(key).equals(prop.get(dd("PRICING_PROP_NAME_KEY"))))
				return prop;
		}
		// fail throws, so null is never returned.
		fail(key + " not in " + props);
		return null;
	}

	static Object value(ArrayList props, String key)
	{
		// null when the property has no value; assertNull relies on this.
		return prop(props, key).get(dd("PRICING_PROP_VALUE_KEY"));
	}

	static String formatted(ArrayList props, String key)
	{
		return (String) prop(props, key).get(dd("PRICING_PROP_STRING_VALUE_KEY"));
	}

	/** The computed price of each pricing info, by the object ID of its base price.
	 */
	static HashMap computedPrices(ArrayList pricingInfos)
	{
		// Keyed by base price, so two infos of the same base price would leave only the last.
		HashMap prices = new HashMap();
		for (int i = 0; i < pricingInfos.size(); i++)
		{
			CDMSvcPricingInfo pInfo = (CDMSvcPricingInfo) pricingInfos.get(i);
			prices.put(pInfo.getWrappedBasePrice(), value(pInfo.getLoadedPricingInfoList(), "PRICING_COMPUTED_PRICE_PROP_DDNAME"));
		}
		return prices;
	}

	static HashMap prices(Object[] idsAndPrices)
	{
		HashMap prices = new HashMap();
		for (int i = 0; i < idsAndPrices.length; i += 2)
			prices.put(idsAndPrices[i], idsAndPrices[i + 1]);
		return prices;
	}

	interface Call
	{
		void run() throws Exception;
	}

	/** Asserts that the call fails with a message holding each of the messages of the keys.
	 */
	static void assertFails(Call call, String[] messageKeys) throws Exception
	{
		try
		{
			call.run();
			fail("no exception, expected " + Arrays.asList(messageKeys));
		}
		catch (CDMSvcException e)
		{
			for (int i = 0; i < messageKeys.length; i++)
				assertTrue(e.getMessage(), e.getMessage().contains(CDMSvcStrings.getString(messageKeys[i])));
		}
	}
}
