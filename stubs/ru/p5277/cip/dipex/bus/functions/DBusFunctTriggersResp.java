package ru.p5277.cip.dipex.bus.functions;

import java.nio.ByteBuffer;

/* Stand-in for the DIPEX bus library's answer with a module's threshold block, read in order;
   its SDNF numbers are those of DBusFunctTriggersSet. */
public class DBusFunctTriggersResp {

    private final ByteBuffer body;

    public DBusFunctTriggersResp(final byte[] _body) {
        body = ByteBuffer.wrap(_body);
    }

    public byte[] getBody() {
        return body.array();
    }

    public byte getByte() {
        return body.get();
    }

    public Float getSdnf() {
        int whole = body.get() & 0xFF;
        int fraction = body.get() & 0xFF;
        Float result = null;
        if ((0xFF != whole) || (0xFF != fraction)) {
            result = whole + ((fraction & 0x7F) / 100F);
            if (0 != (fraction & 0x80)) result = -result;
        }
        return result;
    }
}
