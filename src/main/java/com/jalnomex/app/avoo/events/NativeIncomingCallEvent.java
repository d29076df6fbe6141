/*
 * Holds a number string and an int state, both set by the constructor. Every accessor is private,
 * so other classes can read the values only through toString.
 */
package com.jalnomex.app.avoo.events;

public class NativeIncomingCallEvent {

    private String _number;
    /**
     * Stored as given; no range is checked.
     */
    private int _state;

    public NativeIncomingCallEvent(String number, int state) {
        _number = number;
        _state = state;
    }

    private String getNumber() {
        return _number;
    }

    private void setNumber(String number) {
        _number = number;
    }

    private int getState() {
        return _state;
    }

    private void setState(int state) {
        _state = state;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("NativeIncomingCallEvent{");
        sb.append("_number='").append(_number).append('\'');
        sb.append(", _state=").append(_state);
        sb.append('}');
        return sb.toString();
    }
}
