package c5277_configuration;

/* Stand-in for the CIP host's record that closes a block of the form. */
public class BlockendCR extends ConfigurationRecord {

    public BlockendCR(final int _id) {
        super(_id, null, null);
    }
}
