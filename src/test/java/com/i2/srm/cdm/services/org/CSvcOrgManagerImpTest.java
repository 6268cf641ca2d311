/*
 * Checks the three getOrgIDAlias overloads of the org manager against the test connection: ID
 * only; ID plus org object ID; and ID, org object ID and domain. A fresh manager is connected
 * before each test. Every expected failure is a CDMSvcException whose message starts with the
 * unableToGetOrgAlias text and ends with the text of the specific cause.
 */
package com.i2.srm.cdm.services.org;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.i2.srm.cdm.api.common.CDMSvcConnector;
import com.i2.srm.cdm.api.org.CSvcOrgManager;
import com.i2.srm.cdm.api.pricing.test.TestSvcConnector;
import com.i2.srm.cdm.util.CDMSvcException;
import com.i2.srm.cdm.util.CDMSvcStrings;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

public class CSvcOrgManagerImpTest
{
	private CSvcOrgManager orgManager;

	@Before
	public void connect() throws Exception
	{
		orgManager = new CDMSvcConnector(new TestSvcConnector().getXDConnection()).getOrgManager();
	}

	@Test
	public void itemToOrgRowGivesTheAliasesOfItsOrg() throws Exception
	{
		// manufacturer row: the alias the item's creator gave the org in domain M
		assertEquals(Arrays.asList("ACME-M-7"), orgManager.getOrgIDAlias("167091"));
		// supplier row: both aliases of the item's creator in domain S, not another creator's
		assertEquals(Arrays.asList("GLX-001", "GLX-002"), orgManager.getOrgIDAlias("167085"));
		// enterprise row: the org's internal aliases
		assertEquals(Arrays.asList("INT-0001"), orgManager.getOrgIDAlias("184008"));
	}

	@Test
	public void itemAndOrgGiveTheAliasesInTheItemsOrTheGivenDomain() throws Exception
	{
		assertEquals(Arrays.asList("ACME-M-7"), orgManager.getOrgIDAlias("5002", "100"));
		assertEquals(Arrays.asList("INT-0100"), orgManager.getOrgIDAlias("5020", "100"));
		assertEquals(Arrays.asList("ACME-S-3"), orgManager.getOrgIDAlias("5001", "100", "S"));
	}

	@Test
	public void errorsAreWrappedInUnableToGetOrgAlias() throws Exception
	{
		// An empty ID, org object ID or domain is refused as missing input, wherever it appears in
		// the argument list.
		assertFails("nullInputSpecified", "", null, null);
		assertFails("nullInputSpecified", "5001", "", null);
		assertFails("nullInputSpecified", "5001", "100", "");
		assertFails("noObjectFoundForID", "999999", null, null);
		assertFails("noObjectFoundForID", "999999", "100", null);
		assertFails("noObjectFoundForID", "999999", "100", "M");
		// org 104 has no reference rows, external or internal
		assertFails("failedToRetrieveAnyData", "167160", null, null);
		assertFails("failedToRetrieveAnyData", "184012", null, null);
	}

	private void assertFails(String messageKey, String id, String orgObjID, String domain)
	{
		try
		{
			// Here null arguments only choose the overload: a null orgObjID means the one-argument
			// call, and a null domain means the two-argument call.
			if (orgObjID == null)
				orgManager.getOrgIDAlias(id);
			else if (domain == null)
				orgManager.getOrgIDAlias(id, orgObjID);
			else
				orgManager.getOrgIDAlias(id, orgObjID, domain);
			// The ID is used as the failure message, so an unexpected success shows which input
			// caused it.
			fail(id);
		}
		catch (CDMSvcException e)
		{
			// Checking the prefix and suffix separately lets the test pass whatever text the
			// wrapper places between the outer and the inner message.
			assertTrue(e.getMessage(), e.getMessage().startsWith(CDMSvcStrings.getString("unableToGetOrgAlias")));
			assertTrue(e.getMessage(), e.getMessage().endsWith(CDMSvcStrings.getString(messageKey)));
		}
	}
}
