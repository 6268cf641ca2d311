/*
 * Stand-in of i2's XDAPI client (com.i2.explore.xdapi), written from this project's calls alone.
 * Not i2's code: see stubs/ in the README.
 */
package com.i2.explore.xdapi;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;

/** A connection to a data set held in memory. The data set is read from lines of text:
 * <br>class NAME                   starts a class (every class has the form DEFAULT)
 * <br>form NAME [NAME ...]         more form names of the class
 * <br>prop NAME TYPE [PRECISION]   a property: BOOLEAN, DATE, FLOAT, INTEGER, STRING or TIMESTAMP
 * <br>prop NAME -> CLASS           a pointer property, holding the OBJ_ID of a row of CLASS
 * <br>uom NAME LABEL TYPE RATE     the class holds units of measure: the properties of their name,
 *                                  label, type and rate (the worth of one unit in its type's base unit)
 * <br>row PROP=value PROP=value    a row; a property left out is empty
 * <br>Blank lines and lines starting with # are skipped. Dates are written yyyy-MM-dd.
 */
public class XDConnection
{
	private String dbLabel;
	LinkedHashMap classes = new LinkedHashMap();

	XDConnection(String dbLabel, BufferedReader in) throws IOException, XDException
	{
		this.dbLabel = dbLabel;
		XDClass xdClass = null;
		String line;
		while ((line = in.readLine()) != null)
		{
			line = line.trim();
			if (line.equals("") || line.startsWith("#"))
				continue;
			String[] words = line.split("\\s+");
			if (words[0].equals("class"))
			{
				xdClass = new XDClass(this, words[1]);
				classes.put(words[1], xdClass);
			}
			else if (words[0].equals("form"))
			{
				for (int i = 1; i < words.length; i++)
					xdClass.formNames.add(words[i]);
			}
			else if (words[0].equals("prop") && words[2].equals("->"))
			{
				xdClass.props.add(new XDFormProperty(xdClass, words[1], XDDataTypeENC.STRING, -1, words[3]));
			}
			else if (words[0].equals("prop"))
			{
				int precision = (words.length > 3) ? Integer.parseInt(words[3]) : -1;
				xdClass.props.add(new XDFormProperty(xdClass, words[1], XDDataTypeENC.forName(words[2]), precision, null));
			}
			else if (words[0].equals("uom"))
			{
				xdClass.uomProps = new String[] {words[1], words[2], words[3], words[4]};
			}
			else if (words[0].equals("row"))
			{
				HashMap row = new HashMap();
				String[] values = line.substring(3).trim().split("\\s+(?=[A-Za-z0-9_]+=)");
				for (int i = 0; i < values.length; i++)
				{
					int eq = values[i].indexOf('=');
					row.put(values[i].substring(0, eq), values[i].substring(eq + 1).trim());
				}
				xdClass.rows.add(row);
			}
			else
			{
				throw new XDException(dbLabel + ": unknown line: " + line);
			}
		}
	}

	/** Returns the class of the given DB name, null when the data set has none.
	 */
	public XDClass getXDClassByDBName(String dbName) throws XDException
	{
		return (XDClass) classes.get(dbName);
	}

	public String getDBLabel()
	{
		return dbLabel;
	}

	public XDLocaleInfo getXDLocaleInfo()
	{
		return new XDLocaleInfo(Locale.getDefault());
	}

	public XDFormOptions getXDFormOptions()
	{
		return new XDFormOptions();
	}
}
