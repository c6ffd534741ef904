package com.sun.sunds.deja.event;

import java.util.EventListener;

/**
 * Receives the notifications of panels, threads and windows.
 */
public interface NotificationListener extends EventListener {

    public void notified(NotificationEvent e);
}
