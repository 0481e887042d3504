package com.quadefen.raidclass.job;

import com.quadefen.raidclass.EventProcessor;
import com.quadefen.raidclass.event.EventNotifierList;
import com.quadefen.raidclass.event.registeredDeviceTable;
import com.quadefen.raidclass.message.IftMessageManager2;

import java.util.Vector;

/**
 * <P>Writes into a registered device's event log that another host took its lock, as the
 * controller's lock-change notices tell.</P>
 */
public class LockChangeProcessor extends EventProcessor {

    EventNotifierList changes = new EventNotifierList();

    public LockChangeProcessor( registeredDeviceTable devices ){
        super( false );
        init( changes , devices );
    }

    /** Takes a lock-change notice: the device's lock now belongs to the host newHolder. */
    void lockChanged( int deviceId , String newHolder ){
        Vector events = new Vector();
        events.addElement( IftMessageManager2.formatEvent( System.currentTimeMillis() , 2 ,
        "The controller lock was taken by host " + newHolder ) );
        changes.add( deviceId , events );
    }
}
