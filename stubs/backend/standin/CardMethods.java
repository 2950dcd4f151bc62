// The stand-in's server methods for credit-card bill pay.
package standin;

final class CardMethods {

    private CardMethods() {
    }

    static void register(Backend b) {
    }
}
