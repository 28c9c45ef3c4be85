package c5277_interfaces;

/* Stand-in for the CIP host's packet: the raw bytes that a device sent. */
public class Packet {

    private final byte[] data;

    public Packet(final byte[] _data) {
        data = _data;
    }

    public byte[] getData() {
        return data;
    }

    public int getLength() {
        return data.length;
    }
}
