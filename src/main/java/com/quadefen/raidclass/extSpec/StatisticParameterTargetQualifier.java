package com.quadefen.raidclass.extSpec;

/**
 * <P>The target of a statistics request, as the controller's bytes lay it out.</P>
 */
public abstract class StatisticParameterTargetQualifier {

    /** Copies the target's bytes into buffer at offset. */
    public abstract int copyByteArray( byte[] buffer , int offset );
}
