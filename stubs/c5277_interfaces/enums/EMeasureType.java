package c5277_interfaces.enums;

/* Stand-in for the CIP host's measure types; a measure's key is its channel's bit or'd with getId(). */
public enum EMeasureType {
    DATA_PORT, TEMPERATURE, RELATIVE_HUMIDITY;

    public int getId() {
        return ordinal() + 1;
    }
}
