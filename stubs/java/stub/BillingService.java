// Stand-in for the store's billing service: it owns no purchase unless a test's own call adds one.
package stub;

import java.util.HashSet;
import java.util.Set;

public final class BillingService {
    private static final Set<String> OWNED = new HashSet<>();

    private BillingService() {
    }

    public static synchronized void addPurchase(String sku, String receipt) {
        OWNED.add(sku + "/" + receipt);
    }

    public static synchronized void consume(String sku, String receipt) {
        if (!OWNED.remove(sku + "/" + receipt)) {
            throw new IllegalStateException("Billing refused to consume " + sku + ": item not owned");
        }
    }
}
