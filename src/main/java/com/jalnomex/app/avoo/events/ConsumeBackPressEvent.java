/*
 * An immutable pair set once in the constructor: the flag says whether to take or give back the
 * back press, and the id says which consumer.
 */
package com.jalnomex.app.avoo.events;

/**
 * A consumer, by id, takes (active) or gives back the back press of the main screen.
 */
public class ConsumeBackPressEvent {

    private final boolean _active;
    private final int _id;

    public ConsumeBackPressEvent(boolean active, int id) {
        _active = active;
        _id = id;
    }

    public boolean isActive() {
        return _active;
    }

    public int getId() {
        return _id;
    }
}
