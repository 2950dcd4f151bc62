// Stand-in for the Fast Android Networking library (not the library itself).
package com.androidnetworking.common;

public enum Priority {
    LOW, MEDIUM, HIGH, IMMEDIATE
}
