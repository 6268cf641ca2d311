package com.i2.srm.cdm.api.pricing;

/**
 * An interface that encapsulates an item availability: whether it is in stock,
 * its quantity on hand and its lead time.
 */
public interface CDMSvcPricingItemAvailability
{
	/**The value denoting whether an item's inventory is in STOCK.
	 */
	abstract boolean isInStock();
	
	/**The quantity of an item presently available for fulfillment.
	 */
	abstract double getQtyOnHand();

	/**The time between the order for an item 
	 * and its delivery.
	 */
	abstract String getLeadTime();
}
