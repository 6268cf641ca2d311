package com.i2.srm.cdm.api.pricing;

/** <b>Enum Type:<br>PricingMethod</b> that encapculates different types
  * of Pricing Method supported for a pricing type -
  * like <br>UnitPrice, QuantityPerOrder, 
  * QuanityAccumulative, AmountPerOrder, and AmountAccumulative
  */
public class CDMSvcPricingMethodENC
{
	public static final CDMSvcPricingMethodENC UNIT_PRICE = 
		new CDMSvcPricingMethodENC("UNIT_PRICE");

	public static final CDMSvcPricingMethodENC QTY_PER_ORDER = 
		new CDMSvcPricingMethodENC("QTY_PER_ORDER");

	public static final CDMSvcPricingMethodENC QTY_ACCUM = 
		new CDMSvcPricingMethodENC("QTY_ACCUM");

	public static final CDMSvcPricingMethodENC AMT_PER_ORDER = 
		new CDMSvcPricingMethodENC("AMT_PER_ORDER");

	public static final CDMSvcPricingMethodENC AMT_ACCUM = 
		new CDMSvcPricingMethodENC("AMT_ACCUM");

	private String pricingMethod;

	private CDMSvcPricingMethodENC(String pricingMethod)
	{
		this.pricingMethod = pricingMethod;
	}

	public String toString()
	{
		return pricingMethod;
	}
}
