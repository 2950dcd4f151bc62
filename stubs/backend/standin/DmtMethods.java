// The stand-in's server methods for PayScript and Easebuzz money transfer.
package standin;

final class DmtMethods {

    private DmtMethods() {
    }

    static void register(Backend b) {
    }
}
