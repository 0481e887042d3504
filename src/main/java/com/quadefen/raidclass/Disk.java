package com.quadefen.raidclass;

import com.quadefen.raidclass.extSpec.rspCompletedStatus;

import java.nio.ByteBuffer;

/**
 * <P>A drive on a channel of the controller.</P>
 */
public class Disk {

    Device device;
    int logicalChannelId;
    int physicalChannelId;
    int scsiId;
    int scsiLun;
    int cfgDiskIdx;
    int size;
    int drvResvSpace;
    int status;

    /** Reads one disk of a CHANNELS reply. */
    Disk( Device device , Channel channel , ByteBuffer b ){
        this.device = device;
        logicalChannelId = channel.logicalId;
        physicalChannelId = channel.physicalId;
        scsiId = b.getInt();
        scsiLun = b.getInt();
        cfgDiskIdx = b.getInt();
        size = b.getInt();
        drvResvSpace = b.getInt();
        status = b.getInt();
    }

    /** The drive's reserved space in MB, 0 for none. */
    public int getDrvResvSpace(){
        return drvResvSpace;
    }

    public int getScsiId(){
        return scsiId;
    }

    public int getScsiLun(){
        return scsiLun;
    }

    public int getLogicalChannelId(){
        return logicalChannelId;
    }

    public int getPhysicalChannelId(){
        return physicalChannelId;
    }

    /** The drive's index in the controller's configuration. */
    public int getCfgDiskIdx(){
        return cfgDiskIdx;
    }

    /**
     * Reads the progress of the drive's clone, copy-replace or media check.
     * @return 0 on success
     */
    public int getCompletedStatusForCloneOrCopy( rspCompletedStatus status ){
        return device.getCompletedStatus( 1 , cfgDiskIdx , status );
    }

    public String toString(){
        return "CH" + logicalChannelId + " ID" + scsiId + " LUN" + scsiLun + " " + size + "MB" +
        " status 0x" + Integer.toHexString( status );
    }
}
