package ru.p5277.cip.dipex.bus;

import c5277_interfaces.Packet;

import java.util.Arrays;
import java.util.LinkedList;

/* Stand-in for the DIPEX TH module on the bus: it keeps its threshold block and answers
   an inquiry by sending its 7-byte state packet, which the host hands to the driver. */
public class DBusModule {

    public final LinkedList<Packet> sent = new LinkedList<>();
    private final byte[] state;
    private final byte[] thresholds = new byte[49];

    public DBusModule(final byte[] _state) {
        state = _state;
        Arrays.fill(thresholds, (byte) 0xFF);
    }

    public void inquire() {
        sent.add(new Packet(state.clone()));
    }

    public byte[] getTriggers(final int _dataSize) {
        return Arrays.copyOf(thresholds, _dataSize);
    }

    public void setTriggers(final byte[] _data) {
        System.arraycopy(_data, 0, thresholds, 0, _data.length);
    }
}
