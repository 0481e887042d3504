/*
 * Shows parity-check progress for ldp's logical drive on a background thread, polling the drive
 * every 2.5 seconds and writing a percentage to ldp's progress bar and label. Polling continues
 * only while the static ancestorRemoved flag is false and the drive reports success with state bit
 * 0x01 set and status 0. When polling stops with the flag still false and an LdPanel in view, the
 * logical components and the navigation tree are refreshed.
 */
package grm;

import com.quadefen.raidclass.extSpec.rspCompletedStatus;

import java.util.ResourceBundle;

public class UpdateCheckParityProgress implements Runnable {
    /**
     * Starts true and this class never clears it, so another caller must set it false for polling
     * to happen; setting it true stops the thread at its next check.
     */
    public static volatile boolean ancestorRemoved = true;
    ResourceBundle res = GrmApplet.messages;
    public static Thread progressThread;
    final static int MY_MINIMUM = 0;
    final static int MY_MAXIMUM = 100;
    LdPanel ldp;


    public UpdateCheckParityProgress(LdPanel ldp) {
    	this.ldp = ldp;
    	try {
            jbInit();
            progressThread = new Thread(this);
            progressThread.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
    	ldp.parityProgressBar.setMinimum(MY_MINIMUM);
    	ldp.parityProgressBar.setMaximum(MY_MAXIMUM);
    }

    public void run() {
        try {
            updateProgress();
            if(ancestorRemoved ==  false) {
              if (GrmFrame.rv.contentScrollPane.getViewport().getView() instanceof LdPanel == true) {
                GrmFrame.ctlr.refreshLogicalComponent();
                ldp.refreshNaviStructTree();
                try {
                  Thread.sleep(100);
                } catch (Exception ee) {
                  ee.printStackTrace();
                }
              }
            }
        } catch (Exception e) {
                e.printStackTrace();
        }
    }

    private void updateProgress() {
        rspCompletedStatus compSts = new rspCompletedStatus();

        for(;;) {
            if(ancestorRemoved) {
                return;
            }
            int sts = ldp.ld.getCompletedStatus(compSts);
            try {
                Thread.sleep(2500);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(sts != 0) {
                break;
            }
            if(((compSts.getState() & 1) == 1) && (compSts.getStatus() == 0)) {
        	float total = compSts.getTotalRebuildCount();
        	float comp = compSts.getCompletedRebuildCount();
        	// Truncates toward zero, so 250 of 1000 completed gives 25.
        	int percent = (int)((comp / total) * 100);
        	ldp.parityProgressBar.setValue(percent);
        	ldp.parityProgressLabel.setText(percent + res.getString("% Completed"));
        	ldp.parityProgressLabel.revalidate();
        	ldp.parityProgressLabel.repaint();
            }
            else {
                break;
            }
        }
    }
}
