package com.quadefen.raidclass;

import java.nio.ByteBuffer;
import java.util.Vector;

/**
 * <P>A unit that watches devices: a SAF-TE or SES enclosure, the controller board or the I2C
 * bus. Its devices are grouped by their type, in the order the controller lists them.</P>
 */
public class SafteUnit {

    int typeCode;
    String name;
    Vector devices = new Vector();
    SafteDevice[][] groups;

    /** Reads one unit of a SAFTE_DEVICES reply. */
    SafteUnit( ByteBuffer b ){
        typeCode = b.getInt();
        name = com.quadefen.raidclass.message.IftMessageManager2.readString( b );
        Vector types = new Vector();
        for ( int i = b.getInt(); i > 0; i-- ){
            SafteDevice d = new SafteDevice( b );
            devices.addElement( d );
            if ( !types.contains( Integer.valueOf( d.typeCode ) ) ){
                types.addElement( Integer.valueOf( d.typeCode ) );
            }
        }
        groups = new SafteDevice[types.size()][];
        for ( int g = 0; g < groups.length; g++ ){
            Vector group = new Vector();
            for ( int i = 0; i < devices.size(); i++ ){
                if ( types.elementAt( g ).equals(
                Integer.valueOf( ( (SafteDevice) devices.elementAt( i ) ).typeCode ) ) ){
                    group.addElement( devices.elementAt( i ) );
                }
            }
            groups[g] = (SafteDevice[]) group.toArray( new SafteDevice[group.size()] );
        }
    }

    /** 1 SAF-TE enclosure, 2 controller board, 3 I2C bus, 4 SES enclosure. */
    public int getTypeCode(){
        return typeCode;
    }

    /** The unit's devices, one group for each type. */
    public SafteDevice[][] getDevices(){
        return groups;
    }

    public String toString(){
        return name;
    }
}
