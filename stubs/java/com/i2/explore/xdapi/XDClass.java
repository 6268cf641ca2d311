/*
 * Stand-in of i2's XDAPI client (com.i2.explore.xdapi), written from this project's calls alone.
 * Not i2's code: see stubs/ in the README.
 */
package com.i2.explore.xdapi;

import java.util.ArrayList;
import java.util.HashMap;

/** A class of the data set: its properties, its form names and its rows.
 */
public class XDClass
{
	XDConnection xdConn;
	private String dbName;
	ArrayList props = new ArrayList();
	ArrayList formNames = new ArrayList();
	ArrayList rows = new ArrayList();
	/** For a class of units of measure: its name, label, type and rate properties.
	 */
	String[] uomProps = null;

	XDClass(XDConnection xdConn, String dbName)
	{
		this.xdConn = xdConn;
		this.dbName = dbName;
		formNames.add("DEFAULT");
	}

	public String getDBName()
	{
		return dbName;
	}

	public XDForm getDefaultXDForm() throws XDException
	{
		return getXDFormByName("DEFAULT");
	}

	/** Returns a new form of the given name, null when the class has no form of that name.
	 */
	public XDForm getXDFormByName(String name) throws XDException
	{
		return getXDFormByName(name, null);
	}

	public XDForm getXDFormByName(String name, XDFormOptions options) throws XDException
	{
		if (!formNames.contains(name))
			return null;
		return new XDForm(this, name, (options != null) && options.autoGenerateRelatedPointer);
	}

	XDFormProperty getProperty(String name)
	{
		for (int i = 0; i < props.size(); i++)
		{
			XDFormProperty prop = (XDFormProperty) props.get(i);
			if (prop.getDBName().equals(name))
				return prop;
		}
		return null;
	}

	HashMap findRow(String objID)
	{
		for (int i = 0; i < rows.size(); i++)
		{
			HashMap row = (HashMap) rows.get(i);
			if (objID.equals(row.get("OBJ_ID")))
				return row;
		}
		return null;
	}
}
