package ru.p5277.cip.dipex.bus;

import c5277_interfaces.Packet;

/* Stand-in for the DIPEX bus library's packet that carries one decoded bus function. */
public class DBusPacket extends Packet {

    private final Object function;

    public DBusPacket(final Object _function) {
        super(new byte[0]);
        function = _function;
    }

    public Object getFunction() {
        return function;
    }
}
