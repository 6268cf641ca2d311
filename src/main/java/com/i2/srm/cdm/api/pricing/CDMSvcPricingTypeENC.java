package com.i2.srm.cdm.api.pricing;

import java.util.Vector;

/** Enumeration describing available pricing types and 
 * the corresponding pricing methods that are valid for 
 * this pricing type.
 * <br>Three pricing types are supported - LIST, PROMOTION, 
 * and CONTRACT.
 * <br>The corresponding <i>valid</i> pricing methods are:
 * <p><br><b>LIST:</b><br>UnitPrice, QuantityPerOrder, AmountPerOrder
 * <p><br><b>PROMOTION:</b><br>UnitPrice, QuantityPerOrder, AmountPerOrder
 * <p><br><b>CONTRACT:</b><br>UnitPrice, QuantityPerOrder, QuanityAccumulative, 
 * AmountPerOrder, AmountAccumulative
 */
public class CDMSvcPricingTypeENC
{
	public static final CDMSvcPricingTypeENC LIST = 
		new CDMSvcPricingTypeENC("LIST", CDMSvcPricingMethodENC.UNIT_PRICE, 
			CDMSvcPricingMethodENC.QTY_PER_ORDER, 
			CDMSvcPricingMethodENC.AMT_PER_ORDER, null, null);

	public static final CDMSvcPricingTypeENC PROMOTION = 
		new CDMSvcPricingTypeENC("PROMOTION", 
			CDMSvcPricingMethodENC.UNIT_PRICE, 
			CDMSvcPricingMethodENC.QTY_PER_ORDER, 
			CDMSvcPricingMethodENC.AMT_PER_ORDER, null, null);

	public static final CDMSvcPricingTypeENC CONTRACT = 
		new CDMSvcPricingTypeENC("CONTRACT",
			CDMSvcPricingMethodENC.UNIT_PRICE, 
			CDMSvcPricingMethodENC.QTY_PER_ORDER, 
			CDMSvcPricingMethodENC.QTY_ACCUM, 
			CDMSvcPricingMethodENC.AMT_PER_ORDER, 
			CDMSvcPricingMethodENC.AMT_ACCUM);

	private String pricingType;
	private Vector pricingMethods = new Vector();

	private CDMSvcPricingTypeENC(String type, 
		CDMSvcPricingMethodENC pricingMethod1, 
		CDMSvcPricingMethodENC pricingMethod2, 
		CDMSvcPricingMethodENC pricingMethod3, 
		CDMSvcPricingMethodENC pricingMethod4, 
		CDMSvcPricingMethodENC pricingMethod5)
	{
		pricingType = type;

		if (pricingMethod1 != null)
			pricingMethods.add(pricingMethod1);
		if (pricingMethod2 != null)
			pricingMethods.add(pricingMethod2);
		if (pricingMethod3 != null)
			pricingMethods.add(pricingMethod3);
		if (pricingMethod4 != null)
			pricingMethods.add(pricingMethod4);
		if (pricingMethod5 != null)
			pricingMethods.add(pricingMethod5);
	}

	public Vector getAvailablePricingMethods()
	{
		return pricingMethods;
	}

	public String toString()
	{
		return pricingType;
	}
}
