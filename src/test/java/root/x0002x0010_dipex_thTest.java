/*
 * Checks the driver against a stub module whose state packet is fixed in setup. Log lines are
 * collected into a list, and measures go into one map that keeps its entries between the calls of
 * a test. The tests cover three things: decoding raw packets, handling bus events (which need a
 * state packet first), and writing thresholds through setConfiguration and reading them back
 * through getConfiguration.
 */
package root;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import c5277_configuration.ConfigurationRecord;
import c5277_interfaces.DeviceStorage;
import c5277_interfaces.Packet;
import c5277_interfaces.enums.ELang;
import c5277_interfaces.enums.ELogType;
import c5277_interfaces.enums.EMeasureType;
import c5277_interfaces.enums.EProcResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import ru.p5277.cip.dipex.bus.DBusModule;
import ru.p5277.cip.dipex.bus.DBusPacket;
import ru.p5277.cip.dipex.bus.functions.DBusFunctEvent;
import ru.p5277.cip.dipex.bus.functions.DBusFunctEvent.EMeasure;

public class x0002x0010_dipex_thTest {

    /**
     * A measure key is the channel's bit or'd with the type's id. With the stub's ids (data port
     * 1, temperature 2, humidity 3), INT_TEMP is 0x01000002 and EXT_TEMP is 0x02000002.
     */
    private static final int DATA_PORT = 0x01000000 | EMeasureType.DATA_PORT.getId();
    private static final int INT_TEMP = 0x01000000 | EMeasureType.TEMPERATURE.getId();
    private static final int INT_HUM = 0x01000000 | EMeasureType.RELATIVE_HUMIDITY.getId();
    private static final int EXT_TEMP = 0x02000000 | EMeasureType.TEMPERATURE.getId();

    /**
     * Each entry is "type text", and a test compares the whole list's toString at once.
     */
    private final List<String> log = new ArrayList<>();
    private final HashMap<Integer, Object> measures = new HashMap<>();
    private DBusModule module;
    private x0002x0010_dipex_th driver;

    /**
     * Runs before every test, so each test starts with a new module, driver and log.
     */
    @Before
    public void join() {
        module = new DBusModule(new byte[] {0x40, 21, 50, 40, 25, 3, 0});
        driver = new x0002x0010_dipex_th((_type, _text) -> log.add(_type + " " + _text), new DeviceStorage() { }, 0);
        driver.module = module;
    }

    @Test
    public void rawPacketsGiveMeasures() {
        Packet packet = new Packet(new byte[] {0x40, 22, 5, (byte) 0xFF, (byte) 0xFF, 7, (byte) 0x99});
        // The expected values that follow are what the driver must decode from this 7-byte packet,
        // including no humidity measure at all. A 6-byte packet is refused with INVALID_DATA.
        assertEquals(EProcResult.OK, driver.event(packet, measures));
        assertEquals(true, measures.get(DATA_PORT));
        assertEquals(22.05F, measures.get(INT_TEMP));
        assertFalse(measures.containsKey(INT_HUM));
        assertEquals(-7.25F, measures.get(EXT_TEMP));
        assertEquals(EProcResult.INVALID_DATA, driver.event(new Packet(new byte[6]), measures));
    }

    @Test
    public void busEventsNeedAFreshPacket() {
        // The first bus event is refused, yet the driver leaves a state packet queued on the
        // module. Feeding that packet back gives the humidity measure from the setup state, after
        // which the same event is accepted.
        assertEquals(EProcResult.INVALID_DATA, event(EMeasure.TEMPERATURE, 2, -3.5F));
        assertEquals(EProcResult.OK, driver.event(module.sent.poll(), measures));
        assertEquals(40.25F, measures.get(INT_HUM));
        assertEquals(EProcResult.OK, event(EMeasure.TEMPERATURE, 2, -3.5F));
        assertEquals(-3.5F, measures.get(EXT_TEMP));
        // The measures map was not cleared, so this value can come from the state packet fed in
        // earlier rather than from the event.
        assertEquals(21.5F, measures.get(INT_TEMP));
        assertEquals(EProcResult.OK, event(EMeasure.DATAPORT, 1, (short) 0));
        // A data port value of Short 0 gives false.
        assertEquals(false, measures.get(DATA_PORT));
    }

    @Test
    public void thresholdsAreWrittenAndReadBack() {
        HashMap<Integer, ConfigurationRecord> records = new HashMap<>();
        assertEquals(EProcResult.OK, driver.getConfiguration(records, false, ELang.EN));
        // The driver offers 38 records, keyed by id.
        assertEquals(38, records.size());
        records.get(2).setValue("0");
        records.get(3).setValue("-10.5");
        records.get(14).setValue("45.25");
        records.get(15).setValue("50");
        assertEquals(EProcResult.OK, driver.setConfiguration(records, false, ELang.EN));
        // The value 50 for record 15 is refused with a warning, yet setConfiguration still returns
        // OK.
        assertEquals("[" + ELogType.WRN + " invalid int hum value:50]", log.toString());
        records.clear();
        assertEquals(EProcResult.OK, driver.getConfiguration(records, false, ELang.EN));
        assertEquals("0", records.get(2).getValue());
        // Record 13 was never set in this test but reads back "1". The refused record 15 reads
        // back as "".
        assertEquals("1", records.get(13).getValue());
        assertEquals("-10.5", records.get(3).getValue());
        assertEquals("45.25", records.get(14).getValue());
        assertEquals("", records.get(15).getValue());
    }

    /**
     * Wraps one event function in a DBusPacket, the form in which the bus library hands it to the
     * driver, and records its measures in the shared map.
     */
    private EProcResult event(final EMeasure _type, final int _channel, final Object _value) {
        return driver.event(new DBusPacket(new DBusFunctEvent(_type, _channel, _value)), measures);
    }
}
