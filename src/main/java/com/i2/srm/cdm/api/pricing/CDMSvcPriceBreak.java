package com.i2.srm.cdm.api.pricing;

import com.i2.explore.xdapi.XDException;

/** A PriceBreak discriminates between qty and amt price breaks.
  * <br>For qty based breaks (isAmtPriceBreak == false),
  * the break is matched against the order quantity.
  * <br>For amt based breaks (isAmtPriceBreak == true), the break is 
  * matched against the order amount.
  */
public interface CDMSvcPriceBreak
{
	public boolean isSelected(double orderQty, boolean isAmtPriceBreak)
												throws XDException;
}
