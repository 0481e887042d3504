package com.quadefen.raidclass.event;

import com.quadefen.raidclass.Device;

/**
 * <P>A device whose events and lock changes an agent takes, under its device id.</P>
 */
public class registeredDevice {

    int deviceId;
    Device device;

    public registeredDevice( int deviceId , Device device ){
        this.deviceId = deviceId;
        this.device = device;
    }

    public Device getDevice(){
        return device;
    }
}
