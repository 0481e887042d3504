package com.quadefen.raidclass;

import com.quadefen.raidclass.extSpec.rspCompletedStatus;

import java.nio.ByteBuffer;

/**
 * <P>A logical drive of the controller: a RAID array made of drives.</P>
 */
public class LogicalDrive {

    Device device;
    int index;
    int id;
    int raidLevel;
    int size;
    int status;
    int[] members;

    /** Reads one logical drive of a LOGICAL reply. */
    LogicalDrive( Device device , ByteBuffer b ){
        this.device = device;
        index = b.getInt();
        id = b.getInt();
        raidLevel = b.getInt();
        size = b.getInt();
        status = b.getInt();
        members = new int[b.getInt()];
        for ( int i = 0; i < members.length; i++ ){
            members[i] = b.getInt();
        }
    }

    /**
     * Reads the progress of the drive's rebuild, parity check or expansion.
     * @return 0 on success
     */
    public int getCompletedStatus( rspCompletedStatus status ){
        return device.getCompletedStatus( 0 , index , status );
    }

    public String toString(){
        return "LD" + index + " (ID " + Integer.toHexString( id ).toUpperCase() + ") RAID " +
        raidLevel + " " + size + "MB, " + members.length + " drives, status " + status;
    }
}
