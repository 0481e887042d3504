/*
 * Runs as a connection's reader thread: it reads frames one at a time and routes each by the kind
 * field at offset 4, skipping unknown kinds. A reply completes the job that waitJobList holds
 * under its request id at offset 8. An event notice becomes text lines queued on the
 * EventNotifierList under the device id at offset 20. A lock-change notice hands the new holder's
 * address to the LockChangeProcessor. initialize must be called before run.
 */
package com.quadefen.raidclass.job;

import com.quadefen.raidclass.event.EventNotifierList;
import com.quadefen.raidclass.message.IftMessageManager2;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * <P>Reads what the controller sends: each reply goes to its waiting job, each event notice to
 * the EventNotifierList, each lock-change notice to the LockChangeProcessor. When the connection
 * ends, the waiting jobs end as lost.</P>
 */
public class ioMonitor2 implements Runnable {

    boolean debug;
    LockChangeProcessor lockChangeProcessor;
    InputStream in = null;
    waitJobList jobs = null;
    EventNotifierList notifierList = null;

    /**
     * @param debug prints each frame read
     */
    public ioMonitor2( boolean debug , LockChangeProcessor lockChangeProcessor ){
        this.debug = debug;
        this.lockChangeProcessor = lockChangeProcessor;
    }

    public void initialize( InputStream in , waitJobList jobs , EventNotifierList notifierList ){
        this.in = in;
        this.jobs = jobs;
        this.notifierList = notifierList;
    }

    public void run(){
        try{
            while ( true ){
                byte[] frame = IftMessageManager2.readFrame( in );
                int kind = IftMessageManager2.field( frame , 4 );
                int device = IftMessageManager2.field( frame , 20 );
                if ( debug ){
                    System.out.println( "frame " + kind + " id " +
                    IftMessageManager2.field( frame , 8 ) + " device " + device );
                }
                if ( kind == IftMessageManager2.KIND_REPLY ){
                    // A reply whose id matches no waiting job, such as one whose waiter was
                    // interrupted and removed, is dropped.
                    job jb = jobs.remove( IftMessageManager2.field( frame , 8 ) );
                    if ( jb != null ){
                        jb.complete( IftMessageManager2.field( frame , 24 ) ,
                        IftMessageManager2.field( frame , 28 ) , IftMessageManager2.data( frame ) );
                    }
                }
                else if ( kind == IftMessageManager2.KIND_EVENT ){
                    Vector events = new Vector();
                    IftMessageManager2.readEvents(
                    IftMessageManager2.wrap( IftMessageManager2.data( frame ) ) , events );
                    notifierList.add( device , events );
                }
                else if ( kind == IftMessageManager2.KIND_LOCK_CHANGE ){
                    lockChangeProcessor.lockChanged( device , IftMessageManager2.readAddress(
                    IftMessageManager2.wrap( IftMessageManager2.data( frame ) ) ) );
                }
            }
        }
        catch( IOException e ){
            // the connection ended
        }
        finally{
            // Runs on any end of the loop, so every waiting job and every job put later ends as
            // lost instead of waiting forever.
            jobs.close();
        }
    }
}
