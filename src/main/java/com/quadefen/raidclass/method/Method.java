package com.quadefen.raidclass.method;

import com.quadefen.raidclass.Agent;

/**
 * <P>One way to a device: the agent it is reached through and its device id there.</P>
 */
public class Method {

    Agent agent;
    int deviceId;

    public Method( Agent agent , int deviceId ){
        this.agent = agent;
        this.deviceId = deviceId;
    }

    public Agent getAgent(){
        return agent;
    }

    public int getDeviceId(){
        return deviceId;
    }
}
