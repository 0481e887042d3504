package com.quadefen.raidclass;

import java.nio.ByteBuffer;

/**
 * <P>A device an enclosure unit or the controller board watches: a fan, a temperature or
 * voltage sensor, a battery, a power supply.</P>
 */
public class SafteDevice {

    int typeCode;
    String deviceString;
    int value;
    int status;

    /** Reads one device of a SAFTE_DEVICES reply. */
    SafteDevice( ByteBuffer b ){
        typeCode = b.getInt();
        deviceString = com.quadefen.raidclass.message.IftMessageManager2.readString( b );
        value = b.getInt();
        status = b.getInt();
    }

    public String getDeviceString(){
        return deviceString;
    }

    /** 2 fan, 3 temperature, 5 voltage, 11 battery; other codes for other devices. */
    public int getDeviceTypeCode(){
        return typeCode;
    }

    /** The reading: RPM, degrees C or V. */
    public int getValue(){
        return value;
    }

    public int getStatus(){
        return status;
    }

    public String toString(){
        return deviceString + ": " + value + ", status 0x" + Integer.toHexString( status );
    }
}
