package com.quadefen.raidclass.extSpec;

/**
 * <P>The value lists fetched from a controller, kept as the controller sends them.</P>
 */
public class rawDataManager {

    int[][] availableValueLists = new int[4][];
    int[][] diskAvailableValueLists = new int[1][];
    int[] crossReferenceValueList = null;

    public void setAvailableValueList( int slot , int[] values ){
        availableValueLists[slot] = values;
    }

    public void setDiskAvailableValueList( int slot , int[] values ){
        diskAvailableValueLists[slot] = values;
    }

    /** The reserved-space sizes, in MB, a disk can be given; null before they are fetched. */
    public int[] getDiskAvailableValueList( int slot ){
        return diskAvailableValueLists[slot];
    }

    public void setCrossReferenceValueList( int[] values ){
        crossReferenceValueList = values;
    }
}
