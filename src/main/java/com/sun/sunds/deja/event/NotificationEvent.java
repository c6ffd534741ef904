package com.sun.sunds.deja.event;

import java.util.EventObject;

/**
 * An event that a panel, a thread or a window sends to its notification
 * listeners. The ID says what happened (see DejaConstants); the argument
 * carries the data that goes with it and is handed on exactly as given.
 */
public class NotificationEvent extends EventObject {

    int    iID;
    Object objArgument;

    public NotificationEvent(Object source, int id) {
	this(source, id, null);
    }

    public NotificationEvent(Object source, int id, Object argument) {
	super(source);
	iID = id;
	objArgument = argument;
    }

    /**
     * Returns the notification ID.
     */
    public int getID() {
	return iID;
    }

    /**
     * Returns the argument given to the constructor, possibly null.
     */
    public Object getArgument() {
	return objArgument;
    }
}
