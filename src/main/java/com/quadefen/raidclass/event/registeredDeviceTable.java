/*
 * Holds an agent's registered devices in a Hashtable keyed by Integer device id, for lookup,
 * removal and enumeration of the values.
 */
package com.quadefen.raidclass.event;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * <P>The registered devices of an agent, by device id.</P>
 */
public class registeredDeviceTable {

    Hashtable devices = new Hashtable();

    public void putRegisteredDevice( Integer deviceId , registeredDevice device ){
        // Putting an id again replaces its device; Hashtable rejects a null id or device.
        devices.put( deviceId , device );
    }

    public void removeRegisteredDevice( Integer deviceId ){
        devices.remove( deviceId );
    }

    public registeredDevice getRegisteredDevice( Integer deviceId ){
        return (registeredDevice) devices.get( deviceId );
    }

    public Enumeration getRegisteredDeviceEnumeration(){
        return devices.elements();
    }
}
