package com.quadefen.raidclass.job;

import com.quadefen.raidclass.message.IftMessageManager2;

/**
 * <P>One request to a controller and its reply. The request id written in the message is the id
 * the reply is matched by; all jobs draw their ids from one shared counter.</P>
 */
public class job {

    /** Status of a job that has not been answered. */
    public static final int STATUS_WAITING = -1;
    /** Status of a job whose connection was lost before the reply came. */
    public static final int STATUS_LOST = 2;

    static int nextId = 1;

    int requestId = 0;
    byte[] message = null;
    byte[] output = null;
    int status = STATUS_WAITING;
    int error = 0;

    public job(){
    }

    /**
     * A job for a request already built; its id is the one written in the message, and the
     * shared counter moves past it.
     */
    public job( byte[] message , int length ){
        byte[] m = new byte[length];
        System.arraycopy( message , 0 , m , 0 , length );
        setMessage( m );
        setRequestId( IftMessageManager2.field( m , 8 ) );
        synchronized( job.class ){
            if ( nextId <= requestId ){
                nextId = requestId + 1;
            }
        }
    }

    /** The id the next request will take. */
    public static synchronized int getId(){
        return nextId;
    }

    public static synchronized int getAndIncId(){
        return nextId++;
    }

    /** Sets the request to send; the job waits for a new reply. */
    public synchronized void setMessage( byte[] message ){
        this.message = message;
        output = null;
        status = STATUS_WAITING;
        error = 0;
    }

    public byte[] getMessage(){
        return message;
    }

    public void setRequestId( int id ){
        requestId = id;
    }

    public int getRequestId(){
        return requestId;
    }

    /** The reply's data, or null before a reply. */
    public synchronized byte[] getOutput(){
        return output;
    }

    /** 0 done, 1 refused by the controller, STATUS_LOST or STATUS_WAITING. */
    public synchronized int getStatus(){
        return status;
    }

    public synchronized int getError(){
        return error;
    }

    /**
     * The completion code of the job: 0 for success, the controller's error code for a refused
     * request, 3 when no reply came.
     */
    public synchronized int status2Rc(){
        if ( status == 0 ){
            return 0;
        }
        if ( status == IftMessageManager2.STATUS_REFUSED ){
            return error != 0 ? error : 1;
        }
        return 3;
    }

    synchronized void complete( int status , int error , byte[] output ){
        this.status = status;
        this.error = error;
        this.output = output;
        notifyAll();
    }

    synchronized void waitReply() throws InterruptedException{
        while ( status == STATUS_WAITING ){
            wait();
        }
    }
}
