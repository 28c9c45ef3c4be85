package c5277_configuration;

/* Stand-in for the CIP host's record of a text value, shown with the pattern that it should match. */
public class TextfieldCR extends ConfigurationRecord {

    public TextfieldCR(final int _id, final String _title, final String _value, final String _pattern) {
        super(_id, _title + " " + _pattern, _value);
    }
}
