package c5277_configuration;

/* Stand-in for the CIP host's record that opens a titled block of the form. */
public class BlockstartCR extends ConfigurationRecord {

    public BlockstartCR(final int _id, final String _title, final boolean _expanded) {
        super(_id, _title, null);
    }
}
