// The stand-in's server methods for payment-gateway and QR reports.
package standin;

final class GatewayReportMethods {

    private GatewayReportMethods() {
    }

    static void register(Backend b) {
    }
}
