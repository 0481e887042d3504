/*
 * Shows drive media-check progress for dsp's disk on a background thread, polling every 2.5
 * seconds and writing a percentage and pass count to dsp.drvCheckPb and dsp.perDrvCheck. Polling
 * continues while the static ancestorRemoved flag stays false and state bit 0x01 is set. When that
 * bit clears, rv.updateData runs, and then run calls dsp.initDrvCheckPane if the flag is still
 * false.
 */
package grm;

import com.quadefen.raidclass.extSpec.rspCompletedStatus;

import java.util.ResourceBundle;

public class UpdateDriveCheckProgress implements Runnable {
    public static volatile boolean ancestorRemoved = true;
    ResourceBundle res = GrmApplet.messages;
    public static Thread progressThread;
    final static int MY_MINIMUM = 0;
    final static int MY_MAXIMUM = 100;
    DrvSettingPanel dsp;

    public UpdateDriveCheckProgress(DrvSettingPanel dsp) {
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
    	dsp.drvCheckPb.setMinimum(MY_MINIMUM);
    	dsp.drvCheckPb.setMaximum(MY_MAXIMUM);
    }

    public void run() {
        try {
            updateProgress();
            if(ancestorRemoved ==  false) {
            	dsp.initDrvCheckPane();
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
            // A failed query returns without calling rv.updateData, unlike the normal end below;
            // run still calls initDrvCheckPane if the flag is false.
            if(sts != 0) {
                return;
            }
            int state = compSts.getState();
            if((state & 1) == 0) {
                break;
            }
            {
        	float total = compSts.getTotalMediCheckCountL();
        	float comp = compSts.getCompletedMediCheckCountL();
        	// The iteration count is shown less one, as completed passes; 3 shows "(Passed: 2)",
        	// and 1 shows no pass text.
        	int iteration = compSts.getIterationCount();
        	if(iteration > 0)
        		iteration--;
        	int percent = (int)((comp / total) * 100);
        	if(percent > 100)
        	    percent = 100;
        	if(percent <= 0)
        	    continue;

        	dsp.drvCheckPb.setValue(percent);
        	if(iteration == 0)
        	    dsp.perDrvCheck.setText(percent + res.getString("% Completed"));
        	else
        	    dsp.perDrvCheck.setText(percent + res.getString("% Completed") + "(Passed: " + iteration + ")");
        	dsp.perDrvCheck.revalidate();
        	dsp.perDrvCheck.repaint();

                // Unlike the clone and copy updaters, reaching 99 percent does not end polling;
                // 100 is shown and the loop waits for state bit 0x01 to clear.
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
            		dsp.drvCheckPb.setValue(MY_MAXIMUM);
            		dsp.perDrvCheck.setText(100 + res.getString("% Completed"));
            		dsp.perDrvCheck.revalidate();
            		dsp.perDrvCheck.repaint();
                }
            }
        }
    	dsp.rv.updateData();
    }
}
