package com.quadefen.raidclass.extSpec;

import java.nio.ByteBuffer;

/**
 * <P>The progress of the operation a logical drive or a drive is going through: rebuild and
 * parity check (rebuild counts), expansion, clone or copy-replace, media check.</P>
 */
public class rspCompletedStatus {

    int state = 0;
    int status = 0;
    int ldStatus = 0;
    int totalRebuildCount = 0;
    int completedRebuildCount = 0;
    int totalExpandCount = 0;
    int completedExpandCount = 0;
    int totalCopyOrCloneCount = 0;
    int completedCopyOrCloneCount = 0;
    int totalMediCheckCountL = 0;
    int completedMediCheckCountL = 0;
    int iterationCount = 0;

    /** Reads the twelve values of a completed status reply. */
    public void read( ByteBuffer b ){
        state = b.getInt();
        status = b.getInt();
        ldStatus = b.getInt();
        totalRebuildCount = b.getInt();
        completedRebuildCount = b.getInt();
        totalExpandCount = b.getInt();
        completedExpandCount = b.getInt();
        totalCopyOrCloneCount = b.getInt();
        completedCopyOrCloneCount = b.getInt();
        totalMediCheckCountL = b.getInt();
        completedMediCheckCountL = b.getInt();
        iterationCount = b.getInt();
    }

    /** Bit 0: a parity check (of a logical drive) or a media check (of a drive) runs; bit 1: an expansion runs. */
    public int getState(){
        return state;
    }

    public int getStatus(){
        return status;
    }

    /** The drive's status: 1 while a logical drive rebuilds, 0x11 while a drive clones, 0x13 while it is copied and replaced. */
    public int getLdStatus(){
        return ldStatus;
    }

    public int getTotalRebuildCount(){
        return totalRebuildCount;
    }

    public int getCompletedRebuildCount(){
        return completedRebuildCount;
    }

    public int getTotalExpandCount(){
        return totalExpandCount;
    }

    public int getCompletedExpandCount(){
        return completedExpandCount;
    }

    public int getTotalCopyOrCloneCount(){
        return totalCopyOrCloneCount;
    }

    public int getCompletedCopyOrCloneCount(){
        return completedCopyOrCloneCount;
    }

    public int getTotalMediCheckCountL(){
        return totalMediCheckCountL;
    }

    public int getCompletedMediCheckCountL(){
        return completedMediCheckCountL;
    }

    /** The pass a media check is in, counted from 1. */
    public int getIterationCount(){
        return iterationCount;
    }
}
