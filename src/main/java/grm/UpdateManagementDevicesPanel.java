/*
 * Runs two background threads over one instance while a SaftePanel or IicBusPanel is in view. The
 * first asks rv.ctlr for a device-status refresh every 2.5 seconds, choosing the arguments from
 * the viewed panel. The second revalidates and repaints the panel trees every 5 seconds. Both stop
 * when the view changes or when the shared static ancestorRemoved flag is set, which a new
 * instance does before starting its own pair.
 */
package grm;

import java.awt.Component;
import java.util.Vector;

public class UpdateManagementDevicesPanel implements Runnable {

    Vector dataVect;
    Vector[] boardVect = new Vector[16];
    public static volatile boolean ancestorRemoved;
    public static Thread progressThread;
    /**
     * Second thread of the pair. Both threads share this Runnable, so run tells them apart by
     * identity.
     */
    public static Thread progressThread2;

    RaidView rv;

    public UpdateManagementDevicesPanel(RaidView rv) {
        this.rv = rv;
        try {
            // Asks the earlier threads to stop, then polls every 100 ms until both die before
            // clearing the flag.
            ancestorRemoved = true;
            while ((progressThread != null && progressThread.isAlive()) ||
                   (progressThread2 != null && progressThread2.isAlive())) {
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            ancestorRemoved = false;
            // Both fields are assigned before either thread starts, so the identity checks in run
            // see the right thread.
            progressThread = new Thread(this);
            progressThread2 = new Thread(this);
            progressThread.start();
            progressThread2.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void run() {
        try {
            if (Thread.currentThread() == progressThread) {
                updateProgress();
            } else if (Thread.currentThread() == progressThread2) {
                updateProgress2();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateProgress() {
        while (true) {
            Component c = rv.contentScrollPane.getViewport().getView();
            // A SaftePanel whose unit type code is 1 or 4 refreshes with that code, and an
            // IicBusPanel uses 3. Any other panel or type code ends this thread.
            if (c instanceof SaftePanel) {
                if (((SaftePanel) c).getLU().getTypeCode() == 1) {
                    rv.ctlr.refreshSafteDeviceStatus(1, 0);
                } else if (((SaftePanel) c).getLU().getTypeCode() == 4) {
                    rv.ctlr.refreshSafteDeviceStatus(4, 0);
                } else {
                    break; // not support
                }
            } else if (c instanceof IicBusPanel) {
                rv.ctlr.refreshSafteDeviceStatus(3, 0);
            } else {
                break;
            }

            // Checked after the refresh, so a refresh already begun completes before the thread
            // stops.
            if (ancestorRemoved) {
                break;
            }
            try {
                Thread.sleep(2500);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void updateProgress2() {
        while (rv.contentScrollPane.getViewport().getView() == rv.sp ||
               rv.contentScrollPane.getViewport().getView() == rv.ib) {
            // The null checks skip trees of panels not yet created; with rv.ib null and rv.sp in
            // view, only rv.sp's tree repaints.
            if (rv.sp != null) {
                rv.sp.safteTree.revalidate();
                rv.sp.safteTree.repaint();
            }
            if (rv.ib != null) {
                rv.ib.ibTree.revalidate();
                rv.ib.ibTree.repaint();
            }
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
