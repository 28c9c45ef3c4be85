package c5277_configuration;

/* Stand-in for the CIP host's configuration record: one line of a device's form, whose value the form sets. */
public abstract class ConfigurationRecord {

    private final int id;
    private final String title;
    private String value;

    protected ConfigurationRecord(final int _id, final String _title, final String _value) {
        id = _id;
        title = _title;
        value = _value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(final String _value) {
        value = _value;
    }

    @Override
    public String toString() {
        return id + " " + getClass().getSimpleName() + ((null == title) ? "" : " " + title)
                + ((null == value) ? "" : " = \"" + value + "\"");
    }
}
