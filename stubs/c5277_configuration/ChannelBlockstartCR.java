package c5277_configuration;

/* Stand-in for the CIP host's record that opens the block of one measure, named by its key. */
public class ChannelBlockstartCR extends ConfigurationRecord {

    public ChannelBlockstartCR(final int _id, final String _channelKey) {
        super(_id, "channel " + _channelKey, null);
    }
}
