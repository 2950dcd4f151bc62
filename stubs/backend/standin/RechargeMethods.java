// The stand-in's server methods for prepaid, DTH and postpaid recharge, operators, circles, last recharges, transaction status and report.
package standin;

final class RechargeMethods {

    private RechargeMethods() {
    }

    static void register(Backend b) {
    }
}
