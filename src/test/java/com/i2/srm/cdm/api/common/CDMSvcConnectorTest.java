/*
 * Exercises the connector built on an XD connection: whether it reports pricing services, the
 * pricing and org managers it hands back, its refusal of a null connection, and how the pricing
 * manager's setResourceLocale overloads switch the messages that CDMSvcStrings returns. The locale
 * is set through static CDMSvcStrings calls, so it outlives a single test.
 */
package com.i2.srm.cdm.api.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.i2.explore.xdapi.XDConfigEntry;
import com.i2.explore.xdapi.XDManager;
import com.i2.srm.cdm.api.pricing.CDMSvcPricingManager;
import com.i2.srm.cdm.api.pricing.test.TestSvcConnector;
import com.i2.srm.cdm.util.CDMSvcException;
import com.i2.srm.cdm.util.CDMSvcStrings;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;

public class CDMSvcConnectorTest
{
	/**
	 * Runs after every test, failed ones included, so a French locale left behind by a locale test
	 * cannot change the expected messages of the tests that follow.
	 */
	@After
	public void backToTheDefaultMessages()
	{
		CDMSvcStrings.setResourceLocale(Locale.ROOT);
	}

	@Test
	public void connectsAndHandsBackTheServices() throws Exception
	{
		CDMSvcConnector connector = new CDMSvcConnector(new TestSvcConnector().getXDConnection());
		assertTrue(connector.hasPricingServices());
		assertEquals(3, connector.getPricingManager().getSupportedPriceTypes().size());
		assertEquals("ACME-M-7", connector.getOrgManager().getOrgIDAlias("167091").get(0));
	}

	@Test
	public void noPricingServicesWithoutTheBasePriceClass() throws Exception
	{
		CDMSvcConnector connector = new CDMSvcConnector(
				XDManager.createXDConnection(new XDConfigEntry("NOPRICE", "localhost"), "uid", "pwd"));
		assertFalse(connector.hasPricingServices());
	}

	@Test
	public void refusesANullConnection()
	{
		try
		{
			new CDMSvcConnector(null);
			fail();
		}
		catch (CDMSvcException e)
		{
			assertEquals(CDMSvcStrings.getString("nullConnection"), e.getMessage());
		}
	}

	@Test
	public void setResourceLocaleSwitchesTheMessages() throws Exception
	{
		CDMSvcPricingManager pricingManager = new CDMSvcConnector(new TestSvcConnector().getXDConnection()).getPricingManager();
		String english = CDMSvcStrings.getString("nullConnection");

		// Each overload is tried in turn: language only, then language and country, then language,
		// country and variant. The calls alternate French and English, and an empty country or
		// variant is accepted as long as a language is given.
		pricingManager.setResourceLocale("fr");
		assertTrue(CDMSvcStrings.getString("nullConnection").startsWith("Aucune"));
		pricingManager.setResourceLocale("en", "");
		assertEquals(english, CDMSvcStrings.getString("nullConnection"));
		pricingManager.setResourceLocale("fr", "CA");
		assertTrue(CDMSvcStrings.getString("nullConnection").startsWith("Aucune"));
		pricingManager.setResourceLocale("en", "US", "");
		assertEquals(english, CDMSvcStrings.getString("nullConnection"));
		pricingManager.setResourceLocale("fr", "CA", "QC");
		assertTrue(CDMSvcStrings.getString("nullConnection").startsWith("Aucune"));
	}

	@Test
	public void setResourceLocaleRefusesNoLanguage() throws Exception
	{
		CDMSvcPricingManager pricingManager = new CDMSvcConnector(new TestSvcConnector().getXDConnection()).getPricingManager();
		// Each row is one call, and its length picks the overload. The language is always null or
		// empty, while a country and a variant are supplied to show that they do not make up for a
		// missing language.
		String[][] calls = {{null}, {"", "GB"}, {null, "GB", "WIN"}};
		for (int i = 0; i < calls.length; i++)
		{
			try
			{
				if (calls[i].length == 1)
					pricingManager.setResourceLocale(calls[i][0]);
				else if (calls[i].length == 2)
					pricingManager.setResourceLocale(calls[i][0], calls[i][1]);
				else
					pricingManager.setResourceLocale(calls[i][0], calls[i][1], calls[i][2]);
				// Reached only if the call did not throw; the AssertionError from fail is not a
				// CDMSvcException, so it escapes the catch and the test fails.
				fail();
			}
			catch (CDMSvcException e)
			{
				assertEquals(CDMSvcStrings.getString("nullInputSpecified"), e.getMessage());
			}
		}
	}
}
