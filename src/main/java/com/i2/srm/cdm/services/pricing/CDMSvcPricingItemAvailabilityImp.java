/*
 * Answers item availability queries with fixed values: always in stock, zero on hand, no lead
 * time.
 */
package com.i2.srm.cdm.services.pricing;

import com.i2.srm.cdm.api.pricing.CDMSvcPricingItemAvailability;

public class CDMSvcPricingItemAvailabilityImp implements CDMSvcPricingItemAvailability {

	public boolean isInStock() {
		return true;
	}

	public double getQtyOnHand() {
		return 0.0;
	}

	/**
	 * Callers receive null here, not an empty string.
	 */
	public String getLeadTime() {
		return null;
	}

}
