package ru.p5277.cip.dipex.bus.functions;

/* Stand-in for the DIPEX bus library's event function: a new value of one measure of a channel,
   a Short for the data port and a Float else. */
public class DBusFunctEvent {

    public enum EMeasure {
        DATAPORT, TEMPERATURE, RELATIVE_HUMIDITY
    }

    private final EMeasure measureType;
    private final int channelNum;
    private final Object value;

    public DBusFunctEvent(final EMeasure _measureType, final int _channelNum, final Object _value) {
        measureType = _measureType;
        channelNum = _channelNum;
        value = _value;
    }

    public EMeasure getMeasureType() {
        return measureType;
    }

    public int getChannelNum() {
        return channelNum;
    }

    public Object getValue() {
        return value;
    }
}
