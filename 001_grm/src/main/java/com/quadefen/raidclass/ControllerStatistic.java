package com.quadefen.raidclass;

/**
  * <P>This class presents a controller statistic data. 
  */

public class ControllerStatistic {
    // This is the total number --> that means this is a cumulate number
    long ctrlReset = 0 ; // Controller Reset Number
    long preFwVer  = 0 ; // Previous Controller Firmware Version
    long parityMemErr = 0 ; // Parity Error in memory
    
    void setEventCount( int inCtrlReset , int inPreFwVer , int inParityMemErr ){
       // Same unsigned 32-bit masking as CacheStatistic; -1 becomes 4294967295.
       ctrlReset = inCtrlReset & 0xffffffffL;
       preFwVer = inPreFwVer & 0xffffffffL ;
       parityMemErr = inParityMemErr & 0xffffffffL ;
    }
           
    public long getCtrlReset() {
        return ctrlReset;
    }
    /**
     * Difference of cumulative counts between two samples. It is negative if the count was reset
     * in between.
     */
    public long diffCtrlReset( ControllerStatistic previous ) {
        return ctrlReset - previous.ctrlReset;
    }
    public long getPreFwVer() {
        return preFwVer;
    }
    public long diffPreFwVer( ControllerStatistic previous ) {
        return preFwVer - previous.preFwVer;
    }
    public long getParityMemErr() {
        return parityMemErr;
    }
    public long diffParityMemErr( ControllerStatistic previous ) {
        return parityMemErr - previous.parityMemErr;
    }
        
    long tmCtrlReset = 0 ; // Time of last controller reset
    long tmPreFwVer  = 0 ; // Time of last previous firmware version event
    long tmMemParityErr = 0 ; // Time of last memory parity error
    
    void setLastEventTime( long inTmCtrlReset , long inTmPreFwVer , 
                                                long inTmParityMemErr ){
       // Times are stored as given, without masking.
       tmCtrlReset = inTmCtrlReset ; 
       tmPreFwVer = inTmPreFwVer ;
       tmMemParityErr = inTmParityMemErr ;
    }
           
    public long getTmParityMemErr() {
        return tmMemParityErr;
    }
    public long diffTmParityMemErr( ControllerStatistic previous ) {
        return tmMemParityErr - previous.tmMemParityErr;
    }

    public long getTmCtrlReset() {
        return tmCtrlReset;
    }
    public long diffTmCtrlReset( ControllerStatistic previous ) {
        return tmCtrlReset - previous.tmCtrlReset;
    }
    /**
     * Reads the same field as getTmParityMemErr.
     */
    public long getTmMemParityErr() {
        return tmMemParityErr;
    }
    public long diffTmMemParityErr( ControllerStatistic previous ) {
        return tmMemParityErr - previous.tmMemParityErr;
    }

}
