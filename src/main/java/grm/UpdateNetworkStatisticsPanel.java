/*
 * Keeps a network statistics table current from a background thread that the constructor starts.
 * Every 2.5 seconds the thread fetches a new NetworkStatistics from the controller. It writes a
 * label and a value string into the first seven rows of rv.btm1's data vector, then revalidates
 * and repaints rv.lanStsTable. The loop ends when the scroll pane stops showing rv.contPanel or
 * when the static ancestorRemoved flag is set.
 */
package grm;

import com.quadefen.raidclass.NetworkStatistics;

import java.util.Vector;

public class UpdateNetworkStatisticsPanel implements Runnable{

  Vector dataVect;

  NetworkStatistics netSts;
  Vector netVect[] = new Vector[8];
  /**
   * Volatile so that a write from another thread reaches the loop, which tests it after each
   * refresh and exits before sleeping.
   */
  public static volatile boolean ancestorRemoved;
  public static Thread progressThread;

  RaidView rv;

  public UpdateNetworkStatisticsPanel (RaidView rv){
    this.rv = rv;
    try {
      ancestorRemoved = true;
      // Cleared before the thread starts, so a stop request left set by an earlier instance does
      // not end the new loop after its first pass.
      ancestorRemoved = false;
      progressThread = new Thread(this);
      progressThread.start();
    } catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  public void run() {
    try
    {
      updateProgress();
    }
    catch (Exception e)
    {  e.printStackTrace();  }
  }

  private void updateProgress()
  {
    while (true) {
        // Checked first in each pass, so nothing is written once another view replaces the panel.
        if (rv.contentScrollPane.getViewport().getView() != rv.contPanel)
         break; // NetPanel is not on top

        dataVect = rv.btm1.getDataVector();

        // A new object for each pass, which the controller call below fills.
        netSts = new NetworkStatistics();

        GrmFrame.ctlr.getNetworkStatistics(netSts);
        
        // Rows are updated in place, so the data vector needs at least seven rows of two cells;
        // otherwise the exception ends the thread in run(), which prints its trace.
        netVect[0] = (Vector) dataVect.elementAt(0);
        netVect[0].setElementAt("Link Operations",0);

	// 0 = 10M, 1 = 100M, 2 = 1G
	switch ((int) netSts.getTransmissionSpeed ()) {
		case 0:
                        netVect[0].setElementAt("10MBits/sec",1);
			break;

		case 1:
                        netVect[0].setElementAt("100MBits/sec",1);
			break;

		case 2:
                        netVect[0].setElementAt("1GBits/sec",1);
			break;
		// Any speed code other than 0, 1 or 2 shows N/A.
		default:
			netVect[0].setElementAt("N/A",1);
	}

        netVect[1] = (Vector) dataVect.elementAt(1);
        netVect[1].setElementAt("Transmit Packets",0);
        netVect[1].setElementAt(netSts.getTotalPacketsTransmitted ()+"",1);

        netVect[2] = (Vector) dataVect.elementAt(2);
        netVect[2].setElementAt("Receive Packets",0);
        netVect[2].setElementAt(netSts.getTotalPacketsReceived ()+"",1);

        netVect[3] = (Vector) dataVect.elementAt(3);
        netVect[3].setElementAt("Collision Packets",0);
        netVect[3].setElementAt(netSts.getTotalPacketsCollided ()+"",1);

        netVect[4] = (Vector) dataVect.elementAt(4);
        netVect[4].setElementAt("Transmit Errors",0);
        netVect[4].setElementAt(netSts.getTotalTransmitErrors ()+"",1);

        netVect[5] = (Vector) dataVect.elementAt(5);
        netVect[5].setElementAt("Receive Errors",0);
        netVect[5].setElementAt(netSts.getTotalReceiveErrors ()+"",1);

        netVect[6] = (Vector) dataVect.elementAt(6);
        netVect[6].setElementAt("Receive Miss Packets",0);
        netVect[6].setElementAt(netSts.getTotalReceiveMissPackets ()+"",1);

        // The rows were changed in place, so the table is asked to lay out and paint again.
        rv.lanStsTable.revalidate();
        rv.lanStsTable.repaint();

      if (ancestorRemoved)
        break;
      try
      {
        // An interrupt here is printed and the loop goes on.
        Thread.sleep(2500);
      }
      catch (Exception e)
      {   e.printStackTrace();  }
    }
  }

}
