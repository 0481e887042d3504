/*
 * Shows expansion progress for ldp's logical drive on a background thread, polling every 2.5
 * seconds and writing the percentage to ldp.expProgressBar and ldp.progressLabel. Polling runs
 * while the static ancestorRemoved flag is false and the drive reports state bit 0x02. Once
 * polling stops with the flag still false and an LdPanel in view, ldp.initExpandPane is called.
 */
package grm;

import com.quadefen.raidclass.extSpec.rspCompletedStatus;

import java.util.ResourceBundle;

public class UpdateExpandProgress implements Runnable {
    /**
     * Starts true and no code here clears it, so another caller must set it false for polling to
     * run.
     */
    public static volatile boolean ancestorRemoved = true;
    ResourceBundle res = GrmApplet.messages;
    public static Thread progressThread;
    final static int MY_MINIMUM = 0;
    final static int MY_MAXIMUM = 100;
    LdPanel ldp;

    public UpdateExpandProgress(LdPanel ldp) {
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
    	ldp.expProgressBar.setMinimum(MY_MINIMUM);
    	ldp.expProgressBar.setMaximum(MY_MAXIMUM);
    }

    public void run() {
        try {
            updateProgress();
            if(ancestorRemoved ==  false) {
              if (GrmFrame.rv.contentScrollPane.getViewport().getView() instanceof LdPanel == true) {
                ldp.initExpandPane();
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
            if(((compSts.getState() & 2) == 2)) {
        	float total = compSts.getTotalExpandCount();
        	float comp = compSts.getCompletedExpandCount();
        	// No cap or zero check here: 40 of 160 gives 25, written directly to the bar and
        	// label.
        	int percent = (int)((comp / total) * 100);
        	ldp.expProgressBar.setValue(percent);
        	ldp.progressLabel.setText(percent + res.getString("% Completed"));
        	ldp.progressLabel.revalidate();
        	ldp.progressLabel.repaint();
            } else {
                break;
            }
        }
    }
}
