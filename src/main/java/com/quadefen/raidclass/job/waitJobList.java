package com.quadefen.raidclass.job;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * <P>The jobs that wait for their replies, by request id. Once the connection is lost the list
 * is closed: every waiting job, and every job put later, ends as lost.</P>
 */
public class waitJobList {

    Hashtable jobs = new Hashtable();
    boolean closed = false;

    synchronized void put( job jb ){
        if ( closed ){
            jb.complete( job.STATUS_LOST , 0 , null );
        }
        else{
            jobs.put( Integer.valueOf( jb.getRequestId() ) , jb );
        }
    }

    synchronized job remove( int id ){
        return (job) jobs.remove( Integer.valueOf( id ) );
    }

    synchronized void close(){
        closed = true;
        for ( Enumeration e = jobs.elements(); e.hasMoreElements(); ){
            ( (job) e.nextElement() ).complete( job.STATUS_LOST , 0 , null );
        }
        jobs.clear();
    }
}
