package com.quadefen.raidclass.event;

import java.util.LinkedList;
import java.util.Vector;

/**
 * <P>The event notices that came from the controller and wait to be written, in order.</P>
 */
public class EventNotifierList {

    /** The events of one notice and the device they are about. */
    public static class Notice {
        public final int deviceId;
        public final Vector events;

        Notice( int deviceId , Vector events ){
            this.deviceId = deviceId;
            this.events = events;
        }
    }

    LinkedList notices = new LinkedList();

    public synchronized void add( int deviceId , Vector events ){
        notices.addLast( new Notice( deviceId , events ) );
        notifyAll();
    }

    /** Waits for the next notice. */
    public synchronized Notice take() throws InterruptedException{
        while ( notices.isEmpty() ){
            wait();
        }
        return (Notice) notices.removeFirst();
    }
}
