package com.quadefen.raidclass.util;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * <P>Writes data as the controller's C code lays it out.</P>
 */
public class OutputCdataStream extends FilterOutputStream {

    public OutputCdataStream( OutputStream out ){
        super( out );
    }

    /** Writes one C char: the low 8 bits of c. */
    public void writeCChar( int c ) throws IOException{
        write( c & 0xff );
    }
}
