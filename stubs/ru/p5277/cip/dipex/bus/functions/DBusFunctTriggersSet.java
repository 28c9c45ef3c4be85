package ru.p5277.cip.dipex.bus.functions;

import java.nio.ByteBuffer;

/* Stand-in for the DIPEX bus library's function that writes a module's threshold block. An SDNF
   number is two bytes: the whole part, then 0x80 for a minus sign plus the hundredths; 0xFF 0xFF is none. */
public class DBusFunctTriggersSet {

    private final ByteBuffer body;

    public DBusFunctTriggersSet(final int _dataSize) {
        body = ByteBuffer.allocate(_dataSize);
    }

    public void putByte(final byte _value) {
        body.put(_value);
    }

    public void putSdnf(final Float _value) {
        if (null == _value) body.put((byte) 0xFF).put((byte) 0xFF);
        else {
            int hundredths = Math.round(Math.abs(_value) * 100);
            body.put((byte) (hundredths / 100)).put((byte) ((hundredths % 100) | ((_value < 0) ? 0x80 : 0)));
        }
    }

    public byte[] getBody() {
        return body.array();
    }
}
