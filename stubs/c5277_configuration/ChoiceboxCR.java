package c5277_configuration;

import java.util.Map;

/* Stand-in for the CIP host's record whose value is one of the choices' keys. */
public class ChoiceboxCR extends ConfigurationRecord {

    public ChoiceboxCR(final int _id, final String _title, final String _value, final Map<String, String> _choices) {
        super(_id, _title + " " + _choices, _value);
    }
}
