/*
 * Keeps a board-device table current on one background thread at a time, for as long as the
 * content viewport shows rv.contPanel. The constructor stops any earlier thread through the shared
 * static ancestorRemoved flag and progressThread, then starts a new one. Each pass asks rv.ctlr
 * for a status refresh. It then walks the device groups in rv.bdev and writes three cells into the
 * matching rows of rv.btm's data: column 0 gets the device string, column 1 the reading, and
 * column 2 a status text chosen from the type code and status bits. The table is then revalidated
 * and repainted, and the thread sleeps five seconds.
 */
package grm;

import java.util.Vector;

public class UpdateBoardInfoPane implements Runnable {

    /**
     * Row vectors of rv.btm, fetched again on each pass; the rows taken from it are edited in
     * place rather than copied.
     */
    Vector dataVect;
    /**
     * Holds the rows touched in a pass, indexed by the running device position; reallocated with
     * 48 slots on every pass.
     */
    Vector[] boardVect = null;
    /**
     * Shared by every instance: setting it true makes a running updater leave its loop after its
     * current pass.
     */
    public static volatile boolean ancestorRemoved;
    /**
     * The single updater thread that the constructor waits on before starting another.
     */
    public static Thread progressThread;

    RaidView rv;

    public UpdateBoardInfoPane(RaidView rv) {
        this.rv = rv;
        try {
            ancestorRemoved = true;
            // Polls every two seconds until the earlier thread dies. That thread checks the flag
            // only after finishing a pass and may be in its five-second sleep, so this wait can
            // block the caller for several seconds.
            while (progressThread != null && progressThread.isAlive()) {
                try {
                    Thread.sleep(2000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Cleared only after the old thread is gone, so the new thread does not exit on its
            // first check.
            ancestorRemoved = false;
            progressThread = new Thread(this);
            progressThread.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void run() {
        // Any exception ends the thread and prints its trace, including a row index beyond the
        // table.
        try {
            updateProgress();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void updateProgress() {
        // The loop ends once another view replaces rv.contPanel, or when ancestorRemoved is found
        // set after a pass.
        while (rv.contentScrollPane.getViewport().getView() == rv.contPanel) {
            // While tab index 1 of the system pane is selected, each pass waits an extra three
            // seconds, so one cycle takes about eight seconds.
            if (rv.systemTabbedPane.getSelectedIndex() == 1) {
                try {
                    Thread.sleep(3000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            rv.ctlr.refreshSafteDeviceStatus(2, 1);
            dataVect = rv.btm.getDataVector();
            boardVect = new Vector[48];
            // pos runs across all groups, so row n holds the nth device counted group by group;
            // groups of 4 and 3 fill rows 0 to 6.
            int pos = 0;
            for (int c = 0; c < rv.bdev.length; c++) {
                // A null group ends the scan, and no group after it is shown.
                if (rv.bdev[c] == null) {
                    break;
                }
                for (int i = 0; i < rv.bdev[c].length; i++) {
                    // Takes row pos from the model data and overwrites its cells; rows past the
                    // last device keep whatever they held.
                    boardVect[pos] = (Vector) dataVect.elementAt(pos);
                    boardVect[pos].setElementAt(rv.bdev[c][i]
                            .getDeviceString(), 0);
                    switch (rv.bdev[c][i].getDeviceTypeCode()) {
                    // Type 2 shows RPM in column 1. A negative value with status bit 0x01 set
                    // reads "0 RPM", and a positive value such as 3000 reads "3000 RPM". Zero, or
                    // a negative value without that bit, reads "Not Support".
                    case 2:if ((rv.bdev[c][i].getValue() < 0) &&
                                       ((rv.bdev[c][i].getStatus() & 0x01) == 0x01)) {
                             boardVect[pos].setElementAt("0 RPM", 1);
                         } else if (rv.bdev[c][i].getValue() > 0) {
                             boardVect[pos].setElementAt(rv.bdev[c][i].getValue() +
                                                         " RPM", 1);
                         } else {
                             boardVect[pos].setElementAt("Not Support", 1);
                         }

                         if ((rv.bdev[c][i].getStatus() & 0x01) == 0x01) {
                             boardVect[pos].setElementAt("Cooling Fan Alert", 2);
                         } else {
                             boardVect[pos].setElementAt("Operation Normally", 2);
                         }
                         break;

                    // Type 3 follows the same value rules as type 2, with a " C" suffix.
                    case 3: if ((rv.bdev[c][i].getValue() < 0) &&
                                        ((rv.bdev[c][i].getStatus() & 0x01) == 0x01)) {
                                 boardVect[pos].setElementAt("0 C", 1);
                             } else if (rv.bdev[c][i].getValue() > 0) {
                                 boardVect[pos].setElementAt(rv.bdev[c][i].getValue() +
                                                             " C", 1);
                             } else {
                                 boardVect[pos].setElementAt("Not Support", 1);
                             }

                             // Bits are tested in the order 0x80, 0x40, 0x01, so the first set bit
                             // wins; status 0x81 reads as not present, not as malfunctioning.
                             if ((rv.bdev[c][i].getStatus() & 0x80) == 0x80) {
                                 boardVect[pos].setElementAt(
                                         "Temp. sensor is NOT present", 2);
                             } else if ((rv.bdev[c][i].getStatus() & 0x40) ==
                                        0x40) {
                                 boardVect[pos].setElementAt(
                                         "Temp. sensor is NOT activated", 2);
                             } else if ((rv.bdev[c][i].getStatus() & 0x01) ==
                                        0x01) {
                                 boardVect[pos].setElementAt(
                                         "Temp. sensor malfunctioning", 2);
                             } else {
                                 // Keeps bits 0x02 to 0x08 and shifts right by one, e.g. status
                                 // 0x04 gives 2 and status 0x06 gives 3. A result with no matching
                                 // case leaves column 2 holding the row's previous text.
                                 int sts = (rv.bdev[c][i].getStatus() & 0x0e) >> 1;
                                 switch (sts) {
                                 case 0:
                                     boardVect[pos].setElementAt(
                                             "Temperature within safe range",
                                             2);
                                     break;
                                 case 2:
                                     boardVect[pos].setElementAt(
                                             "Cold Temperature Warning", 2);
                                     break;
                                 case 3:
                                     boardVect[pos].setElementAt(
                                             "Hot Temperature Warning", 2);
                                     break;
                                 case 4:
                                     boardVect[pos].setElementAt(
                                             "Cold Temperature Limit Exceeded",
                                             2);
                                     break;
                                 case 5:
                                     boardVect[pos].setElementAt(
                                             "Hot Temperature Limit Exceeded", 2);
                                     break;
                                 }
                             }
                             break;

                    // Type 5 repeats the type 3 rules with a " V" suffix and voltage texts.
                    case 5: if ((rv.bdev[c][i].getValue() < 0) &&
                                        ((rv.bdev[c][i].getStatus() & 0x01) == 0x01)) {
                                 boardVect[pos].setElementAt("0 V", 1);
                             } else if (rv.bdev[c][i].getValue() > 0) {
                                 boardVect[pos].setElementAt(rv.bdev[c][i].getValue() +
                                                             " V", 1);
                             } else {
                                 boardVect[pos].setElementAt("Not Support", 1);
                             }

                             if ((rv.bdev[c][i].getStatus() & 0x80) == 0x80) {
                                 boardVect[pos].setElementAt(
                                         "Voltage Sensor is NOT present", 2);
                             } else if ((rv.bdev[c][i].getStatus() & 0x40) ==
                                        0x40) {
                                 boardVect[pos].setElementAt(
                                         "Voltage Sensor is NOT activated", 2);
                             } else if ((rv.bdev[c][i].getStatus() & 0x01) ==
                                        0x01) {
                                 boardVect[pos].setElementAt(
                                         "Voltage Sensor malfunctioning", 2);
                             } else {
                                 // Same three-bit field as the temperature case; status 0x0A gives
                                 // 5, High Voltage Limit Exceeded, while 1, 6 and 7 have no case
                                 // here either.
                                 int sts = (rv.bdev[c][i].getStatus() & 0x0e) >> 1;
                                 switch (sts) {
                                 case 0:
                                     boardVect[pos].setElementAt(
                                             "Voltage within acceptable range",
                                             2);
                                     break;
                                 case 2:
                                     boardVect[pos].setElementAt("Low Voltage Warning", 2);
                                     break;
                                 case 3:
                                     boardVect[pos].setElementAt("High Voltage Warning", 2);
                                     break;
                                 case 4:
                                     boardVect[pos].setElementAt("Low Voltage Limit Exceeded", 2);
                                     break;
                                 case 5:
                                     boardVect[pos].setElementAt("High Voltage Limit Exceeded", 2);
                                     break;
                                 }
                             }
                             break;

                    // Type 11 shows no reading, and column 1 is blanked so text from an earlier
                    // pass does not linger. Checks run 0x80, 0x40, 0x01, then 0x02, so status 0x03
                    // reads as malfunctioning.
                    case 11: boardVect[pos].setElementAt("", 1);
                             if ((rv.bdev[c][i].getStatus() & 0x80) == 0x80) {
                                 boardVect[pos].setElementAt("Battery not Present", 2);
                             } else if ((rv.bdev[c][i].getStatus() & 0x40) == 0x40) {
                                 boardVect[pos].setElementAt("Battery-backup is disabled", 2);
                             } else if ((rv.bdev[c][i].getStatus() & 0x01) == 0x01) {
                                 boardVect[pos].setElementAt("Battery malfunctioning", 2);
                             } else if ((rv.bdev[c][i].getStatus() & 0x02) == 0x02) {
                                 boardVect[pos].setElementAt("Battery charging ON", 2);
                             } else {
                                 boardVect[pos].setElementAt("Battery charging OFF", 2);
                             }
                             break;

                    // Every other type code gets a blank reading and a two-way status from bit
                    // 0x01.
                    default: boardVect[pos].setElementAt("", 1);
                             if ((rv.bdev[c][i].getStatus() & 0x01) == 0x01) {
                                 boardVect[pos].setElementAt("Device Alert", 2);
                             } else {
                                 boardVect[pos].setElementAt("Operation Normally", 2);
                             }
                             break;
                    }
                    pos++;
                }
            }
            // Repaints once per pass, after all rows are written.
            rv.boardTable.revalidate();
            rv.boardTable.repaint();

            // Checked after the repaint, so a pass already under way finishes before the thread
            // stops.
            if (ancestorRemoved) {
                break;
            }

            try {
                Thread.sleep(5000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
