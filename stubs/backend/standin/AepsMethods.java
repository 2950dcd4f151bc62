// The stand-in's server methods for AEPS, Aadhaar pay, settlement and the nornenix module.
package standin;

final class AepsMethods {

    private AepsMethods() {
    }

    static void register(Backend b) {
    }
}
