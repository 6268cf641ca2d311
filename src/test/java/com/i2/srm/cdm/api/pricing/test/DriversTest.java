package com.i2.srm.cdm.api.pricing.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.TreeSet;

import org.junit.Test;

/** Runs the project's own drivers as a user would, and reads what they print.
 */
public class DriversTest
{
	interface Driver
	{
		void run() throws Exception;
	}

	static String output(Driver driver) throws Exception
	{
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try
		{
			driver.run();
		}
		finally
		{
			System.setOut(out);
		}
		return printed.toString();
	}

	@Test
	public void testConnectorConnects() throws Exception
	{
		String printed = output(() -> TestConnector.main(new String[0]));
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
		assertEquals(new TreeSet(Arrays.asList("5001", "5002", "5005", "5010", "5021")), new TreeSet(items.keySet()));
		assertEquals("Item: GX-BOLT-10LA, Type: S", items.get("5010"));
	}
}
