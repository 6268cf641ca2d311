package com.i2.srm.cdm.api.pricing;

import com.i2.explore.xdapi.XDException;

/** A PriceBreak discriminates between qty and amt price breaks.
  * <br>For qty based breaks (isQty == true),
  * the break is matched against the order quantity.
  * <br>For amt based breaks (isQty == false), the break is 
  * matched against the order amount.
  */
public interface CDMSvcPriceBreak
{
	/**
	 * isQty chooses what orderQty is matched against: an order quantity when true, an order amount
	 * when false.
	 */
	public boolean isSelected(double orderQty, boolean isQty)
												throws XDException;
}
