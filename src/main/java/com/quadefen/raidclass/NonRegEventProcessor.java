package com.quadefen.raidclass;

import java.util.Vector;

/**
 * <P>Polls the controller for the events of devices that can't be registered for event
 * notices (an old agent), and writes them into each device's event log, until it is
 * interrupted.</P>
 */
public class NonRegEventProcessor implements Runnable {

    /** Milliseconds between two polls. */
    static final int POLL_TIME = 2000;

    Vector devices;

    /**
     * @param devices the polled devices; the agent adds and removes them
     */
    public NonRegEventProcessor( Vector devices ){
        this.devices = devices;
    }

    public void run(){
        Vector events = new Vector();
        try{
            while ( true ){
                Thread.sleep( POLL_TIME );
                Object[] polled = devices.toArray();
                for ( int i = 0; i < polled.length; i++ ){
                    Device device = (Device) polled[i];
                    while ( device.sendGetEvent( events ) == 0 ){
                        if ( device.whoCallMe == 1 ) device.getEventlog().writeEvent( events );
                        events.removeAllElements();
                    }
                }
            }
        }
        catch( InterruptedException e ){
        }
    }
}
