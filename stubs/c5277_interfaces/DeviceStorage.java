package c5277_interfaces;

/* Stand-in for the CIP host's storage of a device; the driver keeps nothing in it. */
public interface DeviceStorage {
}
