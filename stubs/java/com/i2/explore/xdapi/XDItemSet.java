/*
 * Stand-in of i2's XDAPI client (com.i2.explore.xdapi), written from this project's calls alone.
 * Not i2's code: see stubs/ in the README.
 */
package com.i2.explore.xdapi;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

/** The result of a form's query.
 */
public class XDItemSet
{
	private XDForm form;
	private Vector items = null;

	XDItemSet(XDForm form)
	{
		this.form = form;
	}

	/** Runs the form's query and returns the number of rows found.
	 */
	public int executeQuery() throws XDException
	{
		items = new Vector();
		for (int i = 0; i < form.xdClass.rows.size(); i++)
		{
			HashMap row = (HashMap) form.xdClass.rows.get(i);
			if (form.accepts(row))
				items.add(new XDItem(form, row));
		}
		return items.size();
	}

	private Vector items() throws XDException
	{
		if (items == null)
			executeQuery();
		return items;
	}

	public int getNumberOfRows() throws XDException
	{
		return items().size();
	}

	public int getTotalItemCount() throws XDException
	{
		return items().size();
	}

	public int getNumberOfColumns()
	{
		return form.columns.size();
	}

	public XDForm getXDForm()
	{
		return form;
	}

	public XDItem getXDItem(int row) throws XDException
	{
		return (XDItem) items().get(row);
	}

	public String getStringValue(int row, XDFormProperty prop) throws XDException
	{
		return getXDItem(row).getStringValue(prop);
	}

	/** The items found, running the query when it has not run.
	 */
	public Enumeration allItems() throws XDException
	{
		return items().elements();
	}
}
