/*
 * Plays the host's part so the driver can be run by hand against a module stub. The first argument
 * is the module's state packet in hex. Each later argument is one step: "id=value" edits a
 * configuration record and applies the whole set, "TYPE:channel:value" delivers a bus event, and
 * anything else is a raw packet in hex. After each step, every packet the module queued is fed
 * back to the driver before the next argument.
 */
import c5277_configuration.ConfigurationRecord;
import c5277_interfaces.DeviceStorage;
import c5277_interfaces.Packet;
import c5277_interfaces.enums.ELang;
import c5277_interfaces.enums.EProcResult;

import java.util.HashMap;
import java.util.Map;

import ru.p5277.cip.dipex.bus.DBusModule;
import ru.p5277.cip.dipex.bus.DBusPacket;
import ru.p5277.cip.dipex.bus.functions.DBusFunctEvent;

import root.x0002x0010_dipex_th;

/* The start: does the CIP host's part for the driver and one module stand-in (see README). */
public class Host {

    public static void main(final String[] _args) {
        DBusModule module = new DBusModule(hex(_args[0]));
        x0002x0010_dipex_th driver = new x0002x0010_dipex_th((_type, _text) -> System.out.println(_type + ": " + _text),
                new DeviceStorage() { }, 0);
        // The module must be joined before any driver call that reaches inquire, getTriggers or
        // setTriggers, because those use this field directly.
        driver.module = module;
        // One map is shared by every step: getConfiguration fills it, setValue edits its records
        // in place, and setConfiguration reads the whole map back.
        HashMap<Integer, ConfigurationRecord> records = new HashMap<>();
        System.out.println("getConfiguration: " + driver.getConfiguration(records, false, ELang.EN));
        for (int index = 1; index < _args.length; index++) {
            String arg = _args[index];
            if (arg.contains("=")) {
                String[] pair = arg.split("=", 2);
                // Only ids that getConfiguration put in the map work here; any other id gives null
                // and a NullPointerException. The limit of 2 keeps any later '=' inside the value.
                records.get(Integer.valueOf(pair[0])).setValue(pair[1]);
                System.out.println(arg + " setConfiguration: " + driver.setConfiguration(records, false, ELang.EN));
            } else if (arg.contains(":")) {
                String[] parts = arg.split(":");
                DBusFunctEvent.EMeasure type = DBusFunctEvent.EMeasure.valueOf(parts[0]);
                // For example, "TEMPERATURE:2:-3.5" gives a Float of -3.5 on channel 2, and
                // "DATAPORT:1:0x0" gives a Short, since Short.decode also takes 0x and minus
                // prefixes. An unknown type name throws IllegalArgumentException.
                Object value = (DBusFunctEvent.EMeasure.DATAPORT == type) ? (Object) Short.decode(parts[2])
                        : (Object) Float.valueOf(parts[2]);
                event(driver, arg, new DBusPacket(new DBusFunctEvent(type, Integer.parseInt(parts[1]), value)));
            } else event(driver, arg, new Packet(hex(arg)));
            while (!module.sent.isEmpty()) event(driver, "module sent", module.sent.poll());
        }
        // Clearing first means the printout shows only what the driver reads back from the module
        // after all the steps.
        records.clear();
        System.out.println("getConfiguration: " + driver.getConfiguration(records, false, ELang.EN));
        for (ConfigurationRecord record : records.values()) System.out.println("  " + record);
    }

    private static void event(final x0002x0010_dipex_th _driver, final String _what, final Packet _packet) {
        // A fresh map per call means that only the measures this one packet produced are printed.
        HashMap<Integer, Object> measures = new HashMap<>();
        EProcResult result = _driver.event(_packet, measures);
        StringBuilder text = new StringBuilder(_what + " event: " + result);
        for (Map.Entry<Integer, Object> measure : measures.entrySet()) {
            // Keys print as 8 hex digits, so an external temperature key of 0x02000000|2 shows as
            // 02000002.
            text.append(String.format(" %08X=%s", measure.getKey(), measure.getValue()));
        }
        System.out.println(text);
    }

    private static byte[] hex(final String _digits) {
        // Takes two digits per byte and ignores an odd last digit. Parsing in base 16 and then
        // casting keeps the low 8 bits, so "FF07" gives {-1, 7}. A non-hex digit throws
        // NumberFormatException.
        byte[] bytes = new byte[_digits.length() / 2];
        for (int index = 0; index < bytes.length; index++) {
            bytes[index] = (byte) Integer.parseInt(_digits.substring(2 * index, 2 * index + 2), 16);
        }
        return bytes;
    }
}
