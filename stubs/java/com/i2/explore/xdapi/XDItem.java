/*
 * Stand-in of i2's XDAPI client (com.i2.explore.xdapi), written from this project's calls alone.
 * Not i2's code: see stubs/ in the README.
 */
package com.i2.explore.xdapi;

import java.util.HashMap;

/** A row found by a form's query. Two items are equal when they are the same row of the same class.
 */
public class XDItem extends XDObject
{
	private XDForm form;
	private HashMap row;

	XDItem(XDForm form, HashMap row)
	{
		super((String) row.get("OBJ_ID"));
		this.form = form;
		this.row = row;
	}

	public XDForm getXDForm() throws XDException
	{
		return form;
	}

	public int getNumberOfColumns()
	{
		return form.columns.size();
	}

	public String getColumnDBName(int column)
	{
		return ((XDFormProperty) form.columns.get(column)).getDBName();
	}

	/** The property of the column, whose string value is this item's value.
	 */
	public XDFormProperty getXDFormProperty(int column) throws XDException
	{
		XDFormProperty prop = (XDFormProperty) form.columns.get(column);
		XDFormProperty valued = new XDFormProperty(prop, null, null);
		valued.setStringValue(prop.valueIn(row));
		return valued;
	}

	public String getStringValue(int column) throws XDException
	{
		return ((XDFormProperty) form.columns.get(column)).valueIn(row);
	}

	public String getStringValue(XDFormProperty prop) throws XDException
	{
		return (prop == null) ? null : prop.valueIn(row);
	}

	public XDValue getXDValue(XDFormProperty prop) throws XDException
	{
		return new XDValue(getStringValue(prop));
	}

	/** The object the pointer property points to.
	 */
	public XDObject getPointerValue(XDFormProperty prop) throws XDException
	{
		return new XDObject(getStringValue(prop));
	}

	/** For a row of a class of units of measure, its unit; else null.
	 */
	public XDObject getMetamodelXDObject() throws XDException
	{
		if (form.xdClass.uomProps == null)
			return null;
		String[] values = new String[4];
		for (int i = 0; i < 4; i++)
			values[i] = (String) row.get(form.xdClass.uomProps[i]);
		return new XDUOM(getObjectID(), values[0], values[1], values[2], values[3]);
	}

	public boolean equals(Object other)
	{
		return (other instanceof XDItem)
				&& ((XDItem) other).form.xdClass == form.xdClass
				&& String.valueOf(getObjectID()).equals(((XDItem) other).getObjectID());
	}

	public int hashCode()
	{
		return String.valueOf(getObjectID()).hashCode();
	}
}
