/*
 * Declares access to the pricing data for a set of items: related object IDs, a promotion, price
 * breaks and an order quantity, the only value with a setter.
 */
package com.i2.srm.cdm.api.pricing;

import com.i2.srm.cdm.util.CDMSvcException;

import java.util.ArrayList;

/** CDMSvcPricingInfo is an object that encapsulates the pricing
  * information for a set of input items.
  */
public interface CDMSvcPricingInfo
{
	public ArrayList getLoadedPricingInfoList();

	/**
	 * Unlike the ID getters, this and getPriceBreaks declare the checked CDMSvcException, so
	 * callers must catch or rethrow it.
	 */
	public CDMSvcPricingPromotion getPromotion() throws CDMSvcException ;

	/**
	 * Returns a raw ArrayList, so callers must cast its elements.
	 */
	public ArrayList getPriceBreaks() throws CDMSvcException ;

	public String getEntItemToEntOrgObjectID();

	public String getManufItemToManufOrgObjectID();

	public String getSuppItemToSuppOrgObjectID();

	public String getManufacturerObjID();

	public String getPromoObjID();

	public String getSupplierObjID();

	public String getShipFromObjID();

	public String getShipToObjID();

	public double getOrderQuantity();

	public String getWrappedBasePrice();

	public void setOrderQuantity(double orderQuantity);
}
