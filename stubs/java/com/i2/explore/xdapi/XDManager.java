/*
 * Stand-in of i2's XDAPI client (com.i2.explore.xdapi), written from this project's calls alone.
 * Not i2's code: see stubs/ in the README.
 */
package com.i2.explore.xdapi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/** Opens connections. The data set of a DB label is the text file LABEL.dataset
 * on the classpath (stubs/data).
 */
public class XDManager
{
	public static XDConnection createXDConnection(XDConfigEntry config, String uid, String pwd)
			throws XDException
	{
		String label = config.getDBLabel();
		InputStream in = XDManager.class.getResourceAsStream("/" + label + ".dataset");
		if (in == null)
			throw new XDException("Unknown DB label: " + label);
		try
		{
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			try
			{
				return new XDConnection(label, reader);
			}
			finally
			{
				reader.close();
			}
		}
		catch (IOException e)
		{
			throw new XDException("Unable to read the data set " + label + ": " + e.getMessage());
		}
	}
}
