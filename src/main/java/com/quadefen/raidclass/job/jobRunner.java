package com.quadefen.raidclass.job;

import com.quadefen.raidclass.message.IftMessageManager2;

import java.io.IOException;
import java.io.OutputStream;

/**
 * <P>Sends requests to the controller and waits for their replies, which ioMonitor2 hands to
 * the waiting jobs.</P>
 */
public class jobRunner {

    boolean debug;
    waitJobList jobs = null;
    OutputStream out = null;

    /**
     * @param debug prints each request sent
     */
    public jobRunner( boolean debug ){
        this.debug = debug;
    }

    public void initialize( waitJobList jobs , OutputStream out ){
        this.jobs = jobs;
        this.out = out;
    }

    /**
     * Writes the job's message, as many bytes as its header tells, and waits for the reply. A
     * lost connection ends the wait with a non-zero status; so does an interrupt, which stays
     * set on the thread.
     * @throws IOException when the message can't be written
     */
    public void run( job jb ) throws IOException{
        byte[] message = jb.getMessage();
        jobs.put( jb );
        try{
            synchronized( this ){
                if ( debug ){
                    System.out.println( "request " + jb.getRequestId() + " command " +
                    IftMessageManager2.field( message , 12 ) );
                }
                out.write( message , 0 , IftMessageManager2.field( message , 0 ) );
                out.flush();
            }
            jb.waitReply();
        }
        catch( InterruptedException e ){
            jobs.remove( jb.getRequestId() );
            jb.complete( job.STATUS_LOST , 0 , null );
            Thread.currentThread().interrupt();
        }
        catch( IOException e ){
            jobs.remove( jb.getRequestId() );
            throw e;
        }
    }
}
