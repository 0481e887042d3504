/*
 * Shows clone progress for dsp's disk on a background thread, polling every 2.5 seconds and
 * writing a percentage to dsp.clonePb and dsp.clonePgs. It runs only while the static
 * ancestorRemoved flag is false. It stops when the status query fails, when the reported drive
 * status is no longer 0x11, or when progress reaches 99 percent.
 */
package grm;

import com.quadefen.raidclass.extSpec.rspCompletedStatus;

import java.util.ResourceBundle;

public class UpdateCloneReplaceProgress implements Runnable {
    /**
     * Starts true and is never cleared here, so polling needs another caller to set it false
     * first.
     */
    public static volatile boolean ancestorRemoved = true;
    ResourceBundle res = GrmApplet.messages;
    public static Thread progressThread;
    final static int MY_MINIMUM = 0;
    final static int MY_MAXIMUM = 100;
    DrvSettingPanel dsp;


    public UpdateCloneReplaceProgress(DrvSettingPanel dsp) {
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
    	dsp.clonePb.setMinimum(MY_MINIMUM);
    	dsp.clonePb.setMaximum(MY_MAXIMUM);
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
            if(compSts.getLdStatus() == 0x11) {
        	float total = compSts.getTotalCopyOrCloneCount();
        	float comp = compSts.getCompletedCopyOrCloneCount();
        	// Percent is capped at 100. A value of 0 or less skips the display and polls again, so
        	// this path never writes zero to the bar; 1 of 200 gives 0 and is skipped.
        	int percent = (int)((comp / total) * 100);
        	if(percent > 100)
        	    percent = 100;
        	if(percent <= 0)
        	    continue;

        	dsp.clonePb.setValue(percent);
        	dsp.clonePgs.setText(percent + res.getString("% Completed"));
        	dsp.clonePgs.revalidate();
        	dsp.clonePgs.repaint();

                // At 99 percent or more, the display is forced to 100 after 300 ms and polling
                // ends; 995 of 1000 truncates to 99 and shows 100.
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
            		dsp.clonePb.setValue(MY_MAXIMUM);
            		dsp.clonePgs.setText(100 + res.getString("% Completed"));
            		dsp.clonePgs.revalidate();
            		dsp.clonePgs.repaint();
                    break;
                }
            }
            else {
                break;
            }
        }
    }
}
