// The stand-in's server methods for Instant Payout and EKO money transfer.
package standin;

final class PayoutMethods {

    private PayoutMethods() {
    }

    static void register(Backend b) {
    }
}
