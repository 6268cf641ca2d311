package com.i2.srm.cdm.api.pricing.test;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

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
}
