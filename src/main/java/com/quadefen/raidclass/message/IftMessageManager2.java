package com.quadefen.raidclass.message;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * <P>Builds the requests sent to a controller and decodes the frames it sends back.</P>
 *
 * <P>Frame layout. Every frame, in both directions, is a 32-byte header followed by its data.
 * An int is 32 bits, little-endian (a C int of the controller); a string is an int byte count
 * followed by that many ISO-8859-1 bytes; a host address is its 4 bytes in network order.</P>
 * <PRE>
 *  offset  field
 *   0      length   bytes of the whole frame, header included
 *   4      kind     1 request, 2 reply, 3 event notice, 4 lock-change notice
 *   8      id       request id; a reply carries the id of its request; 0 in notices
 *  12      command  one of the CMD_ codes below; a reply carries its request's
 *  16      flags    the passthrough flag of a request; 0 elsewhere
 *  20      device   the device id a frame is about
 *  24      status   reply: 0 done, 1 refused (error tells why)
 *  28      error    reply: an ERR_ code when refused
 *  32      data
 * </PRE>
 * <P>A logon request is 52 bytes, query mode 44, lock and force lock 80, unlock 48; the other
 * requests hold their int parameters and are 32 + 4 * parameters bytes. Unused bytes are 0.</P>
 * <PRE>
 *  command              request data                 reply data
 *   1 LOGON             level, host address          -
 *   2 QUERY_MODE        -                            protocol mode: 2 notifies events, 1 old agent
 *   3 GET_DEVICES       -                            count, count x device id
 *   4 LOCK              mode                         device id, holder address (refused with
 *                                                    ERR_LOCKED: the same, naming the holder)
 *   5 FORCE_LOCK        mode                         device id, previous holder address (0 if none)
 *   6 UNLOCK            -                            -
 *   7 CTRL_CFG          -                            name, firmware, serial, cache MB,
 *                                                    first event index
 *   8 CHANNELS          -                            count, per channel: logical id, physical id,
 *                                                    type (64 redundant controller link), mode
 *                                                    (0 drive, 1 host), disk count, per disk: scsi
 *                                                    id, lun, cfg index, size MB, reserved space
 *                                                    MB, status
 *   9 LOGICAL           -                            count, per logical drive: index, id, raid
 *                                                    level, size MB, status, member count,
 *                                                    members' cfg indexes
 *  10 VALUE_LIST        list number                  count, count x value
 *  11 DISK_VALUE_LIST   -                            count, count x reserved space MB (0 none)
 *  12 XREF_LIST         -                            count, count x value
 *  13 SAFTE_DEVICES     -                            unit count, per unit: type (1 SAF-TE,
 *                                                    2 board, 3 I2C bus, 4 SES), name, device
 *                                                    count, per device: type, name, value, status
 *  14 EVENT_REGISTER    1 register, 0 unregister     -
 *  15 GET_EVENT         first index, count           event list
 *  16 POLL_EVENT        next index                   next index, event list
 *  17 DATE_TIME         -                            controller time, seconds since 1970
 *  18 SAFTE_STATUS      unit type, flag              count, per device of the units of that
 *                                                    type: unit number, device number (both in
 *                                                    SAFTE_DEVICES order), value, status
 *  19 STATISTIC         1 on, 0 off                  -
 *  20 STAT_CTRL_COUNT   -                            resets, previous firmware, parity errors
 *  21 STAT_CTRL_TIME    -                            times of: controller, reset, firmware,
 *                                                    parity error
 *  22 STAT_HOST_REQSEC  -                            time, read blocks, write blocks, read
 *                                                    requests, write requests
 *  23 STAT_NET          -                            speed (0 10M, 1 100M, 2 1G), packets sent,
 *                                                    received, collided, send errors, receive
 *                                                    errors, receive misses
 *  24 COMPLETED_STATUS  0, logical drive index; or   state, status, ld status, rebuild total,
 *                       1, disk cfg index            done, expand total, done, copy or clone
 *                                                    total, done, media check total, done, pass
 *  25 SET_RESERVED      channel, scsi id, lun, index -
 *                       into DISK_VALUE_LIST, cfg
 *                       index
 * </PRE>
 * <P>An event list is: count, per event: index, time, severity (1 information, 2 warning,
 * 3 alert), text. An event notice holds a registered device's new events as an event list; a
 * lock-change notice tells the old holder of a forced lock the new holder's address.</P>
 */
public class IftMessageManager2 {

    public static final int HEADER_SIZE = 32;

    public static final int KIND_REQUEST = 1;
    public static final int KIND_REPLY = 2;
    public static final int KIND_EVENT = 3;
    public static final int KIND_LOCK_CHANGE = 4;

    public static final int CMD_LOGON = 1;
    public static final int CMD_QUERY_MODE = 2;
    public static final int CMD_GET_DEVICES = 3;
    public static final int CMD_LOCK = 4;
    public static final int CMD_FORCE_LOCK = 5;
    public static final int CMD_UNLOCK = 6;
    public static final int CMD_CTRL_CFG = 7;
    public static final int CMD_CHANNELS = 8;
    public static final int CMD_LOGICAL = 9;
    public static final int CMD_VALUE_LIST = 10;
    public static final int CMD_DISK_VALUE_LIST = 11;
    public static final int CMD_XREF_LIST = 12;
    public static final int CMD_SAFTE_DEVICES = 13;
    public static final int CMD_EVENT_REGISTER = 14;
    public static final int CMD_GET_EVENT = 15;
    public static final int CMD_POLL_EVENT = 16;
    public static final int CMD_DATE_TIME = 17;
    public static final int CMD_SAFTE_STATUS = 18;
    public static final int CMD_STATISTIC = 19;
    public static final int CMD_STAT_CTRL_COUNT = 20;
    public static final int CMD_STAT_CTRL_TIME = 21;
    public static final int CMD_STAT_HOST_REQSEC = 22;
    public static final int CMD_STAT_NET = 23;
    public static final int CMD_COMPLETED_STATUS = 24;
    public static final int CMD_SET_RESERVED = 25;

    /** Reply status: the controller refused the request; the error field tells why. */
    public static final int STATUS_REFUSED = 1;

    public static final int ERR_LOCKED = 10;
    public static final int ERR_REGISTER = 12;
    public static final int ERR_NOT_LOCKED = 13;
    public static final int ERR_LOCKED_BY_OTHER = 14;
    public static final int ERR_UNSUPPORTED = 15;
    public static final int ERR_PARAMETER = 16;
    public static final int ERR_LOGON = 17;
    public static final int ERR_COMMAND = 18;

    int passthroughFlag = 0;

    public int getPassthroughFlag(){
        return passthroughFlag;
    }

    public void setPassthroughFlag( int flag ){
        passthroughFlag = flag;
    }

    /**
     * Fills a 52-byte logon request. A null host address is sent as 0.0.0.0.
     * @throws IOException when the buffer is short or the address can't be resolved
     */
    public void createLogonRequest( byte[] buffer , int length , int id , int level , String ip )
    throws IOException{
        ByteBuffer b = header( buffer , length , 52 , id , CMD_LOGON , 0 );
        b.putInt( level );
        if ( ip != null ){
            b.put( InetAddress.getByName( ip ).getAddress() , 0 , 4 );
        }
    }

    /** Fills a 44-byte query mode request. */
    public void createQueryModeMessage( byte[] buffer , int length , int id ) throws IOException{
        header( buffer , length , 44 , id , CMD_QUERY_MODE , 0 );
    }

    /** Fills an 80-byte lock request. */
    public void createLockMessage( byte[] buffer , int length , int id , int deviceId , int mode )
    throws IOException{
        header( buffer , length , 80 , id , CMD_LOCK , deviceId ).putInt( mode );
    }

    /** Fills an 80-byte force lock request. */
    public void createForceLockMessage( byte[] buffer , int length , int id , int deviceId ,
    int mode ) throws IOException{
        header( buffer , length , 80 , id , CMD_FORCE_LOCK , deviceId ).putInt( mode );
    }

    /** Fills a 48-byte unlock request. */
    public void createUnlockMessage( byte[] buffer , int length , int id , int deviceId )
    throws IOException{
        header( buffer , length , 48 , id , CMD_UNLOCK , deviceId );
    }

    /** Builds a request that carries only int parameters, as the fetches of Agent send. */
    public byte[] createRequest( int id , int command , int deviceId , int... parameters ){
        byte[] buffer = new byte[HEADER_SIZE + 4 * parameters.length];
        try{
            ByteBuffer b = header( buffer , buffer.length , buffer.length , id , command ,
            deviceId );
            for ( int i = 0; i < parameters.length; i++ ){
                b.putInt( parameters[i] );
            }
        }
        catch( IOException e ){
            // the buffer is made to size
        }
        return buffer;
    }

    private ByteBuffer header( byte[] buffer , int length , int size , int id , int command ,
    int deviceId ) throws IOException{
        if ( buffer == null || length < size || buffer.length < size ){
            throw new IOException( "request " + command + " needs " + size + " bytes" );
        }
        java.util.Arrays.fill( buffer , 0 , size , (byte) 0 );
        ByteBuffer b = wrap( buffer );
        b.putInt( size ).putInt( KIND_REQUEST ).putInt( id ).putInt( command )
        .putInt( passthroughFlag ).putInt( deviceId );
        b.position( HEADER_SIZE );
        return b;
    }

    /** A little-endian view of a frame or of a reply's data. */
    public static ByteBuffer wrap( byte[] bytes ){
        return ByteBuffer.wrap( bytes ).order( ByteOrder.LITTLE_ENDIAN );
    }

    /** Reads one whole frame, header included. */
    public static byte[] readFrame( InputStream in ) throws IOException{
        DataInputStream din = new DataInputStream( in );
        byte[] head = new byte[HEADER_SIZE];
        din.readFully( head );
        int length = wrap( head ).getInt( 0 );
        if ( length < HEADER_SIZE ){
            throw new IOException( "bad frame length " + length );
        }
        byte[] frame = new byte[length];
        System.arraycopy( head , 0 , frame , 0 , HEADER_SIZE );
        din.readFully( frame , HEADER_SIZE , length - HEADER_SIZE );
        return frame;
    }

    /** One int of a frame's header, read at its offset. */
    public static int field( byte[] frame , int offset ){
        return wrap( frame ).getInt( offset );
    }

    /** The data that follows a frame's header. */
    public static byte[] data( byte[] frame ){
        byte[] data = new byte[frame.length - HEADER_SIZE];
        System.arraycopy( frame , HEADER_SIZE , data , 0 , data.length );
        return data;
    }

    public static String readString( ByteBuffer b ){
        byte[] text = new byte[b.getInt()];
        b.get( text );
        return new String( text , java.nio.charset.StandardCharsets.ISO_8859_1 );
    }

    /** Reads 4 address bytes as a dotted host address. */
    public static String readAddress( ByteBuffer b ){
        return ( b.get() & 0xff ) + "." + ( b.get() & 0xff ) + "." + ( b.get() & 0xff ) + "." +
        ( b.get() & 0xff );
    }

    static final String[] SEVERITY = { "", "Information", "Warning", "Alert" };

    /** One event as a line of text: its time, its severity and its text. */
    public static String formatEvent( long time , int severity , String text ){
        return new SimpleDateFormat( "yyyy/MM/dd HH:mm:ss" ).format( new Date( time ) ) + " [" +
        ( severity > 0 && severity < SEVERITY.length ? SEVERITY[severity] : "" + severity ) +
        "] " + text;
    }

    /** Reads an event list and adds each event to events as one line of text. */
    public static void readEvents( ByteBuffer b , Vector events ){
        int count = b.getInt();
        for ( int i = 0; i < count; i++ ){
            b.getInt();
            long time = b.getInt() & 0xffffffffL;
            int severity = b.getInt();
            events.addElement( formatEvent( time * 1000 , severity , readString( b ) ) );
        }
    }
}
