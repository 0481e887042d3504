package com.quadefen.raidclass;

/**
 * <P>An agent that connects to a controller at an address and port, from this host's
 * address.</P>
 */
public class Agent3 extends Agent2 {

    public Agent3( String agentIp , int port , String myIp ){
        super( agentIp , port , myIp );
    }
}
