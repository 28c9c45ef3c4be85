package c5277_interfaces.enums;

/* Stand-in for the CIP host's results of a driver's call. */
public enum EProcResult {
    OK, INVALID_DATA, REJECTED, UNSUPPORTED, FAULT
}
