// The stand-in's server methods for wallet top-up, collection and wallet transfer.
package standin;

final class WalletMethods {

    private WalletMethods() {
    }

    static void register(Backend b) {
    }
}
