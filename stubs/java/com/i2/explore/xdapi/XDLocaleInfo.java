/*
 * Stand-in of i2's XDAPI client (com.i2.explore.xdapi), written from this project's calls alone.
 * Not i2's code: see stubs/ in the README.
 */
package com.i2.explore.xdapi;

import java.util.Locale;

/** The locale of the connected user.
 */
public class XDLocaleInfo
{
	private Locale locale;

	XDLocaleInfo(Locale locale)
	{
		this.locale = locale;
	}

	public Locale getLocale()
	{
		return locale;
	}
}
