package ru.p5277.cip.dipex.bus;

import c5277_configuration.ConfigurationRecord;
import c5277_interfaces.DeviceStorage;
import c5277_interfaces.LogHandler;
import c5277_interfaces.Packet;
import c5277_interfaces.enums.ECommandType;
import c5277_interfaces.enums.ELang;
import c5277_interfaces.enums.ELogType;
import c5277_interfaces.enums.EProcResult;

import java.util.HashMap;

import ru.p5277.cip.dipex.bus.functions.DBusFunctTriggersResp;
import ru.p5277.cip.dipex.bus.functions.DBusFunctTriggersSet;

/* Stand-in for the DIPEX bus library's device base: the host's log and clock, and the bus
   functions that reach the module joined to it. */
public abstract class DBusDevice {

    protected static final HashMap<String, String> BOOLEAN_MAP = new HashMap<>();

    static {
        BOOLEAN_MAP.put("0", "no");
        BOOLEAN_MAP.put("1", "yes");
    }

    public DBusModule module;
    protected String version;
    protected final Clock inst = new Clock();
    private final LogHandler logHandler;
    private final long timeDelta;

    public class Clock {
        public long getCurrentTimeMillis() {
            return System.currentTimeMillis() + timeDelta;
        }
    }

    public DBusDevice(final LogHandler _log, final DeviceStorage _storage, final long _timeDelta) {
        logHandler = _log;
        timeDelta = _timeDelta;
    }

    protected void log(final ELogType _type, final String _text) {
        logHandler.log(_type, _text);
    }

    protected void log(final ELogType _type, final Exception _ex) {
        logHandler.log(_type, _ex.toString());
    }

    protected EProcResult inquire() {
        module.inquire();
        return EProcResult.OK;
    }

    protected DBusFunctTriggersResp getTriggers(final int _dataSize) {
        return new DBusFunctTriggersResp(module.getTriggers(_dataSize));
    }

    protected EProcResult setTriggers(final DBusFunctTriggersSet _triggers) {
        module.setTriggers(_triggers.getBody());
        return EProcResult.OK;
    }

    public abstract EProcResult event(Packet _bp, HashMap<Integer, Object> _measures);

    public abstract EProcResult exec(ECommandType _command, int _channelNum, byte[] _param);

    public abstract byte[] getInitData();

    public abstract EProcResult getConfiguration(HashMap<Integer, ConfigurationRecord> _records,
            boolean _uidAddressing, ELang _lang);

    public abstract EProcResult setConfiguration(HashMap<Integer, ConfigurationRecord> _records,
            boolean _uidAddressing, ELang _lang);
}
