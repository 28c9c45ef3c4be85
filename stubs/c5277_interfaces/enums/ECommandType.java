package c5277_interfaces.enums;

/* Stand-in for the CIP host's command types; the driver supports none. */
public enum ECommandType {
}
