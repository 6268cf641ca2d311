package com.i2.srm.cdm.api.pricing;

import com.i2.explore.xdapi.XDItem;
import com.i2.srm.cdm.util.CDMSvcException;

/** A Promotion is pointed to by a price point.
  * This may be a promotional discount, 
  * discount-%, offering with no-price, etc.
  * 
  * <br>getPointedToBasePrice() returns an XDItem for the
  * base price to which this promotion points.
  */
public interface CDMSvcPricingPromotion
{
	public String getPromotionDiscountType() throws CDMSvcException;

	public double getPromotionDiscountAmount() throws CDMSvcException;

	public String getPromotionName();
	
	public String getPromotionBannerURL();
	
	public XDItem getPointedToBasePrice();
}
