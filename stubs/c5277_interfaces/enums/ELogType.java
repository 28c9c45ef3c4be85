package c5277_interfaces.enums;

/* Stand-in for the CIP host's log levels. */
public enum ELogType {
    ERR, WRN
}
