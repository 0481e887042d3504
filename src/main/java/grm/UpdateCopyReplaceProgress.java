/*
 * Shows copy progress for dsp's disk on a background thread. Every 2.5 seconds it queries the
 * clone-or-copy status and writes a percentage to dsp.copyPb and dsp.perCopy. Polling runs while
 * the static ancestorRemoved flag is false and the query returns 0 with drive status 0x13. It ends
 * after showing 100 percent once progress reaches 99.
 */
package grm;

import com.quadefen.raidclass.extSpec.rspCompletedStatus;

import java.util.ResourceBundle;

public class UpdateCopyReplaceProgress implements Runnable {
    /**
     * Starts true and no code here clears it. The thread polls only if the flag is set false
     * before the loop begins, and setting it true later stops the thread at the next check.
     */
    public static volatile boolean ancestorRemoved = true;
    ResourceBundle res = GrmApplet.messages;
    public static Thread progressThread;
    final static int MY_MINIMUM = 0;
    final static int MY_MAXIMUM = 100;
    DrvSettingPanel dsp;

    public UpdateCopyReplaceProgress(DrvSettingPanel dsp) {
    	this.dsp = dsp;
    	try {
            jbInit();
            progressThread = new Thread(this);
            progressThread.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
    	dsp.copyPb.setMinimum(MY_MINIMUM);
    	dsp.copyPb.setMaximum(MY_MAXIMUM);
    }

    public void run() {
        try {
            updateProgress();
            if(ancestorRemoved ==  false) {
              if (GrmFrame.rv.contentScrollPane.getViewport().getView() instanceof DrvSettingPanel == true) {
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
            int sts = dsp.dsk.getCompletedStatusForCloneOrCopy(compSts);
            try {
                Thread.sleep(2500);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(sts != 0) {
                break;
            }
            if(compSts.getLdStatus() == 0x13) {
        	float total = compSts.getTotalCopyOrCloneCount();
        	float comp = compSts.getCompletedCopyOrCloneCount();
        	// Truncates toward zero, so 300 of 400 gives 75. Results above 100 are capped, and
        	// results of 0 or below are not shown; the loop polls again instead.
        	int percent = (int)((comp / total) * 100);
        	if(percent > 100)
        	    percent = 100;
        	if(percent <= 0)
        	    continue;

        	dsp.copyPb.setValue(percent);
        	dsp.perCopy.setText(percent + res.getString("% Completed"));
        	dsp.perCopy.revalidate();
        	dsp.perCopy.repaint();

                // Pauses 300 ms, pins the bar and label at 100 and ends polling.
                if(percent >= 99)
                {
                	try
                	{
                		Thread.sleep(300);
                	}
                	catch(Exception e)
                	{
                		e.printStackTrace();
                	}
            		dsp.copyPb.setValue(MY_MAXIMUM);
            		dsp.perCopy.setText(100 + res.getString("% Completed"));
            		dsp.perCopy.revalidate();
            		dsp.perCopy.repaint();
            		break;
                }
            }
            else {
                break;
            }
        }
    }
}
