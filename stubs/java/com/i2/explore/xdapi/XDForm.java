/*
 * Stand-in of i2's XDAPI client (com.i2.explore.xdapi), written from this project's calls alone.
 * Not i2's code: see stubs/ in the README.
 */
package com.i2.explore.xdapi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/** A form of a class: its properties as columns, in the order the data set declares them.
 * The criteria set on its properties, on its helper form and on its object ID restrict its query.
 */
public class XDForm
{
	XDClass xdClass;
	private String name;
	ArrayList columns = new ArrayList();
	private String objectID = null;
	private XDForm helperForm = null;

	XDForm(XDClass xdClass, String name, boolean withRelatedPointers)
	{
		this.xdClass = xdClass;
		this.name = name;
		for (int i = 0; i < xdClass.props.size(); i++)
			columns.add(new XDFormProperty((XDFormProperty) xdClass.props.get(i), null, null));
		if (!withRelatedPointers)
			return;
		// the OBJ_ID of each class that points at this class, owned by that class
		for (Iterator it = xdClass.xdConn.classes.values().iterator(); it.hasNext();)
		{
			XDClass related = (XDClass) it.next();
			for (int i = 0; i < related.props.size(); i++)
			{
				XDFormProperty prop = (XDFormProperty) related.props.get(i);
				if (xdClass.getDBName().equals(prop.pointedClass))
				{
					columns.add(new XDFormProperty(related.getProperty("OBJ_ID"), null, prop.getDBName()));
					break;
				}
			}
		}
	}

	public String getLabel()
	{
		return name;
	}

	/** Returns the property of the given DB name, null for an unknown or null name.
	 */
	public XDFormProperty getXDFormPropertyByDBName(String dbName) throws XDException
	{
		for (int i = 0; i < columns.size(); i++)
		{
			XDFormProperty prop = (XDFormProperty) columns.get(i);
			if (!prop.isRelatedPointer() && prop.getDBName().equals(dbName))
				return prop;
		}
		return null;
	}

	/** Restricts the query to the object of the given ID; null or empty: no restriction.
	 */
	public void setObjectIDProperty(String objectID) throws XDException
	{
		this.objectID = objectID;
	}

	/** The helper form: criteria set on it restrict this form's query.
	 */
	public XDForm getHelperXDForm() throws XDException
	{
		if (helperForm == null)
			helperForm = new XDForm(xdClass, name, false);
		return helperForm;
	}

	public XDItemSet getXDItemSet()
	{
		return new XDItemSet(this);
	}

	boolean accepts(HashMap row)
	{
		if ((objectID != null) && !objectID.equals("") && !objectID.equals(row.get("OBJ_ID")))
			return false;
		for (int i = 0; i < columns.size(); i++)
		{
			if (!((XDFormProperty) columns.get(i)).accepts(row))
				return false;
		}
		return (helperForm == null) || helperForm.accepts(row);
	}
}
