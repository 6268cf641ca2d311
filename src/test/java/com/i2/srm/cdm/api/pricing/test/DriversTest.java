/*
 * Runs the project's driver programs and checks what they print. The output helper points
 * System.out and System.err at one in-memory buffer, runs the driver, restores both streams and
 * returns the captured text. runsToItsEnd adds a check that the text never names CDMSvcException.
 * Most tests search that text for expected lines, while the data collector test inspects the map
 * the driver returns.
 */
package com.i2.srm.cdm.api.pricing.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.TreeSet;

import com.i2.srm.cdm.util.CDMSvcStrings;

import org.junit.Test;

/** Runs the project's own drivers as a user would, and reads what they print.
 */
public class DriversTest
{
	/**
	 * Lets lambdas that throw checked exceptions, such as main methods and runTest calls, be
	 * passed to output.
	 */
	interface Driver
	{
		void run() throws Exception;
	}

	static String output(Driver driver) throws Exception
	{
		PrintStream out = System.out;
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Both streams write to the same buffer, so an exception trace printed to standard error
		// is captured along with the normal output.
		System.setOut(new PrintStream(printed, true));
		System.setErr(new PrintStream(printed, true));
		try
		{
			driver.run();
		}
		finally
		{
			// Restored in finally, so a driver that throws does not leave the real streams
			// replaced for the tests that follow.
			System.setOut(out);
			System.setErr(err);
		}
		return printed.toString();
	}

	@Test
	public void testConnectorConnects() throws Exception
	{
		String printed = output(() -> TestConnector.main(new String[0]));
		// The captured text doubles as the assertion message, so a failure shows what the driver
		// actually printed.
		assertTrue(printed, printed.contains("Got XDConnection!"));
	}

	@Test
	public void helloWorld() throws Exception
	{
		String printed = output(() -> HelloWorldApp.main(new String[0]));
		assertTrue(printed.contains("Hello World!"));
	}

	@Test
	public void orgAliasDriverPrintsAnAliasForEachID() throws Exception
	{
		String printed = output(() -> new TestSvcGetOrgAlias().runTest());
		assertTrue(printed, printed.contains("THE ALIAS OBJECT ID IS: ACME-M-7"));
		assertTrue(printed, printed.contains("THE ALIAS OBJECT ID IS: GLX-001"));
	}

	@Test
	public void dataCollectorListsTheItemsEndingInLA() throws Exception
	{
		HashMap items = new TestSvcDataCollector().getItemObjID();
		// Wrapping both sides in TreeSets ignores the HashMap's iteration order, yet still
		// requires exactly these five IDs as keys.
		assertEquals(new TreeSet(Arrays.asList("5001", "5002", "5005", "5010", "5021")), new TreeSet(items.keySet()));
		assertEquals("Item: GX-BOLT-10LA, Type: S", items.get("5010"));
	}

	/** Asserts that the driver ran to its end: no exception was printed.
	 */
	static String runsToItsEnd(Driver driver) throws Exception
	{
		String printed = output(driver);
		assertFalse(printed, printed.contains("CDMSvcException"));
		return printed;
	}

	@Test
	public void pricingDriversRunToTheirEnd() throws Exception
	{
		runsToItsEnd(() -> new TestSvcGetPriceTypeForPI().runTest());
		runsToItsEnd(() -> new TestSvcGetCalculatedSubtotalsForPIs().runTest());
		runsToItsEnd(() -> new TestSvcGetPriceDetails().runTest());
		runsToItsEnd(() -> new TestSvcGetPriceBreaks().runTest());
	}

	@Test
	public void currencyDriversRunToTheirEnd() throws Exception
	{
		runsToItsEnd(() -> new TestSvcGetNormalizedCurrencyForPIs().runTest());
		runsToItsEnd(() -> new TestSvcGetLowestPriceForPI().runTest());
	}

	@Test
	public void pricingInfoDriverListsThePricesOfBothRequests() throws Exception
	{
		String printed = runsToItsEnd(() -> new TestSvcGetPricingInfoForPIAndType().runTest());
		assertTrue(printed, printed.contains("BASE PRICE OBJ ID: 300004"));
		assertTrue(printed, printed.contains("BASE PRICE OBJ ID: 300012"));
		assertFalse(printed, printed.contains("BASE PRICE OBJ ID: 300013"));
	}

	@Test
	public void validatePriceDriverEndsInItsIncompleteDataMessage() throws Exception
	{
		String printed = output(() -> new TestSvcValidatePrice().runTest());
		// This driver is expected to end in the incomplete-data error for the effective date, so
		// it uses output rather than runsToItsEnd, which would fail if the exception's class name
		// were printed.
		assertTrue(printed, printed.contains("effectiveDate::" + CDMSvcStrings.getString("incompleteData")));
	}

	@Test
	public void readmeExamplePrintsEachPricingInfo() throws Exception
	{
		String printed = runsToItsEnd(() -> TestSvcPrintPricingInfo.main(new String[0]));
		assertTrue(printed, printed.contains("BASE PRICE OBJ ID: 300002"));
		assertTrue(printed, printed.contains("computedPrice = 10.80"));
	}
}
