/*
 * Runs an installation on its own thread, in one of two modes chosen by isapplet. In applet mode
 * it connects to a controller agent, locks the controller, makes sure one of its disks holds
 * reserved space, and then sends the selected archive entries to the controller through Tinyftp.
 * Otherwise installhost unpacks the selected components from a zip archive into the destination
 * folder and writes an agent.ini. On Windows it then adds shortcuts, registry values and services;
 * on Solaris, AIX and Linux it adds drivers, inittab lines and sh launchers. Local files, registry
 * keys, links and commands it creates are appended as tagged lines to uninst.isu, which is closed
 * by stopthread or at the end of installhost. interrupt, suspend and resume are called from
 * outside the thread, and the thread polls isInterrupted between steps.
 */
package installshield;

import QuadeFen.QuadeFen_2;

import com.quadefen.raidclass.Agent;
import com.quadefen.raidclass.Agent3;
import com.quadefen.raidclass.Agent4;
import com.quadefen.raidclass.Channel;
import com.quadefen.raidclass.Device;
import com.quadefen.raidclass.Disk;
import com.quadefen.raidclass.method.Method;

import java.awt.Button;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

class installprocess implements Runnable {
    String fileNameArray [];
    /**
     * Install root. It is concatenated directly with relative names such as "help" or "cfg", so it
     * must end with a file separator for those paths to land inside it.
     */
    String destination;
    /**
     * Shows the current step or component; componentstatus below shows the detail line for that
     * step.
     */
    JLabel componentname;
    JLabel componentstatus;
    /**
     * Thread running run(). Its interrupted flag serves as the stop request that every step
     * checks.
     */
    public Thread progressThread;

    /**
     * Running sum of the compressed sizes of the zip entries read for the current component. It is
     * divided by filesize to get a percentage, e.g. 500000 of a 2000000-byte archive gives 25%.
     */
    long progressnumber=0;
    JProgressBar jProgressBar1;
    /**
     * Length in bytes of the archive file, set each time the archive is opened. It is the
     * denominator for the progress bar.
     */
    long filesize;

    Frame1 f;

    /**
     * Log of what was installed, opened in the constructor. Each line starts with a tag and a
     * space followed by a path, key or command: F for files, K for registry keys, L for shortcut
     * files, D for the start menu folder, R for shell commands.
     */
    BufferedWriter uninstallfile=null;

    /**
     * Cleared when the install finishes or stops, so other code can tell the thread is done.
     */
    boolean active=true;
    /**
     * Selection flags, parallel to ifinstalltxt. Only the first installitem entries are read by
     * installhost, and applet mode reads only entries 0 and 1.
     */
    boolean[] ifinstall=null;
    String[] ifinstalltxt=null;
    int installitem=0;
    /**
     * Component table whose arrays (which, dir, whichcontent, installdir, select, exestr, iconstr)
     * all share one index per component.
     */
    installcomponentslist installfiles=null;

    /**
     * Path of the zip archive, opened as a plain file each time it is read.
     */
    String zipfiledir=null;
    /**
     * Name of the subfolder created under the common Programs folder for the start menu shortcuts.
     */
    String installfolder=null;

    Button stop=null;
    /**
     * Set when component index 6 is selected. It gates the Solaris driver steps.
     */
    boolean installdrive=false;

   public boolean isapplet=false;

    Agent agent = null;
    String agentip=null;
    String passwd=null;

    /**
     * Fields are assigned before the thread is started, because run reads every one of them. On an
     * IOException opening the log, the constructor returns early and no thread is started.
     */
    public installprocess(Frame1 par1,
                          String zipinputdir, String installfolder,String filepath,JLabel name, JLabel status,
                          boolean[] select, String[] selecttxt,int num,JProgressBar ProgressBar, Button stop,
                          installcomponentslist installlist,boolean isapplet, String agentip, String passwd) {
        f=par1;
        this.stop=stop;

        zipfiledir=zipinputdir;
        this.installfolder=installfolder;

        componentname=name;
        destination=filepath;
        componentstatus=status;

        while (progressThread !=null && progressThread.isAlive()) {
         try {
            Thread.sleep(100);
            }
            catch (Exception ie) {
                    ie.printStackTrace();
                    return;
            }
        }

	// The destination tree must exist before FileWriter can create the log inside it.
	new File(filepath).mkdirs();
        try {
        // FileWriter without append mode replaces any earlier uninst.isu in this folder.
        uninstallfile=new BufferedWriter(new FileWriter(filepath+File.separator+"uninst.isu"));
        }
        catch (IOException i) {
           i.printStackTrace();
           return;
        }
        jProgressBar1=ProgressBar;
	ifinstall=select;
        ifinstalltxt=selecttxt;
	installfiles=installlist;
	this.isapplet=isapplet;
	this.agentip = agentip;
	this.passwd =passwd;
        installitem=num;

        // The thread is started last, so it never sees a half-set object.
        progressThread = new Thread(this);
        progressThread.start();
  }

    /**
     * Besides setting the stop flag, this wakes the thread if it is in Thread.sleep inside delay
     * or in wait inside waitifsuspended.
     */
    public void interrupt() {
       progressThread.interrupt();
    }
    // Stop pauses the install thread at its next step, where it holds no lock of the window's.
    boolean suspended=false;
    /**
     * Only raises the flag. The thread pauses when it next reaches waitifsuspended: per zip entry,
     * per uploaded entry, or at the start of any delay.
     */
    public synchronized void suspend() {
       suspended=true;
    }
    /**
     * notifyAll wakes the thread blocked in waitifsuspended so it rechecks the flag.
     */
    public synchronized void resume() {
        suspended=false;
        notifyAll();
    }
    /**
     * Blocks while suspended unless a stop was requested. An interrupt during wait throws and
     * clears the flag, so the flag is set again; that ends the loop and lets the caller's
     * isInterrupted check see the stop.
     */
    synchronized void waitifsuspended() {
        while (suspended && !progressThread.isInterrupted()) {
            try {
                wait();
            } catch (InterruptedException e) {
                progressThread.interrupt();
            }
        }
    }

    @SuppressWarnings("deprecation")
	public void run() {
        // Applet mode repeats the connect, lock, reserve and upload sequence until rc reaches 0.
        // In practice it leaves only by return after the upload or by System.exit.
        if (isapplet) {
            int rc =1;
            do {
	      jProgressBar1.setValue(0);
	      jProgressBar1.setString("0%");
	      componentname.setText("Connecting to Controller");
	      // Up to three connect attempts, each at a different level. With integer division the bar
	      // shows 33%, 66% and then 100% after the failed attempts 1, 2 and 3.
	      for (int i=1;i<=3;i++){
	          componentstatus.setText("trying " + i);
	          if( (rc =connectagent(i)) == 0 ) {
                      break;
	          } else {
	              jProgressBar1.setValue(100 * i / 3);
	              jProgressBar1.setString(Integer.toString(100 * i / 3)+"%");
	          }
		}
		if (rc != 0) {
		    int answer = JOptionPane.showConfirmDialog(null,
			    "Controller can't be connected!, would you terminate this installation?","Warning Message Dialog",JOptionPane.YES_NO_OPTION);
		    // 0 is JOptionPane.YES_OPTION. Answering no asks for a new address and password, and
		    // the do loop then reconnects with them.
		    if (answer == 0) {
			System.exit(0);
		    } else {
			String inputlabel="Please input the ip";
		        agentip=(String)JOptionPane.showInputDialog(null,inputlabel,
			    "Controller IP",JOptionPane.PLAIN_MESSAGE,null,null,agentip);
			passwd=(String)JOptionPane.showInputDialog(null,"Please input the password",
			    "Controller Password",JOptionPane.PLAIN_MESSAGE,null,null,passwd);
		    }
		} else {
		    jProgressBar1.setString("0%");
		    jProgressBar1.setValue(0);
			// Lock loop. Refusing a forced lock or accepting a retry after a failed reservation
			// comes back here, and the device list is fetched again.
			while (true) {
		    		Vector v = agent.getAllComm();
				byte[] holder=new byte[4];
				Device device= null;
				// elementAt(0) throws on an empty vector. The loop after it leaves the last device
				// in the list in device.
				device = (Device)v.elementAt(0);

				for (int i=0;i < v.size();i++) {
                                device = (Device)v.elementAt(i);
				}
				Method[] m = device.getMethod();
				// holder receives four bytes from the lock call. They are printed in dotted form
				// when the lock is refused.
				rc=device.lock(m[0],0,holder);

				if (rc !=0 ){
				System.out.println((0xff & holder[0])+"."+(0xff & holder[1])+"."+(0xff & holder[2])+"."+(0xff & holder[3]) );
				try {
				// An exception from forceLock is treated like a failed forced lock.
				rc=device.forceLock(m[0],0,holder);
				} catch (Exception e) {
				    rc = 2;
				}

				if (rc != 0 ) {
		                    int answer = JOptionPane.showConfirmDialog(null,
			   				 "Controller can't forcing lock!, would you terminate this installation or continue forcing lock?","Warning Message Dialog",JOptionPane.YES_NO_OPTION);
					    if (answer == 0) {
						System.exit(0);
					    }
					    //otherwise try locking the controller again
					    continue;
				        }
				        else {
				           rc=device.lock(m[0],0,holder);
				        }
		 		}

				// creatervs returns 0 when a disk already has or has now been given reserved
				// space, 1 when no usable disk was found, and 2 when creating the space failed.
				if (( rc=creatervs(device)) == 0 ) {
		            try {
		    		// The agent session is closed before the file transfer starts, and errors from
		    		// disconnect are ignored.
		    		agent.disconnect();
				} catch (Exception e){}

		            String name=null;
		            int i=0;

		            Vector filenames=new Vector();
		            Vector paths=new Vector();

		            //upload configure.jar and configure.htm first!!
		            filenames.add("configure.jar");
		            filenames.add("configure.htm");
		            // paths ends up with three entries, dir[5], dir[0] and dir[1] in that order;
		            // ftpupload matches entry names against exactly these three prefixes.
		            paths.add(installfiles.dir[5]);

		            // Only components 0 and 1 add files. The linear scan drops duplicates, so a
		            // name listed by both components, or equal to one of the two files added
		            // above, appears once.
		            for (i=0;i<=1;i++) {
				paths.add(installfiles.dir[i]);
		                if (ifinstall[i]) {
		                  for (int j=0;j<installfiles.whichcontent[i].length;j++) {
		                    int z=0;
		                    while (z<filenames.size() && !installfiles.whichcontent[i][j].equals( filenames.get(z)))
		                        z++;
		                    if (z>=filenames.size()) {
		                        filenames.add(installfiles.whichcontent[i][j]);
		                    }
		                  }
		                }
		              }

		            boolean uploaded=ftpupload(filenames,paths);

		              // The bar is hidden and the status lines report success or failure. uploaded
		              // is false only when ftpupload hit an exception.
		              jProgressBar1.setVisible(false);
		              name="You can try to connect the url http://"+agentip+"/grm.htm right now";
		              if (!uploaded) name="The files could not be uploaded to the controller";
		              componentstatus.setText(name);
		              name=uploaded ? "Upload had finished!" : "Upload had failed!";
		              componentname.setText(name);
		              stop.setLabel("OK");
		              active=false;
		            return ;
		         } else if (rc==1) {
		                JOptionPane.showMessageDialog(null, "Controller didn't have any disk to installing GUI tools","Warning Message Dialog",JOptionPane.ERROR_MESSAGE);
		    	        try {
		    			agent.disconnect();
				    } catch (Exception e){}
		                System.exit(0);
		         } else if (rc==2) {
				    int answer = JOptionPane.showConfirmDialog(null,
				    			 "Controller disk can't be created reserved space, try again?","Warning Message Dialog",JOptionPane.YES_NO_OPTION);
				    if (answer != 0) {
		    	                try {
		    			    agent.disconnect();
					} catch (Exception e){}
				        System.exit(0);
				    }
		         }
		 	}
		    }
	    } while (rc != 0);
        } else {
            installhost();
            return ;
        }
    }
    /**
     * Channels are first collected in a Hashtable keyed by toString(), so channels with equal
     * strings collapse into one and the visiting order follows the table, not the list. The method
     * returns 0 at the first disk whose reserved space is above zero. Otherwise the ids of the
     * last disk seen are kept, and reserved space is created there.
     */
    int creatervs (Device device) {
	Vector v = device.getScsiChannelList();
	Channel ch =null;
	int diskindex=0;
        Hashtable ht=new Hashtable();
	Disk disk=null;

	int creatediskid=0;
	int createchid=0;
	int createlunid=0;
	int cfgIndex=0;

        String name="Checking or Creating reserved space";
        componentname.setText(name);
        name="Checking disk reserved space of channels in Controller";
        componentstatus.setText(name);

	int i=0;
	// v is also used as the progress denominator below. When it is empty, no channel is visited,
	// so that division is never reached.
	for( i=0; i<v.size(); i++) {
    		ch = (Channel)v.elementAt(i);
    		ht.put(ch.toString(),ch);
	}

	Enumeration e = ht.elements();
	for(i=0; e.hasMoreElements(); i++) {
    		ch = (Channel)e.nextElement();
    		// Only channels whose type is not 64 and whose mode is 0 are examined for disks.
    		if(ch.getChannelType()!=64) {
			if(ch.getMode()==0) {
				Vector vs = ch.getScsiDiskList();
				for(int k=0; k<vs.size(); k++ )	{
					disk = (Disk)vs.elementAt(k);
					diskindex++;
					if(disk.getDrvResvSpace()>0) {
						return 0;
					}
					creatediskid=disk.getScsiId();
					createchid=disk.getLogicalChannelId();
					System.out.println("physical id: "+disk.getPhysicalChannelId()+" logical id:"+disk.getLogicalChannelId());
					createlunid=disk.getScsiLun();
					cfgIndex=disk.getCfgDiskIdx();
				}
			}
    	// i counts channels visited so far. The bar text is set to a bare percentage without a %
    	// sign, e.g. 1 of 4 channels gives "25".
    	jProgressBar1.setString(Integer.toString(100 * i / v.size() ));
    		}
	}

	// diskindex stays 0 when no examined channel had any disk.
	if (diskindex==0 || ch == null || disk ==null){
		return 1;
	}

	name="Creating disk reserved space of channel in Controller";
        componentstatus.setText(name);
	System.out.println("chnnale id: "+createchid+" scsiid: "+creatediskid+" lunid: "+createlunid);
	int baseIndex = device.getReservedSpaceBaseIndex();
	// The slot passed to setDiskReservedSpace is one past the base index reported by the device.
	int selIndex = baseIndex+1;
	int rc=device.setDiskReservedSpace(createchid,creatediskid,createlunid,selIndex,cfgIndex);
	System.out.println("result code "+rc);
	if (rc!=0) {
		return 2;
	} else {
		return 0;
	}
    }
    /**
     * Levels 1 and 2 create an Agent4 with that level; level 3 creates an Agent3. The local
     * address is sent as myIp, falling back to 127.0.0.1. Any exception, including a failed cast
     * to Agent3, leaves rc at 1, which run treats as a failed attempt.
     */
    int connectagent(int level){
        int rc=1;
	String myIp= "";
	try {
            myIp = InetAddress.getLocalHost().getHostAddress();
            } catch(java.net.UnknownHostException e) {
                myIp="127.0.0.1";
            }
          try{
            if (level <=2) {
              // 58632 is the same port written as PRIMARY PORT in agent.ini by installhost.
              agent= new Agent4(agentip,58632,myIp,level);
            }
            if (level == 3) {
              agent = new Agent3(agentip,58632,myIp);
 	    }
            ((Agent3)agent).enableSendMyIpWhenLogon(true);
            rc = agent.connect();
          } catch (Exception E) {
          }
	  return rc;
    }

    /**
     * Reads the archive once, front to back. Each file entry whose name equals one of the three
     * path prefixes plus "/" plus a wanted file name, ignoring case, is streamed to the
     * controller. Returns false only when an exception escapes; an interrupt or a skipped file
     * still returns true. The archive stream is closed in finally on every path.
     */
    boolean ftpupload(Vector filename,Vector path) {
        if (filename.size()==0) return true;
        ZipInputStream zipfileinstream=null;
        try {
         File zipfile=new File(zipfiledir);
         filesize=zipfile.length();
         zipfileinstream=new ZipInputStream(new FileInputStream(zipfile));
        String name=null;

	name="Upload the files....";
        componentname.setText(name);

	Tinyftp tinyftp = new Tinyftp(agentip,"root",passwd);
        // Retries the connection until it succeeds. Answering yes exits; answering no closes the
        // session and tries again.
        while(!tinyftp.connect()) {
	        int answer = JOptionPane.showConfirmDialog(null,
			    "Ftp server connected  failed!, would you terminate this installation or retry ageint?","Warning Message Dialog",JOptionPane.YES_NO_OPTION);
		if (answer == 0) {
		    System.exit(0);
		} else
		{       tinyftp.close();
		}
	}

	int i;
        ZipEntry nextEntry;
        while (((nextEntry=zipfileinstream.getNextEntry())!=null) && !progressThread.isInterrupted() ){

            // Each entry is compared against every wanted name. Labelled l2 so the read loop can
            // move on to the next name when the entry ends early.
            l2: for(i=0;i<filename.size();i++){
            long size;

            if (nextEntry.isDirectory()==false &&
               (size=nextEntry.getSize())!=-1 &&
               (nextEntry.getName().equalsIgnoreCase(path.get(0)+"/"+filename.get(i)) || nextEntry.getName().equalsIgnoreCase(path.get(1)+"/"+filename.get(i)) || nextEntry.getName().equalsIgnoreCase(path.get(2)+"/"+filename.get(i))) ) {

			if (passwd.length()==0) {
			passwd=" ";
			}

		        name=filename.get(i)  + " is uploading";
		        componentstatus.setText(name);
	      		jProgressBar1.setValue(0);
			jProgressBar1.setString("0%");
			// When uploadfile returns true, the entry is written into the data socket's output
			// stream.
			if (tinyftp.uploadfile((String)filename.get(i))) {
				OutputStream fos = tinyftp.getdatasocksrv().getOutputStream();
		    		size= nextEntry.getSize();
		    		byte [] buffer = new byte[10240];
		    		long l=0;long offset=0;
		    		// Reads are capped at 2048 bytes and the last read asks only for what remains.
		    		// For size 5000 the reads are 2048, 2048 and 904, and offset reaches 5000 and
		    		// breaks. For size 0 a zero-length read returns 0, offset equals size, and the
		    		// loop ends at once.
		    		int readsize=2048;
		    		if (size<=2048) {
			    		readsize=(int)size;
		    		} else {
					readsize=2048;
				}
		    		while((l=zipfileinstream.read(buffer,0,readsize))!=-1)
		    		{
					offset+=l;

					if( (size-offset) <=2048) {
			    			readsize=(int)(size-offset);
					} else {
						readsize=2048;
					}
					// Guards the percentage against division by zero for empty entries.
					if (size>0) {
	          		    	jProgressBar1.setString(Integer.toString((int)(100 * offset / size ))+"%");
	          		    	jProgressBar1.setValue((int)( 100 * offset / size ));
					}
                            fos.write(buffer,0, (int)l);
                            fos.flush();
                            if( offset == size) break;
        		    	}
		    		// entry ended before its size was reached: go on with the next file name
		    		if (l==-1) continue l2;
	  		      	jProgressBar1.setValue(100);
	          		jProgressBar1.setString("100%");
                            fos.close();
                            buffer=null;
                            fos=null;
                tinyftp.closedata();
		        // When checkfinished is false, answering no moves on without resending that file.
		        if (!tinyftp.checkfinished()) {
		  	 int answer = JOptionPane.showConfirmDialog(null,
				"Ftp file "+filename.get(i)+" failed!, would you terminate this installation or retry ageint?","Warning Message Dialog",JOptionPane.YES_NO_OPTION);
		        if (answer == 0)
			 {
		                System.exit(0);
		                }
	              }
			} else {
			   int answer = JOptionPane.showConfirmDialog(null,
			   			    "Ftp file "+filename.get(i)+" upload "+
			   				" failed!, would you terminate this installation or retry ageint?","Warning Message Dialog",JOptionPane.YES_NO_OPTION);
			   if (answer == 0) {
		    		System.exit(0);
			   } else {
				// Answering no to a failed uploadfile steps i back, so the same name is tried
				// again against the same entry.
				i--;
			}
		}
	      }
	}

        // After each entry this is a pause point. A stop request closes the log and leaves the
        // loop, but the custom bundle step and the close below still run.
        waitifsuspended();
        if (progressThread.isInterrupted() ){
              stopthread();
              break;
        }

	}
	 //upload the custom resource bundle
	    String localname=null;
	    FileInputStream fin=null;
	    OutputStream fos=null;

	    // With a custom resource set, Res_Bundle.str from the working directory is also uploaded.
	    // Failures in this block are only printed, and the upload still counts as successful.
	    if (Frame1.res.usecustom) {
	   	 try {
			    localname="Res_Bundle.str";
			    fin=new FileInputStream(localname);
		    if( !tinyftp.uploadfile(localname)) {
		      int answer = JOptionPane.showConfirmDialog(null,
		    "Ftp file "+localname+" upload "+
		       " failed!, would you terminate this installation or retry ageint?","Warning Message Dialog",JOptionPane.YES_NO_OPTION);
		      if (answer == 0) {
		    		System.exit(0);
		      }
		    	}

		  // Reached even when uploadfile failed and the user chose to go on.
		  fos = tinyftp.getdatasocksrv().getOutputStream();
		  byte [] buffer = new byte[1024];

		  int count=0;
		  while((count=fin.read( buffer))!=-1)
		    	{
	    	 		fos.write(buffer,0,count);
	     			fos.flush();
		    	}
		  fin.close();
		  fos.close();
		  buffer=null;
		  fos=null;
		  tinyftp.closedata();
		} catch (Exception e1) {
	            System.err.println("Tool::copyCustomeFile-Exception"+e1.toString());
		}
	}
          // Closes the transfer session before reporting success.
          tinyftp.close();
          return true;
        }
        catch (Exception e) {
            System.out.println(e.toString());
              return false;
        }
        finally {
            try { if (zipfileinstream!=null) zipfileinstream.close(); } catch (IOException e) {}
        }
}

   /**
    * On Windows, the three services are stopped before any file is written. For each selected item
    * the archive is reopened and read from the start, so progress restarts at 0 for every
    * component. Whole entries are written under destination. Any exception inside an item ends the
    * install with failure labels and a closed log.
    */
   public void installhost(){
        QuadeFen_2 myinfortrend = null;
	if (installfiles.localOsName.startsWith("WIN")) {
            myinfortrend = new QuadeFen_2();
            System.out.println("stop all agents");
            myinfortrend.DoStopSvc("Primary Agent");
            myinfortrend.DoStopSvc("Secondary Agent");
            myinfortrend.DoStopSvc("NPC");

        }

        for (int j=0;j<installitem;j++) {
        int whichitem=-1;

        // Unselected items skip extraction, but the stop check at the end of the loop still runs
        // for them.
        if (ifinstall[j]) {

    		try {
        		ZipInputStream zipfileinstream=null;
        		try {
         			File zipfile=new File(zipfiledir);
         			filesize=zipfile.length();
         			zipfileinstream=new ZipInputStream(new FileInputStream(zipfile));
				}
                  	catch (FileNotFoundException fe) {
				int answer = JOptionPane.showConfirmDialog(null,"installation archive file not found?","Warning Message Dialog",JOptionPane.YES_NO_OPTION);
				if (answer == 0) {
		    		    System.exit(0);
				}
			}

	    		// Maps the item's text to its component index by exact match with
	    		// installfiles.which. A text with no match is skipped.
	    		for (whichitem=0;whichitem<installfiles.which.length;whichitem++) {
	       			if (installfiles.which[whichitem].compareTo(ifinstalltxt[j])==0) {
		        		break;
	       			}
	    		}

	    		if (whichitem>=installfiles.which.length) continue;

            		String name=null;

	    		installfiles.select[whichitem]=true;

	    		if(whichitem==6) installdrive=true;

	    		// "error!" is what the resource lookup returns for a missing key; in that case the
	    		// raw item text is shown instead.
	    		name=Frame1.res.getString(ifinstalltxt[j]);
            		if (name.equals("error!"))
	              		componentname.setText(ifinstalltxt[j]);
	    		else
	              		componentname.setText(name);

	      		jProgressBar1.setValue(0);
	      		jProgressBar1.setString("0%");
	      		progressnumber=0;

	      		ZipEntry nextEntry;
	      		// Reads every entry of the archive, not only those of this component. The
	      		// compressed size of each entry is still added to progress, so progress reaches
	      		// 100% only once the archive has been read to its end.
	      		while(((nextEntry=zipfileinstream.getNextEntry())!=null) && !progressThread.isInterrupted() ){

		     		componentstatus.setText("Name:"+nextEntry.getName()+ " Size:"+nextEntry.getSize() +" Time:"+
		     		(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT)).format(new Date(nextEntry.getTime())));
		     		componentstatus.repaint();

           				long size;

            				// Entries with an unknown size (-1) and directory entries are not
            				// extracted.
            				if (nextEntry.isDirectory()==false &&
               			   	(size=nextEntry.getSize())!=-1 &&
               			   	nextEntry.getName().startsWith(installfiles.dir[whichitem]) ) {
		        			l2: for(int i=0;i<installfiles.whichcontent[whichitem].length;i++) {

					            String fileName=installfiles.whichcontent[whichitem][i];
						    FileOutputStream fos;
						    byte [] buffer;
						    long l;
                            				long offset;

						    if (fileName.endsWith("/*")) {
				       			String destDir=fileName.substring(0,fileName.indexOf("/*"));
			       				String entryName= nextEntry.getName();

			       				String matchPattern= installfiles.dir[whichitem]+"/"+destDir+"/";

			       				if (!entryName.startsWith(matchPattern)) continue;

	                   				String myName= entryName.substring(matchPattern.length());
	                   				if (myName.indexOf('/')>=0) {
					   				 myName=myName.replace('/',File.separatorChar);
	                   				}

		               				String fullFileName= destination+destDir+File.separator+myName;

				      			// A non-empty installdir adds one level, e.g.
				      			// destination+"lib"+separator+installdir+separator+myName.
				      			if (installfiles.installdir[whichitem].length() > 0) {
		                   			File installdirfile=new File(destination+destDir+File.separator+installfiles.installdir[whichitem]);
				      				if (!installdirfile.exists()) {
							   			installdirfile.mkdir();
				      				}
					      			fullFileName=destination+destDir+File.separator+installfiles.installdir[whichitem]+File.separator+myName;
				      				}

			       				// The parent directory is taken from the last separator and
			       				// created with mkdirs, so nested subtree paths work.
			       				String parent =fullFileName.substring(0, fullFileName.lastIndexOf(File.separator));
			       				File destDirFile=new File(parent);
			       				if (!destDirFile.exists()) {
				      					destDirFile.mkdirs();
			       				}
			       				destDirFile=null;
			       				parent=null;

			       		 		// The path is logged before the existence check, so files kept in
			       		 		// place below are logged too.
			       		 		try {
			           				uninstallfile.write("F "+fullFileName);
				       				uninstallfile.newLine();
				       				uninstallfile.flush();
			       		 		} catch (IOException e2) {}

							// existing agent files are kept
							if (new File(fullFileName).exists() && fullFileName.indexOf("agent")>0) {
							} else {
								fos=new FileOutputStream(fullFileName);
                   			    				// The whole entry is held in one buffer of its
                   			    				// declared size. Reads continue until offset equals
                   			    				// size; end of stream first (l == -1) skips the
                   			    				// write and goes on with the next content name.
                   			    				buffer=new byte[(int)size];
                   			    				offset=0;
                   			    				while((l=zipfileinstream.read( buffer,(int)offset,(int)(size-offset)))!=-1) {
				       				offset+=l;
						   			if( offset == size) break;
                   			    				}
                   			    				if (l==-1) continue l2;

               				            			fos.write(buffer,0, buffer.length);
               				            			fos.close();

               				            			fos=null;
					   			destDirFile=null;
					   			fullFileName=null;
					   			myName=null;
					   			matchPattern=null;
					   			entryName=null;
					   			destDir=null;
					   			buffer=null;
							}
		   		    		} else if (nextEntry.getName().equalsIgnoreCase(installfiles.dir[whichitem]+"/"+fileName)) {
		       			 		String fullFileName= destination+fileName;
			       		 		if (installfiles.installdir[whichitem].length() > 0) {
			           				File installdirfile=new File(destination+File.separator+installfiles.installdir[whichitem]);
			           				if (!installdirfile.exists()) {
			               					installdirfile.mkdir();
			           				}
			           				fullFileName=destination+installfiles.installdir[whichitem]+File.separator+fileName;
			       		 		}
			       		 		try {
			           				uninstallfile.write("F "+fullFileName);
				       				uninstallfile.newLine();
				       				uninstallfile.flush();
			       		 		} catch (IOException e2) {}

			                                fos=new FileOutputStream(fullFileName);
                   				    	buffer=new byte[(int)size];
                   				    	offset=0;
                   				    	while((l=zipfileinstream.read( buffer,(int)offset,(int)(size-offset)))!=-1) {
                   				        	offset= offset+l;
                   		    		       	if( offset == size) break;
                   				    	}
                   				    	if (l==-1) continue l2;
               					fos.write(buffer,0, buffer.length);
               					fos.close();

               					fos=null;
               					buffer=null;
		   		    		}
		        		}
            				}
            				progressnumber=progressnumber+nextEntry.getCompressedSize();
            				jProgressBar1.setValue((int)( 100 * progressnumber / filesize ));
            				jProgressBar1.setString(Integer.toString((int)(100 * progressnumber / filesize ))+"%");
            				waitifsuspended();
	      		}
	      		// The bar is set to 100% only when the archive was read without a stop request.
	      		if (!progressThread.isInterrupted() ) {
            			jProgressBar1.setValue(100);
	    			jProgressBar1.setString("100%");
	      		}
                	zipfileinstream.close();
            		} catch (Exception e1) {
                		System.err.println("Tool::copyFromZipFile-Exception"+e1.toString());
                		componentname.setText("Installing had failed");
                		componentstatus.setText(e1.toString());
                		stop.setLabel("OK");
                		stopthread();
                		return;
            		}
        }
            // Checked after every item, selected or not.
            if (progressThread.isInterrupted() ) {
                  stopthread();
                  return;
            }
      }
      //copy the custom logo, resource bundle, help and icon files
      String localname=null;
      FileInputStream fin=null;
      String fname=null;
      // Copies the custom logo (only if it is a file in the working directory) and Res_Bundle.str
      // into destination. It then unpacks help and icon archives named in the resources. Any
      // exception in this block is printed and the install continues.
      if (Frame1.res.usecustom) {
         try {
      localname=Frame1.res.getString("logo-pic");
      for (int i=0;i<2;i++) {
          if (i==0 && new File(localname).isFile()) {
            fname=destination+localname;
        } else if (i==1){
             localname="Res_Bundle.str";
            fname=destination+localname;
        } else continue;
            FileOutputStream fout = new FileOutputStream(fname);
          fin=new FileInputStream(localname);
          uninstallfile.write("F "+fname);
          uninstallfile.newLine();
          uninstallfile.flush();
          byte [] buffer = new byte[1024];
          int count=0;
          while((count=fin.read( buffer))!=-1)
            {
               fout.write(buffer,0,count);
            }
          fin.close();
          fout.close();
      }

            for (int i=0;i<2;i++) {
	      fname=null;
	      File dir=null;
	      if(i==0) {
		fname=Frame1.res.getString("RAIDWatch help");
                dir=new File(destination+"help");
	      } else {
		fname=Frame1.res.getString("Event Monitor help");
                dir=new File(destination+"em_help");
	      }
	      if (fname.equals("error!")) continue;

	      if (!new File(fname).exists()) continue;
              // The help archive is unpacked into destination plus its name up to the first dot,
              // e.g. "abc.zip" into destination+"abc"+separator. The help or em_help directory is
              // then deleted with its contents.
              copyFromZipFile(fname,destination+fname.substring(0,fname.indexOf(".")) + File.separator,uninstallfile);
              deleteFiles(dir);
            }

              fname=Frame1.res.getString("icon files");

      if (!fname.equals("error!")) {
      if (!new File(fname).exists()) {
    } else {
              copyFromZipFile(fname,destination,uninstallfile);
      }
      }
      } catch (Exception el1) {
            System.err.println("Tool::copyCustomeFile-Exception"+el1.toString());
      }
    }

      // Hides the progress bar before the configuration steps.
      jProgressBar1.setVisible(false);
      String name;

      if (progressThread.isInterrupted() ) {
	stopthread();
	return;
      }

      name="System is doing configuration";
      componentname.setText(name);
      name="Create config file";
      componentstatus.setText(name);

      // Each delay is also a pause point, through waitifsuspended.
      delay(500);

      try {

            new File(destination+File.separator+"cfg").mkdir();

            // agent.ini is only created when absent, so an existing configuration is kept, and
            // only a newly created one is logged.
            if (!new File(destination+File.separator+"cfg"+File.separator+"agent.ini").exists()) {

                    new File(destination+File.separator+"cfg"+File.separator+"agent.ini").createNewFile();

                    IniFile cfgfile=new IniFile(destination+File.separator+"cfg"+File.separator+"agent.ini");

                    String hostName="";

                    try {
                        hostName=InetAddress.getLocalHost().getHostAddress();
                    } catch (UnknownHostException ex) {
                        hostName = "127.0.0.1";
                    }

                    // Guards against an empty address string.
                    if (hostName.length()==0) hostName="127.0.0.1";

                    System.out.println(hostName);

                    // PRIMARY listens on 58632 and lists HOST1 as this address with port 58633.
                    // SECONDARY uses port 58633 and an EVENT_POLL_TIME of 10.
                    cfgfile.WritePrivateProfileString("PRIMARY",null,null);
                    cfgfile.WritePrivateProfileString("PRIMARY","IPADDR",hostName);
                    cfgfile.WritePrivateProfileString("PRIMARY","PORT","58632");
                    cfgfile.WritePrivateProfileString("PRIMARY","HOST1",hostName+", 58633");

                    cfgfile.WritePrivateProfileString("SECONDARY","PORT","58633");
                    cfgfile.WritePrivateProfileString("SECONDARY","EVENT_POLL_TIME","10");
                    cfgfile.save();
                    uninstallfile.write("F "+destination+File.separator+"cfg"+File.separator+"agent.ini");
                    uninstallfile.newLine();
                    uninstallfile.flush();

            }

      }
      catch (IOException io) {
        System.out.println("can't create cfg directory or agent.ini file");
      }

      if (progressThread.isInterrupted() ) {
            stopthread();
            return;
      }

      name="System is setting";
      componentstatus.setText(name);
      delay(500);

      // The services are stopped again before IFTNative.dll is copied into the working directory.
      if (installfiles.localOsName.startsWith("WIN")) {
          myinfortrend = new QuadeFen_2();
          System.out.println("stop all agents");
          myinfortrend.DoStopSvc("Primary Agent");
          myinfortrend.DoStopSvc("Secondary Agent");
          myinfortrend.DoStopSvc("NPC");

          copyfile(destination+"IFTNative.dll",System.getProperty("user.dir")+File.separator+"IFTNative.dll");

          String desktopdir=getRegistryValue(myinfortrend,"SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders","Common Desktop");
          String startmenudir=getRegistryValue(myinfortrend,"SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders","Common Programs");
          String jvmver=getRegistryValue(myinfortrend,"SOFTWARE\\JavaSoft\\Java Runtime Environment","CurrentVersion");
          String windowsdir=myinfortrend.WindowsDirectory();

          // The JRE lookups matter only when component 0 or 1 is selected; their shortcuts launch
          // javaw.exe. An empty version or JavaHome ends the program.
          if (jvmver.length()==0 && (installfiles.select[0] || installfiles.select[1])) {
              System.out.println("java runtime machine not found");
              JOptionPane.showMessageDialog(null, "You didn't install java runtime machine?",
                        "Warning Message Dialog", JOptionPane.ERROR_MESSAGE);
              System.exit(0);
          }

          String jvmdir=getRegistryValue(myinfortrend,"SOFTWARE\\JavaSoft\\Java Runtime Environment\\"+jvmver,"JavaHome");

          if (jvmdir.length()==0 && (installfiles.select[0] || installfiles.select[1])) {
              System.out.println("java runtime machine not found");
              JOptionPane.showMessageDialog(null, "You didn't install java runtime machine?",
                        "Warning Message Dialog", JOptionPane.ERROR_MESSAGE);
              System.exit(0);
          }
          // Example: JavaHome "C:\jre" gives "C:\jre\bin\javaw.exe".
          jvmdir=jvmdir+"\\bin\\javaw.exe";

          if (progressThread.isInterrupted() ) {
                stopthread();
                return;
          }

          // Desktop shortcuts are created only for components 0 and 1.
          for (int i=0;i<2;i++) {
           if (installfiles.select[i]) {
                createdesktopLink(Frame1.res.getString(installfiles.which[i]),jvmdir,myinfortrend,desktopdir,installfiles.exestr[i],Frame1.res.getString(installfiles.iconstr[i]));

                if (progressThread.isInterrupted() ) {
                  stopthread();
                  return;
                }
          }
          }

          new File(startmenudir+"\\"+installfolder).mkdir();

          // The Configure start menu shortcut is added only when the window's inband option is
          // selected.
          if (f.inband.isSelected()) {
             createstartmenuLink(Frame1.res.getString("Configure"),jvmdir,myinfortrend,startmenudir,"-cp configure.jar;installshield.jar configure.Application1",Frame1.res.getString("Configure icon"));
          }
          if (progressThread.isInterrupted() ) {
                stopthread();
                return;
          }
          createstartmenuLink(Frame1.res.getString("Uninstall"),jvmdir,myinfortrend,startmenudir,"-jar uninstallshield.jar",Frame1.res.getString("Uninstall icon"));
          if (progressThread.isInterrupted() ) {
                stopthread();
                return;
          }

          for (int i=0;i<2;i++) {
           if (installfiles.select[i]) {
                createstartmenuLink(Frame1.res.getString(installfiles.which[i]),jvmdir,myinfortrend,startmenudir,installfiles.exestr[i],Frame1.res.getString(installfiles.iconstr[i]));

                if (progressThread.isInterrupted() ) {
                  stopthread();
                  return;
                }
          }
          }
          if (!CreateRegistryKey(myinfortrend,"SOFTWARE\\Quadefen") ) {
                System.out.println("create key failed");
          }
          try {
                uninstallfile.write("K SOFTWARE\\Quadefen");
                uninstallfile.newLine();
                uninstallfile.flush();
          } catch (IOException e) {}
          // InstallPath records the destination under the product key.
          if (!setRegistryValue(myinfortrend,"SOFTWARE\\Quadefen","InstallPath",destination)) {
                System.out.println("set key value failed");
          }

          if (progressThread.isInterrupted() ) {
                stopthread();
                return;
          }

          try {
                uninstallfile.write("K SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\Quadefen");
                uninstallfile.newLine();
                uninstallfile.flush();
          } catch (IOException e) {}

          if (!CreateRegistryKey(myinfortrend,"SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\Quadefen")) {
                System.out.println("create key failed");
          }

          try {
                uninstallfile.write("K SOFTWARE\\Quadefen");
                uninstallfile.newLine();
                uninstallfile.flush();
          } catch (IOException e) {}

          // The uninstall entry shows the "vendor" resource followed by " RAID GUI Tools". It runs
          // uninstallshield.Application1 from the destination through the same javaw.exe.
          if (!setRegistryValue(myinfortrend,"SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\Quadefen",
                "DisplayName",Frame1.res.getString("vendor")+" RAID GUI Tools")) {
                System.out.println("set key value failed");
          }
          if (!setRegistryValue(myinfortrend,"SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\Quadefen",
                "UninstallString",jvmdir+" -cp \""+destination+File.separator+"uninstallshield.jar\" uninstallshield.Application1")) {
                System.out.println("set key value failed");
          }
          // IFTNative.dll is also copied into the Windows directory, and both copies are logged.
          copyfile(destination+"IFTNative.dll",windowsdir+File.separator+"IFTNative.dll");
          try {
                uninstallfile.write("F "+destination+"IFTNative.dll");
                uninstallfile.newLine();
                uninstallfile.write("F "+windowsdir+File.separator+"IFTNative.dll");
                uninstallfile.newLine();
                uninstallfile.flush();
          } catch (IOException e) {}

          if (progressThread.isInterrupted() ) {
                stopthread();
                return;
          }

          // Services for components 2 to 4 run the first content file under that component's
          // installdir.
          for (int i=2;i<5;i++)
            if (installfiles.select[i]) {
                  createservice(installfiles.which[i],installfiles.installdir[i],installfiles.whichcontent[i][0],myinfortrend);
                if (progressThread.isInterrupted() ) {
                  stopthread();
                  return;
                }
            }

          // Services are started in reverse order: 4, then 3, then 2.
          for (int i=4;i>1;i--)
            if (installfiles.select[i]) {
                 startservice(installfiles.which[i],myinfortrend);
                 if (progressThread.isInterrupted() ) {
                  stopthread();
                  return;
                }
            }
            try {
              uninstallfile.close();
           } catch (IOException e) {}
      } else {  //other platforms
            // On these platforms the launchers use the Java home of the JVM running the installer,
            // not a registry lookup.
            String jvmdir=System.getProperty("java.home");
            if (installfiles.localOsName.startsWith("SUNOS") && installfiles.localOsVersion.startsWith("5.7")) {
               installpatchforsun();
            }
           // Solaris driver steps run only when component 6 was selected. A CPU that is not 32-bit
           // gets the driver in the sparcv9 directory.
           if (installfiles.localOsName.startsWith("SUNOS") ) {
             if (installdrive) {
              name="installing driver";
              componentstatus.setText(name);
              delay(500);
                 if (installfiles.CpuBits==32){
	        	 copyfile(destination+File.separator+"driver"+File.separator+"dasc.ori", "/usr/kernel/drv/dasc");
                } else {
	        	 copyfile(destination+File.separator+"driver"+File.separator+"dasc.ori", "/usr/kernel/drv/sparcv9/dasc");
                 }
              name="installing driver configuration step 1";
              componentstatus.setText(name);
              delay(500);
                  copyfile(destination+File.separator+"driver"+File.separator+"dasc.con","/usr/kernel/drv/dasc.conf");
                  // Removing and then adding keeps exactly one dasc line in devlink.tab across
                  // repeated installs.
                  removeentry("/etc/devlink.tab","name=dasc");
                  addentry("/etc/devlink.tab","type=scsi_config;name=dasc;minor=raw\tdasc");
                  if (progressThread.isInterrupted() ) {
                     stopthread();
                     return;
                  }
              name="installing driver configuration step 2";
              componentstatus.setText(name);
              delay(500);
                  nativeinstall("add_drv dasc");
              try {
                 uninstallfile.write("R rem_drv dasc");
                 uninstallfile.newLine();
                 if (installfiles.CpuBits==32){
                  uninstallfile.write("F /usr/kernel/drv/dasc");
                 } else {
                  uninstallfile.write("F /usr/kernel/drv/sparcv9/dasc");
                 }
                 uninstallfile.newLine();
                 uninstallfile.write("F /usr/kernel/drv/dasc.conf");
                 uninstallfile.newLine();
                 uninstallfile.flush();
              } catch (IOException e) {}

                  if (progressThread.isInterrupted() ) {
                     stopthread();
                     return;
                  }
             }
              name="installing driver configuration step 3";
              componentstatus.setText(name);
              delay(500);
                  // Each daemon gets one inittab line. Any old line containing the same prefix is
                  // removed first.
                  removeentry("/etc/inittab","pa:2345:once:");
                  addentry("/etc/inittab","pa:2345:once:\""+destination+"bin"+File.separator+"primary\"");
                  if (progressThread.isInterrupted() ) {
                     stopthread();
                     return;
                  }

                  removeentry("/etc/inittab","sa:2345:once:");
                  addentry("/etc/inittab","sa:2345:once:\""+destination+"bin"+File.separator+"secondary\"");
                  if (progressThread.isInterrupted() ) {
                     stopthread();
                     return;
                  }
                  removeentry("/etc/inittab","pc:2345:once:");
                  addentry("/etc/inittab","pc:2345:once:\""+destination+"bin"+File.separator+"npc\"");

                  if (progressThread.isInterrupted() ) {
                     stopthread();
                     return;
                  }

          }

           if (installfiles.localOsName.startsWith("AIX") ) {
              name="installing driver";
              componentstatus.setText(name);
              delay(500);
                  // The AIX driver and its method files are copied from the driver folder under
                  // destination; odmadd and mkdev then run through the shell.
                  copyfile(destination+File.separator+"driver"+File.separator+"dasc.ori","/usr/lib/drivers/dasc");
                copyfile(destination+File.separator+"driver"+File.separator+"cfgdasc.ori","/usr/lib/methods/cfgdasc");
                copyfile(destination+File.separator+"driver"+File.separator+"dasc.add","/usr/lib/methods/dasc.add");
                copyfile(destination+File.separator+"driver"+File.separator+"dasc.cat","/usr/lib/methods/dasc.cat");
                copyfile(destination+File.separator+"driver"+File.separator+"dasc_uty.ori","/usr/lib/methods/dasc_uty");
                copyfile(destination+File.separator+"driver"+File.separator+"defdasc.ori","/usr/lib/methods/defdasc");
                copyfile(destination+File.separator+"driver"+File.separator+"readme.ori","/usr/lib/methods/readme");
                copyfile(destination+File.separator+"driver"+File.separator+"startdas.ori","/usr/lib/methods/startdas");
                copyfile(destination+File.separator+"driver"+File.separator+"ucfgdasc.ori","/usr/lib/methods/ucfgdasc");
              name="installing driver configuration step 1";
              componentstatus.setText(name);
              delay(500);
                  nativeinstall("/usr/bin/odmadd /usr/lib/methods/dasc.add");
              name="installing driver configuration step 2";
              componentstatus.setText(name);
              delay(500);
                  nativeinstall("/etc/mkdev -c dasc -s node -t dasc");
                try {
                  uninstallfile.write("R /etc/rmdev -l -d dasc");
                  uninstallfile.newLine();
                  uninstallfile.write("R /usr/bin/odmdelete -o dasc");
                      uninstallfile.newLine();
                  uninstallfile.write("F /usr/lib/drivers/dasc");
                      uninstallfile.newLine();
                  uninstallfile.write("F /usr/lib/methods/cfgdasc");
                      uninstallfile.newLine();
                  uninstallfile.write("F /usr/lib/methods/dasc.add");
                      uninstallfile.newLine();
                  uninstallfile.write("F /usr/lib/methods/dasc.cat");
                      uninstallfile.newLine();
                  uninstallfile.write("F /usr/lib/methods/dasc_uty");
                      uninstallfile.newLine();
                  uninstallfile.write("F /usr/lib/methods/defdasc");
                      uninstallfile.newLine();
                  uninstallfile.write("F /usr/lib/methods/readme");
                      uninstallfile.newLine();
                  uninstallfile.write("F /usr/lib/methods/startdas");
                      uninstallfile.newLine();
                  uninstallfile.write("F /usr/lib/methods/ucfgdasc");
                      uninstallfile.newLine();

                      uninstallfile.flush();
                }
                catch (IOException e) {}

                if (progressThread.isInterrupted() ) {
                     stopthread();
                     return;
                }

              name="installing driver configuration step 3";
              componentstatus.setText(name);
              delay(500);
                  removeentry("/etc/inittab","ifpa:2345:once:");
                  addentry("/etc/inittab","ifpa:2345:once:\""+destination+"bin"+File.separator+"primary\"");

                  if (progressThread.isInterrupted() ) {
                     stopthread();
                     return;
                  }

                  removeentry("/etc/inittab","ifsa:2345:once:");
                  addentry("/etc/inittab","ifsa:2345:once:\""+destination+"bin"+File.separator+"secondary\"");

                  if (progressThread.isInterrupted() ) {
                     stopthread();
                     return;
                  }

                  removeentry("/etc/inittab","ifpc:2345:once:");
                  addentry("/etc/inittab","ifpc:2345:once:\""+destination+"bin"+File.separator+"npc\"");
                  if (progressThread.isInterrupted() ) {
                     stopthread();
                     return;
                  }
           }

           if (installfiles.localOsName.startsWith("LINUX") ) {
              name="installing driver configuration";
              componentstatus.setText(name);
              delay(500);
                  removeentry("/etc/inittab","ifpa:2345:once:");
                  addentry("/etc/inittab","ifpa:2345:once:\""+destination+"bin"+File.separator+"primary\"");

                  if (progressThread.isInterrupted() ) {
                     stopthread();
                     return;
                  }

                  removeentry("/etc/inittab","ifsa:2345:once:");
                  addentry("/etc/inittab","ifsa:2345:once:\""+destination+"bin"+File.separator+"secondary\"");

                  if (progressThread.isInterrupted() ) {
                     stopthread();
                     return;
                  }

                  removeentry("/etc/inittab","ifpc:2345:once:");
                  addentry("/etc/inittab","ifpc:2345:once:\""+destination+"bin"+File.separator+"npc\"");
                  if (progressThread.isInterrupted() ) {
                     stopthread();
                     return;
                  }
           }

            // Launchers for components 0 and 1 are written whether or not those components were
            // selected.
            generateshfile("grm.sh",jvmdir,installfiles.exestr[0]);

            if (progressThread.isInterrupted() ) {
                stopthread();
                return;
          }

          generateshfile("grem.sh",jvmdir,installfiles.exestr[1]);

          if (progressThread.isInterrupted() ) {
                stopthread();
                return;
          }

          generateshfile("uninstall.sh",jvmdir,"-cp uninstallshield.jar uninstallshield.Application1 \""+destination+"\"");

          if (progressThread.isInterrupted() ) {
                stopthread();
                return;
          }

          generateshfile("configure.sh",jvmdir,"-cp configure.jar:installshield.jar configure.Application1 \""+destination+"\"");

          if (progressThread.isInterrupted() ) {
                stopthread();
                return;
          }
            nativeinstall("chmod +rx \""+destination+"bin"+File.separator+"primary"+"\"");
            nativeinstall("chmod +rx \""+destination+"bin"+File.separator+"secondary"+"\"");
            nativeinstall("chmod +rx \""+destination+"bin"+File.separator+"npc"+"\"");
            nativeinstall("chmod +rx \""+destination+"bin"+File.separator+"rcshell"+"\"");
            // Each daemon is started through nativeinstall, which waits for the command to exit
            // before the next one starts.
            nativeinstall("\""+destination+"bin"+File.separator+"npc"+"\"");
            nativeinstall("\""+destination+"bin"+File.separator+"secondary"+"\"");
            nativeinstall("\""+destination+"bin"+File.separator+"primary"+"\"");
          // Sends signal 1 (SIGHUP) to the processes listed by ps whose line matches init. This
          // makes init reread /etc/inittab with the lines added above.
          nativeinstall("kill -1 `ps -e|grep init`");
            try {
              uninstallfile.close();
           } catch (IOException e) {}
      }
      name="Installing had finished";
      componentname.setText(name);
      name="Installation is successfully, you can start using Application";
      componentstatus.setText(name);
      stop.setLabel("OK");

      active=false;
    }

    /**
     * Extracts every file entry of the archive under destination and logs each one. destination
     * must end with a separator, because it is joined to entry names directly.
     */
    void copyFromZipFile(String dir,String destination,BufferedWriter uninstallfile) throws Exception {
               byte [] buffer = new byte[2048];
               ZipInputStream in = new ZipInputStream(new FileInputStream(dir));
        String basePath=new File(destination).getCanonicalPath();
        // The trailing separator stops a sibling such as "/opt/app2" from passing a prefix check
        // for "/opt/app".
        if (!basePath.endsWith(File.separator)) basePath=basePath+File.separator;
        ZipEntry nextEntry;
        while ((nextEntry=in.getNextEntry()) != null) {
            if (nextEntry.isDirectory()) continue;
            String fname=destination+nextEntry.getName();
            // Entries that resolve outside destination are skipped. Example: destination
            // "/opt/app/" and entry "../etc/x" resolve to "/opt/etc/x", which does not start with
            // "/opt/app/".
            if (!new File(fname).getCanonicalPath().startsWith(basePath)) continue;
            String fdir=new File(fname).getParent();
            if (!new File(fdir).exists())    new File(fdir).mkdirs();
            FileOutputStream fout = new FileOutputStream(fname);
            uninstallfile.write("F "+fname);
            uninstallfile.newLine();
            uninstallfile.flush();
            int rsize=0;
            // ZipInputStream returns -1 at the end of the current entry, so this copies exactly
            // one entry.
            while ((rsize = in.read(buffer,0,buffer.length)) != -1) {
                fout.write(buffer,0,rsize);
            }
            fout.close();
        }
        in.close();
    }
    /**
     * Sends every file entry under its own entry name. A failed uploadfile that the user declines
     * to abort still goes on to stream the data.
     */
    void copyFromZipFile(String dir,Tinyftp tinyftp) throws Exception {
               byte [] buffer = new byte[2048];
               ZipInputStream in = new ZipInputStream(new FileInputStream(dir));
        ZipEntry nextEntry;
        while ((nextEntry=in.getNextEntry()) != null) {

            if (nextEntry.isDirectory()) continue;
            String fname=nextEntry.getName();

            if( !tinyftp.uploadfile(fname)) {
               int answer = JOptionPane.showConfirmDialog(null,
"Ftp file "+fname+" upload "+
                                " failed!, would you terminate this installation or retry ageint?","Warning Message Dialog",JOptionPane.YES_NO_OPTION);
               if (answer == 0) {
                    System.exit(0);
               }
            }
            OutputStream fos = tinyftp.getdatasocksrv().getOutputStream();
            int rsize=0;
            while ((rsize = in.read(buffer,0,buffer.length)) != -1) {
                fos.write(buffer,0,rsize);
            }
            fos.close();
            tinyftp.closedata();
        }
        in.close();
    }
    /**
     * Files are deleted and subdirectories handled before the directory itself, because a
     * directory must be empty to be deleted. listFiles gives null for a missing path or a plain
     * file, which is treated as empty.
     */
    void deleteFiles(File dir) throws Exception {
        File files[] = dir.listFiles();
        if (files == null) files = new File[0];
        for (int i = 0;i<files.length;i++) {
            files[i].getName();
            if( files[i].isFile()) files[i].delete();
            if( files[i].isDirectory()) deleteFiles(files[i]);
        }
            dir.delete();
    }

    /**
     * Writes a single-line sh script that changes to destination and starts java from jvmdir/bin
     * in the background, with output discarded. Example: "cd "/opt/x/";"/usr/java/bin/java" ARGS >
     * /dev/null &". The file is logged even if writing it failed.
     */
    void generateshfile(String filename,String jvmdir,String exestr){
            try {
          BufferedWriter output=new BufferedWriter(new FileWriter(destination+File.separator+filename));
          output.write("cd \""+destination+"\";\"" +jvmdir+File.separator+"bin"+File.separator+"java\" "+exestr+" > /dev/null &");
          output.flush();
          output.close();
          nativeinstall("chmod +rx \""+destination+filename+"\"");
            } catch (IOException e){}
            try {
      uninstallfile.write("F "+destination+filename);
      uninstallfile.newLine();
      uninstallfile.flush();
       } catch (IOException e){}
    }

    void installpatchforsun()
    {
    }

    /**
     * Copies the file line by line into a temporary file in /tmp, appends includestr with no
     * trailing newline, and copies the result back over the original with cp -f. An IOException,
     * such as a missing file, leaves the original untouched.
     */
    void addentry(String filename,String includestr){
          try {
                  new File("/tmp").mkdir();

              LineNumberReader input=new LineNumberReader(new FileReader(filename));
              File tmpfile=File.createTempFile(".devlink",".tab",new File("/tmp"));
              BufferedWriter output=new BufferedWriter(new FileWriter(tmpfile));

              String buffer=null;
              while((buffer=input.readLine())!=null) {
                output.write(buffer);
                output.newLine();
                output.flush();
              }
              input.close();
              output.write(includestr);
              output.flush();
              output.close();

              nativeinstall("cp -f \""+tmpfile+"\" "+filename);
              tmpfile.delete();
          }
           catch (IOException e){}
    }
    /**
     * Drops every line that contains includestr anywhere, not only at its start. For example,
     * "pa:2345:once:" also matches a line beginning "ifpa:2345:once:".
     */
    void removeentry(String filename,String includestr){
          try {
                  new File("/tmp").mkdir();

              LineNumberReader input=new LineNumberReader(new FileReader(filename));
              File tmpfile=File.createTempFile(".devlink",".tab",new File("/tmp"));
              BufferedWriter output=new BufferedWriter(new FileWriter(tmpfile));

              String buffer=null;
              while((buffer=input.readLine())!=null) {
                if (buffer.indexOf(includestr) < 0 ) {
                 output.write(buffer);
                 output.newLine();
                 output.flush();
                }
              }
              input.close();
              output.close();

              nativeinstall("cp -f \""+tmpfile+"\" "+filename);
              tmpfile.delete();
          }
           catch (IOException e){}
    }
    /**
     * On Windows the command string is split into words by Runtime.exec. Elsewhere it runs through
     * /bin/sh -c, so quotes, backticks and redirection work. The method waits for the process to
     * exit, then reads at most 100 bytes of its output, which are used only in an error message.
     */
    void nativeinstall(String cmd){
	String[] cmd1={"/bin/sh","-c",cmd};

	 String outputString=null;

	 try {
               Process p=null;
                if (installfiles.localOsName.startsWith("WIN")) {
			p=Runtime.getRuntime().exec(cmd);
		} else {
			p=Runtime.getRuntime().exec(cmd1);
		}
               p.waitFor();
               DataInputStream dis = new DataInputStream(p.getInputStream());
               byte[] b =new byte[100];
                   dis.read(b);

                   outputString=new String(b).trim();
                p.destroy();
               p=null;

     } catch (IOException e) {
	 	System.err.println("IOException found");
        } catch (SecurityException e) {
	 	System.err.println("securityException");
        } catch (InterruptedException e) {
	 	System.err.println("InterruptedException ("+outputString+")");
        } catch (NumberFormatException e) {
	 	System.err.println("NumberFormatException e");
        }
    }
    /**
     * On Windows the file is copied in Java; elsewhere cp -f runs through the shell with both
     * paths quoted. Errors are ignored either way.
     */
    void  copyfile(String filefrom,String fileto)
    {
        if (installfiles.localOsName.startsWith("WIN") ) {
            try {
                    FileOutputStream output=null;
                    FileInputStream input;
                    output=new FileOutputStream(fileto);
                    byte[] buffer=new byte[1024];

                    input=new FileInputStream(filefrom);

                    int count;
                    while((count=input.read(buffer))!=-1) {
                            output.write(buffer,0,count);
                    }

                    input.close();
                    output.close();
            }
            catch (IOException e) {}
        }
        else
                nativeinstall("cp -f \""+filefrom+"\" \""+fileto+"\"");
    }

    void startservice(String title,QuadeFen_2 myinfortrend){
    String name;
     name="Starting service for "+title;
     componentstatus.setText(name);
     delay(500);
    // A non-zero result from DoStartSvc is only printed; the install carries on.
    if (myinfortrend.DoStartSvc(title)!=0) {
              System.out.println(title+" start service failed");
    }
    }

    void createservice(String title,String path,String prog,QuadeFen_2 myinfortrend){
    String name;
     name="Creating service for "+title;
     componentstatus.setText(name);
     delay(500);
    // The service is named by title, described as title plus " for RAID Controller", and runs
    // destination+path+separator+prog.
    if (myinfortrend.AddSvc(title,title+" for RAID Controller",destination+path+File.separator+prog)!=0) {
            System.out.println(title+" Add service failed");
    }
    }
    void createdesktopLink(String title,String jvmdir,QuadeFen_2 myinfortrend,String desktopdir,String exestr,String iconstr){

    String name;
     name="Creating desktop shortcut link for "+title;
     componentstatus.setText(name);
     delay(500);

    // A result above 0 is reported as a failure. The link line is logged whatever the result.
    if (myinfortrend.CreateLink(jvmdir,exestr,destination,0,(char)0,desktopdir+"\\"+title+".lnk",title,0,destination+iconstr)>0) {
        System.out.println("created "+title+" link to desktop failed");
    }
    try {
        uninstallfile.write("L "+desktopdir+"\\"+title+".lnk");
        uninstallfile.newLine();
        uninstallfile.flush();
    } catch (IOException e) {}
    }
    void createstartmenuLink(String title,String jvmdir,QuadeFen_2 myinfortrend,String startmenudir,String exestr,String iconstr){
    String name;
     name="Creating startup menu shortcut link for "+title;
     componentstatus.setText(name);
     delay(500);
    // Each shortcut also logs a D line for the start menu folder, so that folder line appears once
    // per shortcut.
    if (myinfortrend.CreateLink(jvmdir,exestr,destination,0,(char)0,startmenudir+"\\"+installfolder+"\\"+title+".lnk",title,0,destination+iconstr)>0) {
        System.out.println("created "+title+" link to startup menu failed");
    }
    try {
        uninstallfile.write("L "+startmenudir+"\\"+installfolder+"\\"+title+".lnk");
        uninstallfile.newLine();
        uninstallfile.flush();
        uninstallfile.write("D "+startmenudir+"\\"+installfolder);
        uninstallfile.newLine();
        uninstallfile.flush();
    } catch (IOException e) {}
    }
    /**
     * Closes the log and clears active. It does not end the thread; every caller returns or breaks
     * right after it.
     */
    void stopthread() {
            try {
                uninstallfile.close();
            } catch (IOException e) {}
            active=false;
    }
    String getRegistryValue(QuadeFen_2 myinfortrend,String SubKey,String valuename){

        // GetValue is called twice: once to print the value and once for the result.
        System.out.println(myinfortrend.GetValue(SubKey,valuename) );
        return myinfortrend.GetValue(SubKey,valuename);
    }

    boolean setRegistryValue(QuadeFen_2 myinfortrend,String SubKey,String valuename,String value){

        // Only a result of -1 counts as failure.
        if (myinfortrend.AddValue(SubKey,valuename,value)==-1 )
        return false;

        return true;
    }

    boolean CreateRegistryKey(QuadeFen_2 myinfortrend,String SubKey){

        // Only a result of -1 counts as failure.
        if (myinfortrend.createKey(SubKey)==-1 )
        return false;

        return true;
    }

   void delay(int ms){
        // Pausing first makes every delay a point where a suspended install stops.
        waitifsuspended();
        try {
          Thread.sleep(ms);
        }
        catch (InterruptedException e) {
          // keeps the Stop request for the checks that follow
          Thread.currentThread().interrupt();
        }
    }

}
