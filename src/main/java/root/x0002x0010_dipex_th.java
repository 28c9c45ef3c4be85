/*
 * Turns readings from a temperature and humidity bus device into measure maps, and maps its
 * threshold triggers to and from configuration records. In event, a raw 7-byte packet sets the
 * three cached readings and the port state at once and records the time. An event function on a
 * DBusPacket changes one cached value, and only within two minutes of that raw packet. Both paths
 * then publish every non-null cached value, keyed by a channel prefix (0x01000000 or 0x02000000)
 * OR'd with the measure type id. getConfiguration reads a trigger block into records 0 to 37, and
 * setConfiguration writes it back in the same order: a flag byte, then 8 values each for internal
 * temperature, humidity and external temperature.
 */
package root;

import c5277_configuration.BlockendCR;
import c5277_configuration.BlockstartCR;
import c5277_configuration.ChannelBlockstartCR;
import c5277_configuration.ChoiceboxCR;
import c5277_configuration.ConfigurationRecord;
import c5277_configuration.TextfieldCR;

import c5277_interfaces.DeviceStorage;
import c5277_interfaces.LogHandler;
import c5277_interfaces.Packet;
import c5277_interfaces.enums.ECommandType;
import c5277_interfaces.enums.ELang;
import c5277_interfaces.enums.ELogType;
import c5277_interfaces.enums.EMeasureType;
import c5277_interfaces.enums.EProcResult;

import java.util.HashMap;

import ru.p5277.cip.dipex.bus.DBusDevice;
import ru.p5277.cip.dipex.bus.DBusPacket;
import ru.p5277.cip.dipex.bus.enums.ECRName;
import ru.p5277.cip.dipex.bus.functions.DBusFunctEvent;
import ru.p5277.cip.dipex.bus.functions.DBusFunctTriggersResp;
import ru.p5277.cip.dipex.bus.functions.DBusFunctTriggersSet;

public class x0002x0010_dipex_th extends DBusDevice {
    
    
    /**
     * Passed both to getTriggers and to DBusFunctTriggersSet, so reading and writing the threshold
     * block use the same length.
     */
    private static final int THRESHOLDS_DATASIZE = 49;

    
    /**
     * Cached last-known readings, kept between calls; null means no reading, and a null field is
     * left out of the measures map.
     */
    private Float intTemp;
    private Float intHum;
    private Float extTemp;
    /**
     * Only bit 0 of the port value is published, as a Boolean.
     */
    private Integer dataPort;
    /**
     * Time in milliseconds of the last raw 7-byte packet; it starts at 0, so the first event
     * function always leads to inquire().
     */
    private long timestamp = 0;
    

    public x0002x0010_dipex_th(final LogHandler _log, final DeviceStorage _storage, final long _timeDelta) {
        super(_log, _storage, _timeDelta);
        version = "0.2.1";
    }

    @Override
    public synchronized EProcResult event(final Packet _bp, final HashMap<Integer, Object> _measures) {
        EProcResult result = EProcResult.INVALID_DATA;
        try {
            if (_bp instanceof DBusPacket) {
                DBusPacket dbp = (DBusPacket) _bp;
                if (dbp.getFunction() instanceof DBusFunctEvent) {
                    // If more than 120000 ms have passed since the last raw packet, inquire() is
                    // called instead and the result stays INVALID_DATA; the event itself is not
                    // applied.
                    if (inst.getCurrentTimeMillis() - timestamp > 1000L * 60 * 2) inquire();
                    else {
                        DBusFunctEvent dbfe = (DBusFunctEvent) dbp.getFunction();
                        switch (dbfe.getMeasureType()) {
                            case DATAPORT:
                                // Masking with 0xFFFF widens the Short without sign, so a short of
                                // -1 becomes 65535 rather than a negative int.
                                dataPort = ((Short) dbfe.getValue()) & 0xFFFF;
                                break;
                            case TEMPERATURE:
                                // Channel 1 is stored as the internal temperature; any other
                                // channel number goes into extTemp.
                                if (1 == dbfe.getChannelNum()) intTemp = (Float) dbfe.getValue();
                                else extTemp = (Float) dbfe.getValue();
                                break;
                            case RELATIVE_HUMIDITY:
                                intHum = (Float) dbfe.getValue();
                                break;
                            default:
                               /* measure types, not in module configuration */
                                break;
                        }
                        // All cached values are put on every call, not just the one that changed,
                        // so the map gets a full snapshot.
                        if (null != dataPort) {
                            _measures.put(0x01000000 | EMeasureType.DATA_PORT.getId(), 
                                    (0 != (dataPort & 0x01)));
                        }
                        if (null != intTemp) {
                            _measures.put(0x01000000 | EMeasureType.TEMPERATURE.getId(), intTemp);
                        }
                        if (null != intHum) {
                            _measures.put(0x01000000 | EMeasureType.RELATIVE_HUMIDITY.getId(), intHum);
                        }
                        if (null != extTemp) {
                            _measures.put(0x02000000 | EMeasureType.TEMPERATURE.getId(), extTemp);
                        }
                        result = EProcResult.OK;
                    }
                }
            } else {
                /* raw 7-byte packet format */
                if (7 == _bp.getLength()) {
                    // If either bit of 0x60 is set, bit 0x40 gives the port state; for example
                    // 0x20 gives 0, 0x60 gives 1, and 0x00 clears dataPort to null.
                    int octet = _bp.getData()[0] & 0x00FF;
                    if (0 != (octet & 0x60)) dataPort = (0 != (octet & 0x40)) ? 1 : 0;
                    else dataPort = null;
                    // Each reading is two bytes: an unsigned whole part, then hundredths in the
                    // low 7 bits with 0x80 as the sign; 0xFF 0xFF means no reading. Example: 0x15
                    // 0x99 gives 21 + 25/100 = 21.25, and the set sign bit makes it -21.25.
                    if ( (0x00FF == (_bp.getData()[1] & 0x00FF)) &&
                        (0x00FF == (_bp.getData()[2] & 0x00FF)) ) intTemp = null;
                    else {
                        intTemp = (_bp.getData()[1] & 0x00FF) + 
                                ((_bp.getData()[2] & 0x7F) / 100F);
                        if (0 != (_bp.getData()[2] & 0x80)) intTemp *= (-1F);
                    }
                    if ( (0x00FF == (_bp.getData()[3] & 0x00FF)) &&
                        (0x00FF == (_bp.getData()[4] & 0x00FF)) ) intHum = null;
                    else {
                        // Humidity ignores bit 0x80 of byte 4, so it is never made negative.
                        intHum = (_bp.getData()[3] & 0x00FF) + 
                                ((_bp.getData()[4] & 0x7F) / 100F);
                    }
                    if ( (0x00FF == (_bp.getData()[5] & 0x00FF)) &&
                        (0x00FF == (_bp.getData()[6] & 0x00FF)) ) extTemp = null;
                    else {
                        extTemp = (_bp.getData()[5] & 0x00FF) + 
                                ((_bp.getData()[6] & 0x7F) / 100F);
                        if (0 != (_bp.getData()[6] & 0x80)) extTemp *= (-1F);
                    }
                    if (null != dataPort) {
                        _measures.put(0x01000000 | EMeasureType.DATA_PORT.getId(), 
                                (0 != (dataPort & 0x01)));
                    }
                    if (null != intTemp) {
                        _measures.put(0x01000000 | EMeasureType.TEMPERATURE.getId(), intTemp);
                    }
                    if (null != intHum) {
                        _measures.put(0x01000000 | EMeasureType.RELATIVE_HUMIDITY.getId(), intHum);
                    }
                    if (null != extTemp) {
                        _measures.put(0x02000000 | EMeasureType.TEMPERATURE.getId(), extTemp);
                    }
                    // Only raw packets refresh the timestamp, which lets event functions be
                    // applied for the next two minutes.
                    timestamp = inst.getCurrentTimeMillis();
                    result = EProcResult.OK;
                } 
            }
        } catch (Exception ex) {
            log(ELogType.ERR, ex);
            result = EProcResult.FAULT;
        }
        return result;
    }

    @Override
    public EProcResult exec(ECommandType _command, int _channelNum, byte[] _param) {
        // No commands are handled; every command gets UNSUPPORTED.
        return EProcResult.UNSUPPORTED;
    }

    @Override
    public byte[] getInitData() {
        return null;
    }

    @Override
    public EProcResult getConfiguration(final HashMap<Integer, ConfigurationRecord> _records,
            final boolean _uidAddressing, final ELang _lang) {
        EProcResult result = EProcResult.REJECTED;
        try {
            // If the trigger block is missing or has an empty body, no records are added and the
            // result stays REJECTED.
            DBusFunctTriggersResp triggers = getTriggers(THRESHOLDS_DATASIZE);
            if ((null != triggers) && (null != triggers.getBody()) && (0 != triggers.getBody().length)) {
                // Flag bits 0x01, 0x02, 0x04 and 0x08 select reporting on change for internal
                // temperature, humidity, external temperature and the data port.
                int flags = triggers.getByte() & 0xFF;
                // Record 0 opens an outer block that record 37 closes; each channel block is a
                // start, a choicebox, its text fields and an end.
                _records.put(0, new BlockstartCR(0, ECRName.THRESHOLDS.getText(_lang), true));
                _records.put(1, new ChannelBlockstartCR(1, Integer.toString(0x01000000 | EMeasureType.TEMPERATURE.getId())));
                _records.put(2, new ChoiceboxCR(2, ECRName.TH_INFORM_BY_CHANGES.getText(_lang), (0 == (flags & 0x01)) ? "0" : "1", BOOLEAN_MAP));
                for (int f = 0; f < 8; f++) {
                    // getSdnf reads the values one after another, so the three loops must run in
                    // this order, the same order setConfiguration writes them; a null value shows
                    // as an empty field.
                    Float value = triggers.getSdnf();
                    _records.put(3 + f, new TextfieldCR(3 + f, "N" + Integer.toString(f + 1), (null == value) ? "" : value.toString(), "^-{0,1}[0-9]{1,3}(\\.[0-9]{1,2}){0,1}"));
                }
                _records.put(11, new BlockendCR(11));
                _records.put(12, new ChannelBlockstartCR(12, Integer.toString(0x01000000 | EMeasureType.RELATIVE_HUMIDITY.getId())));
                _records.put(13, new ChoiceboxCR(13, ECRName.TH_INFORM_BY_CHANGES.getText(_lang), (0 == (flags & 0x02)) ? "0" : "1", BOOLEAN_MAP));
                for (int f = 0; f < 8; f++) {
                    Float value = triggers.getSdnf();
                    // This pattern allows no minus sign and, when not empty, needs a decimal
                    // point, e.g. "45.5".
                    _records.put(14 + f, new TextfieldCR(14 + f, "N" + Integer.toString(f + 1), (null == value) ? "" : value.toString(), "^([0-9]{1,3}\\.[0-9]{1,2}){0,1}"));
                }
                _records.put(22, new BlockendCR(22));
                _records.put(23, new ChannelBlockstartCR(23, Integer.toString(0x02000000 | EMeasureType.TEMPERATURE.getId())));
                _records.put(24, new ChoiceboxCR(24, ECRName.TH_INFORM_BY_CHANGES.getText(_lang), (0 == (flags & 0x04)) ? "0" : "1", BOOLEAN_MAP));
                for (int f = 0; f < 8; f++) {
                    Float value = triggers.getSdnf();
                    _records.put(25 + f, new TextfieldCR(25 + f, "N" + Integer.toString(f + 1), (null == value) ? "" : value.toString(), "^-{0,1}[0-9]{1,3}(\\.[0-9]{1,2}){0,1}"));
                }
                _records.put(33, new BlockendCR(33));
                // The data port block has only the flag choicebox and no threshold fields.
                _records.put(34, new ChannelBlockstartCR(34, Integer.toString(0x01000000 | EMeasureType.DATA_PORT.getId())));
                _records.put(35, new ChoiceboxCR(35, ECRName.TH_INFORM_BY_CHANGES.getText(_lang), (0 == (flags & 0x08)) ? "0" : "1", BOOLEAN_MAP));
                _records.put(36, new BlockendCR(36));
                _records.put(37, new BlockendCR(37));
                result = EProcResult.OK;
            }
        } catch (Exception ex) {
            log(ELogType.ERR, ex);
            result = EProcResult.FAULT;
        }
        return result;
    }

    @Override
    public EProcResult setConfiguration(final HashMap<Integer, ConfigurationRecord> _records,
            final boolean _uidAddressing, ELang _lang) {
        // FAULT stays the result if anything throws before setTriggers is reached.
        EProcResult result = EProcResult.FAULT;
        try {
            DBusFunctTriggersSet triggers = new DBusFunctTriggersSet(THRESHOLDS_DATASIZE);
            int flags = 0;
            ConfigurationRecord record = _records.get(2);
            // A bit is set for any value except a missing record, null, blank or "0"; for example
            // "1" in record 13 adds 0x02.
            flags |= (null == record || (null == record.getValue()) || (record.getValue().trim().isEmpty())
                    || ("0".equals(record.getValue()))) ? 0 : 1;
            record = _records.get(13);
            flags |= (null == record || (null == record.getValue()) || (record.getValue().trim().isEmpty())
                    || ("0".equals(record.getValue()))) ? 0 : 2;
            record = _records.get(24);
            flags |= (null == record || (null == record.getValue()) || (record.getValue().trim().isEmpty())
                    || ("0".equals(record.getValue()))) ? 0 : 4;
            record = _records.get(35); 
            flags |= (null == record || (null == record.getValue()) || (record.getValue().trim().isEmpty())
                    || ("0".equals(record.getValue()))) ? 0 : 8;
            // The flag byte goes first, followed by the 24 threshold values in the order
            // getConfiguration reads them.
            triggers.putByte((byte) flags);
            for (int index = 0; index < 8; index++) {
                record = _records.get(3 + index);
                // getValue() is trimmed before any null check, so a missing record or null value
                // throws here; the exception is caught below and nothing is sent.
                String value = record.getValue().trim();
                if ((null != value) && (!value.isEmpty())) {
                    // The anchored pattern strips a leading well-formed number; if nothing is
                    // left, the whole text was valid. "-12.5" leaves "" and is sent, while
                    // "12.345" leaves "5" and is sent as null with a warning.
                    if (value.replaceAll("^-{0,1}[0-9]{1,3}(\\.[0-9]{1,2}){0,1}", "").isEmpty()) {
                        triggers.putSdnf(Float.parseFloat(value));
                    } else {
                        log(ELogType.WRN, "invalid int temp value:" + value);
                        triggers.putSdnf(null);
                    }
                } else triggers.putSdnf(null);
            }
            for (int index = 0; index < 8; index++) {
                record = _records.get(14 + index);
                String value = record.getValue().trim();
                if ((null != value) && (!value.isEmpty())) {
                    // Because this pattern needs a decimal point, "45" leaves "45" behind and is
                    // sent as null with a warning.
                    if (value.replaceAll("^([0-9]{1,3}\\.[0-9]{1,2}){0,1}", "").isEmpty()) {
                        triggers.putSdnf(Float.parseFloat(value));
                    } else {
                        log(ELogType.WRN, "invalid int hum value:" + value);
                        triggers.putSdnf(null);
                    }
                } else triggers.putSdnf(null);
            }
            for (int index = 0; index < 8; index++) {
                record = _records.get(25 + index);
                String value = record.getValue().trim();
                if ((null != value) && (!value.isEmpty())) {
                    if (value.replaceAll("^-{0,1}[0-9]{1,3}(\\.[0-9]{1,2}){0,1}", "").isEmpty()) {
                        triggers.putSdnf(Float.parseFloat(value));
                    } else {
                        log(ELogType.WRN, "invalid ext temp value:" + value);
                        triggers.putSdnf(null);
                    }
                } else triggers.putSdnf(null);
            }
            // The result is whatever setTriggers returns for the filled block.
            result = setTriggers(triggers);
        } catch (Exception ex) {
            log(ELogType.ERR, ex);
        }
        return result;
    }
}
