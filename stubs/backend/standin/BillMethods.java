// The stand-in's server methods for utility bill payment and the offline services report.
package standin;

final class BillMethods {

    private BillMethods() {
    }

    static void register(Backend b) {
    }
}
