package com.quadefen.raidclass;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * <P>The event log of a device: a text file that each event is added to as one line.</P>
 */
public class EventLog {

    String fileName;

    public EventLog( String fileName ){
        this.fileName = fileName;
    }

    public synchronized void writeEvent( Vector events ){
        try{
            PrintWriter out = new PrintWriter( new FileWriter( fileName , true ) );
            for ( int i = 0; i < events.size(); i++ ){
                out.println( events.elementAt( i ) );
            }
            out.close();
        }
        catch( IOException e ){
            System.err.println( "can't write the event log " + fileName + ": " + e );
        }
    }
}
