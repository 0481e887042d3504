package com.quadefen.raidclass;

import com.quadefen.raidclass.job.job;

import java.io.IOException;

/**
 * <P>An agent that logs on at a level of its own; Agent2 logs on at level 4.</P>
 */
public class Agent4 extends Agent3 {

    int level;

    public Agent4( String agentIp , int port , String myIp , int level ){
        super( agentIp , port , myIp );
        this.level = level;
    }

    job createLogonJob(){
        try{
            byte[] buffer = new byte[52];
            manager.createLogonRequest( buffer , buffer.length ,
            job.getId() , level , sendIpFlag ? myIp : null );
            return new job( buffer , buffer.length );
        }
        catch( IOException e ){
            return null;
        }
    }
}
