// The stand-in's server methods for account, settings, support and complaints.
package standin;

final class AccountMethods {

    private AccountMethods() {
    }

    static void register(Backend b) {
    }
}
