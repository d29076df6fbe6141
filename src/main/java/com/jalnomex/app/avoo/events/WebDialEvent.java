/*
 * Mutable pair of a callback number and a destination, both strings set in the constructor and
 * changeable through public setters. Neither value is checked, so either may be null. toString
 * then prints the text null inside the quotes.
 */
package com.jalnomex.app.avoo.events;

public class WebDialEvent {

    private String _callbackNumber;

    private String _destination;

    public WebDialEvent(String callbackNumber, String destination) {
        _callbackNumber = callbackNumber;
        _destination = destination;
    }

    public String getCallbackNumber() {
        return _callbackNumber;
    }

    public void setCallbackNumber(String callbackNumber) {
        _callbackNumber = callbackNumber;
    }

    public String getDestination() {
        return _destination;
    }

    public void setDestination(String destination) {
        _destination = destination;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("WebDialEvent{");
        sb.append("_callbackNumber='").append(_callbackNumber).append('\'');
        sb.append(", _destination='").append(_destination).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
