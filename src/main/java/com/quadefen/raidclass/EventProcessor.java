package com.quadefen.raidclass;

import com.quadefen.raidclass.event.EventNotifierList;
import com.quadefen.raidclass.event.registeredDevice;
import com.quadefen.raidclass.event.registeredDeviceTable;

/**
 * <P>Carries event notices from an EventNotifierList to the event log of the registered device
 * they are about, until it is interrupted. Events are written for a device whose whoCallMe
 * is 1.</P>
 */
public class EventProcessor implements Runnable {

    boolean debug;
    EventNotifierList notifierList = null;
    registeredDeviceTable devices = null;

    /**
     * @param debug prints each notice taken
     */
    public EventProcessor( boolean debug ){
        this.debug = debug;
    }

    public void init( EventNotifierList notifierList , registeredDeviceTable devices ){
        this.notifierList = notifierList;
        this.devices = devices;
    }

    public void run(){
        try{
            while ( true ){
                EventNotifierList.Notice notice = notifierList.take();
                if ( debug ){
                    System.out.println( "events of device " + notice.deviceId + ": " +
                    notice.events );
                }
                registeredDevice rd = devices.getRegisteredDevice(
                Integer.valueOf( notice.deviceId ) );
                if ( rd != null && rd.getDevice().whoCallMe == 1 ){
                    rd.getDevice().getEventlog().writeEvent( notice.events );
                }
            }
        }
        catch( InterruptedException e ){
        }
    }
}
