/*
 * Holds one reading of the controller's LAN port: link speed plus six packet and error counters.
 * Package code fills it through setAll, and callers read it through the getters.
 */
package com.quadefen.raidclass;

/**
 * <P>The traffic of the controller's LAN port.</P>
 */
public class NetworkStatistics {

    /**
     * Stays -1 until setAll runs, so a reading that never arrived can be told apart from a real
     * speed code.
     */
    long transmissionSpeed = -1;
    long totalPacketsTransmitted = 0;
    long totalPacketsReceived = 0;
    long totalPacketsCollided = 0;
    long totalTransmitErrors = 0;
    long totalReceiveErrors = 0;
    long totalReceiveMissPackets = 0;

    // counters arrive as unsigned 32-bit values
    void setAll( int speed , int transmitted , int received , int collided , int transmitErrors ,
    int receiveErrors , int receiveMissPackets ){
        // The speed is copied without a mask, so a negative int stays negative.
        transmissionSpeed = speed;
        // The mask widens to long without sign extension: an int of -1 becomes 4294967295, so
        // every counter lies in 0..4294967295.
        totalPacketsTransmitted = transmitted & 0xffffffffL;
        totalPacketsReceived = received & 0xffffffffL;
        totalPacketsCollided = collided & 0xffffffffL;
        totalTransmitErrors = transmitErrors & 0xffffffffL;
        totalReceiveErrors = receiveErrors & 0xffffffffL;
        totalReceiveMissPackets = receiveMissPackets & 0xffffffffL;
    }

    /** 0 10 MBits/s, 1 100 MBits/s, 2 1 GBits/s. */
    public long getTransmissionSpeed(){
        return transmissionSpeed;
    }

    public long getTotalPacketsTransmitted(){
        return totalPacketsTransmitted;
    }

    public long getTotalPacketsReceived(){
        return totalPacketsReceived;
    }

    public long getTotalPacketsCollided(){
        return totalPacketsCollided;
    }

    public long getTotalTransmitErrors(){
        return totalTransmitErrors;
    }

    public long getTotalReceiveErrors(){
        return totalReceiveErrors;
    }

    public long getTotalReceiveMissPackets(){
        return totalReceiveMissPackets;
    }
}
