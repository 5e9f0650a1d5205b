package com.veltaren.android.controller;

import javax.inject.Inject;
import javax.inject.Singleton;

import stub.BillingService;

/**
 * Singleton in the graph.
 */
@Singleton
public class PaymentController {
    @Inject
    public PaymentController() {
    }

    /**
     * Consumes the purchase; throws when the billing service refuses.
     */
    public void consume(String sku, String receipt) {
        // Throws when the service refuses; the caller has to handle that.
        BillingService.consume(sku, receipt);
    }
}
