package com.quadefen.raidclass;

import java.nio.ByteBuffer;
import java.util.Vector;

/**
 * <P>A channel of the controller and the drives on it.</P>
 */
public class Channel {

    int logicalId;
    int physicalId;
    int type;
    int mode;
    Vector disks = new Vector();

    /** Reads one channel of a CHANNELS reply. */
    Channel( Device device , ByteBuffer b ){
        logicalId = b.getInt();
        physicalId = b.getInt();
        type = b.getInt();
        mode = b.getInt();
        for ( int i = b.getInt(); i > 0; i-- ){
            disks.addElement( new Disk( device , this , b ) );
        }
    }

    /** 64 for the link to a redundant controller. */
    public int getChannelType(){
        return type;
    }

    /** 0 for a drive channel, 1 for a host channel. */
    public int getMode(){
        return mode;
    }

    /** The Disks on this channel. */
    public Vector getScsiDiskList(){
        return disks;
    }

    /** Names the physical channel, which two logical channels may share. */
    public String toString(){
        return "Channel " + physicalId;
    }
}
