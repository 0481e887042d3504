/*
 * Polls controller and host statistics every 2 seconds on its own thread while enable is true,
 * writing localized text into three of the stored labels. setRVCtlr must run first to store the
 * labels and create the statistic objects. setContinue(true) must come before start, since run
 * exits at once while enable is false. When the tabbed pane is no longer showing, the thread turns
 * statistics off, selects the first tab and stops after its next sleep. Only page 0 is handled.
 */
package grm;

import com.quadefen.raidclass.ControllerStatistic;
import com.quadefen.raidclass.HostStatistic;

import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JTabbedPane;

public class queryStatistics extends Thread {

    ResourceBundle res = GrmApplet.messages;
    boolean enable=false;
    /**
     * i is a counter shown in each label and raised three times per refresh, e.g. the first pass
     * shows 0, 1 and 2 and the next shows 3, 4 and 5.
     */
    int showPage,i=0;
    ControllerStatistic ctrlSts[] = new ControllerStatistic[4];
    HostStatistic hostSts[] = new HostStatistic[2];

    // begin Controller statistics
    JTabbedPane rvCtlrTabbed;
    JLabel jlabStatCtlrEC_reset;
    JLabel jlabStatCtlrEC_version;
    JLabel jlabStatCtlrEC_mem_err;
    JLabel jlabStatCtlrLT_reset;
    JLabel jlabStatCtlrLT_download;
    JLabel jlabStatCtlrLT_mem_err;
    
    public void setRVCtlr(JTabbedPane rvCtlr,
    JLabel jlabStatCtlrEC_reset,JLabel jlabStatCtlrEC_version,JLabel jlabStatCtlrEC_mem_err,
    JLabel jlabStatCtlrLT_reset,JLabel jlabStatCtlrLT_download,JLabel jlabStatCtlrLT_mem_err) {
        // Page 0 is the only page that setMessage and run act on.
        showPage=0;
	rvCtlrTabbed = rvCtlr;
	this.jlabStatCtlrEC_reset = jlabStatCtlrEC_reset;
	this.jlabStatCtlrEC_version = jlabStatCtlrEC_version;
	this.jlabStatCtlrEC_mem_err = jlabStatCtlrEC_mem_err;
	this.jlabStatCtlrLT_reset = jlabStatCtlrLT_reset;
	this.jlabStatCtlrLT_download = jlabStatCtlrLT_download;
	this.jlabStatCtlrLT_mem_err = jlabStatCtlrLT_mem_err;

	ctrlSts[0] = new ControllerStatistic();
	ctrlSts[1] = new ControllerStatistic();
	ctrlSts[2] = new ControllerStatistic();
	ctrlSts[3] = new ControllerStatistic();

	hostSts[0] = new HostStatistic();
	hostSts[1] = new HostStatistic();
    } 

    /**
     * Besides setting the flag that run tests on each pass, this switches statistics collection on
     * the controller on or off.
     */
    public void setContinue(boolean flag) {
	enable=flag;
  	if (flag) {
          GrmFrame.ctlr.setStatistic(true);
          switch (showPage) {
            case 0:
            default:
          }  
	} else {
          GrmFrame.ctlr.setStatistic(false);
        }
    } 

    public void setMessage() {
        switch (showPage) {
          case 0:
              GrmFrame.ctlr.getControllerEventCountStatistic(ctrlSts[1]);
	      jlabStatCtlrEC_reset.setText(res.getString("Number of times controller has been reset: ")+(i++)+", "+ctrlSts[1].getCtrlReset());
	      jlabStatCtlrEC_version.setText(res.getString("Version of previously installed Firmware: ")+(i++)+", "+ctrlSts[1].getPreFwVer());
	      // Both slots then refer to one object, so later fetches into ctrlSts[1] show up in
	      // ctrlSts[0] as well; the same holds for slots 2 and 3 below.
	      ctrlSts[0] = ctrlSts[1];

              GrmFrame.ctlr.getControllerLastEventTimeStatistic(ctrlSts[3]);
	      ctrlSts[2] = ctrlSts[3];

              GrmFrame.ctlr.getHostReqSecCountStatistic(hostSts[0]);
	      // Reads the parity count from the event-count fetch above, not from the host fetch just
	      // before it.
	      jlabStatCtlrEC_mem_err.setText(res.getString("Number of memory parity errors: ")+(i++)+", "+ctrlSts[1].getParityMemErr());
	      // From here on both host slots are one object, so the fetch above also fills hostSts[1].
	      hostSts[0] = hostSts[1];
	      break;
        }
    }

    public void run() {
        while (enable) {
          switch (showPage) {
            case 0:
		if (rvCtlrTabbed.isShowing()) {
		  setMessage();
		} else {
		  // Clearing enable ends the while loop once the sleep below finishes.
		  setContinue(false);
		  rvCtlrTabbed.setSelectedIndex(0);
		}
		break;
            default:
	  	break;
          }
          try {
             // An interrupt is ignored, so the loop only ends through enable.
             sleep(2000);
          } catch (java.lang.InterruptedException intEx) {
          }
      }
    }
}
