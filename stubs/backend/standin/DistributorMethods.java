// The stand-in's server methods for distributor top-ups, debits, vouchers, registration, discount and earning reports.
package standin;

final class DistributorMethods {

    private DistributorMethods() {
    }

    static void register(Backend b) {
    }
}
