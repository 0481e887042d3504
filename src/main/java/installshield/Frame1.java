/*
 * Runs a fixed-size, multi-page installer wizard in one window, built from AWT and Swing parts
 * placed at absolute positions. The current page is kept only as the window title. Next and Back
 * compare that title with resource strings Title1 to Title6, then swap the visible right-hand
 * panel and the side picture. The component page is filled from installfiles, filtered by install
 * level and operating system. The last step hands the choices to installprocess, and Exit handles
 * cancelling, waiting for the copy to stop and starting rollback through uninstallprocess. The
 * small adapter classes at the end forward AWT events to Frame1's package-private handlers.
 */
package installshield;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class Frame1 extends JFrame
{

	/**
	 * Static, so it is loaded once and shared by all frames. Titles, page texts and picture names
	 * are all looked up by key through it. This class treats a lookup result of "error!" as a
	 * missing key and falls back to its own text.
	 */
	public static Resource res = new Resource("Res_Bundle.str");

	Panel panel1 = new Panel();

	/**
	 * Left-hand side picture on the wizard pages; each page switch calls changeit with another
	 * picture key and then repaints.
	 */
	ImagePanel imagepanel1=new ImagePanel(res.getString("pic1"));
    JPanel jPanel1 = new JPanel();
    Border border1;
    Button Next = new Button();
    Button stop = new Button();
    Button Back = new Button();
    Panel panel2 = new Panel();
       /**
        * Shows the welcome text at start and the license text on the Title2 page; it is read-only.
        */
       TextArea textArea1 = new TextArea("",0,0,TextArea.SCROLLBARS_VERTICAL_ONLY);
    Panel panel3 = new Panel();
    Label label1 = new Label();
    JRadioButton outband = new JRadioButton();
    JTextPane outbandtext = new JTextPane();
    JRadioButton inband = new JRadioButton();
       JTextPane inbandtext = new JTextPane();
    JRadioButton appletonly = new JRadioButton();
    JTextPane appletonlytext = new JTextPane();
    JPanel jPanel2 = new JPanel();
    Label label2 = new Label();
    JTextField installdir = new JTextField();
    Button Browser = new Button();
    ButtonGroup buttonGroup1 = new ButtonGroup();
    Panel panel4 = new Panel();
    Label label3 = new Label();
    Label label4 = new Label();
    TitledBorder titledBorder1;
    JScrollPane jScrollPane1 = new JScrollPane();
      CheckBoxList checkboxlist1 = new CheckBoxList();
    JPanel jPanel3 = new JPanel();
    JLabel Description = new JLabel();
    JLabel jLabel1 = new JLabel();


    boolean backok = true;

    

    /**
     * Each row holds a name, a description and a one-digit string, and one row has a fourth, empty
     * entry. The lists built in initcomponents come from installfiles, not from this table.
     */
    String[][] packagelist = { {"RAID Watch"  , "RAID Management Tool" , "1"},
			       {"Event Monitor"  , "RAID Event Monitor" , "1"},
			       {"Primary Agent" , "HBA Primary Agent" , "2" , ""},
			       {"Secondary Agent" , "HBA Secondary Agent" , "2"},
			       {"NPC Agent" , "Notification Process Center Agent" , "2"},
			       {"System files" , "System require files" , "0"},
			       {"Sun/Solaris Drivers" , "Drivers for Sun or Solaris" , "0"}};

    Panel panel5 = new Panel();
    Panel panel6 = new Panel();
    ImagePanel imagepanel2 = new ImagePanel(res.getString("pic1"));
    JTextPane jTextPane1 = new JTextPane();
    JProgressBar jProgressBar1 = new JProgressBar();
    JLabel componentstatus = new JLabel();
    JLabel componentname = new JLabel();
    /**
     * Set only when installation starts; Exit checks it, together with its active flag, to decide
     * whether copying must be stopped first.
     */
    installprocess inp = null;
    /**
     * Set once rollback has started; from then on Exit returns false at once and never closes the
     * program.
     */
    uninstallprocess uinp = null;

    /**
     * Supplies the parallel arrays which, level, desc and platform, which initcomponents reads at
     * the same index i, plus localOsName for the platform tests.
     */
    installcomponentslist installfiles = new installcomponentslist();

    Panel panel7 = new Panel();
    Label label5 = new Label();
    Panel panel8 = new Panel();
    Label label6 = new Label();
    TextField textField1 = new TextField();
    Label label7 = new Label();
    TextField textField2 = new TextField();




    public Frame1()
    {
        // Needed so that processWindowEvent below receives window events, including the close
        // request.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        try
        {
            // If building the layout fails, the trace is printed and the frame is still created,
            // possibly half built.
            jbInit();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception
    {
		File file = new File(".");
		String path = file.getAbsolutePath();
        border1 = new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(148, 145, 140));
        titledBorder1 = new TitledBorder("");
        textArea1.setBounds(new Rectangle(0, 0, 320, 325));
        textArea1.setText("");
        textArea1.setEditable(false);
        textArea1.setFont(new java.awt.Font("SansSerif", 0, 13));
        textArea1.setForeground(Color.black);
		this.setResizable(false);
        this.setSize(new Dimension(500, 400));
        this.setTitle(res.getString("Title1"));
        this.addWindowListener(new Frame1_this_windowAdapter(this));
        // With no layout manager, every setBounds call below gives absolute pixel positions inside
        // the 500x400 frame.
        this.getContentPane().setLayout(null);
        panel1.setLocale(java.util.Locale.getDefault());
        panel1.setBounds(new Rectangle(1, 5, 169, 330));
        panel1.setLayout(null);
        jPanel1.setBorder(border1);
        jPanel1.setBounds(new Rectangle(2, 337, 494, 37));
        jPanel1.setLayout(null);
        Next.setBounds(new Rectangle(299, 6, 71, 27));
        Next.addActionListener(new Frame1_Next_actionAdapter(this));
        Next.setLabel("Next");
        stop.setBounds(new Rectangle(376, 6, 71, 27));
        stop.addActionListener(new Frame1_stop_actionAdapter(this));
        stop.setLabel("Stop");
        imagepanel1.setForeground(Color.black);
        Back.setEnabled(false);
        Back.setLabel("Back");
        Back.setBounds(new Rectangle(222, 6, 71, 27));
        Back.addActionListener(new Frame1_Back_actionAdapter(this));
        panel2.setVisible(true);
        panel2.setBounds(new Rectangle(174, 10, 318, 325));
        panel2.setLayout(null);
        // The right-hand pages panel2, panel3, panel4 and panel7 share the same bounds; only
        // panel2 starts visible, and Next/Back keep exactly one of them shown.
        panel3.setVisible(false);
        panel3.setBounds(new Rectangle(174, 10, 318, 325));
        panel3.setLayout(null);
        label1.setFont(new java.awt.Font("Dialog", 1, 12));
        label1.setLocale(java.util.Locale.getDefault());
        label1.setText("Choose the type of installation you prefer");
        label1.setBounds(new Rectangle(10, 10, 292, 26));
        outband.setFont(new java.awt.Font("Dialog", 1, 12));
        outband.setActionCommand("outband");
        outband.setSelected(true);
        outband.setBounds(new Rectangle(1, 43, 112, 25));
        outband.setText("Out-Band");
        outbandtext.setBackground(new Color(212, 208, 200));
        outbandtext.setText("Install out-band components into your local harddisk including GUI only.");
        outbandtext.setBounds(new Rectangle(114, 40, 181, 69));
        inband.setBounds(new Rectangle(1, 116, 102, 25));
        inband.setText("In-Band");
        inband.setFont(new java.awt.Font("Dialog", 1, 12));
        inband.setActionCommand("inband");
        inbandtext.setBounds(new Rectangle(114, 113, 181, 90));
        inbandtext.setText("Install all components including GUI, drivers, agents and other utilities.");
        inbandtext.setBackground(new Color(212, 208, 200));
        appletonly.setFont(new java.awt.Font("Dialog", 1, 12));
        appletonly.setActionCommand("appletonly");
        appletonly.setText("Applet-Only");
        appletonly.setBounds(new Rectangle(1, 201, 102, 25));
        appletonlytext.setBackground(new Color(212, 208, 200));
        appletonlytext.setText("Install applet GUI components into the controller.");
        appletonlytext.setBounds(new Rectangle(114, 198, 181, 56));
        jPanel2.setForeground(Color.black);
        jPanel2.setBorder(BorderFactory.createEtchedBorder());
        jPanel2.setOpaque(true);
		// The tooltip on the folder box shows a platform-style example path; the Windows test is a
		// prefix match on the OS name held by installfiles.
		if (installfiles.localOsName.startsWith("WIN"))
		{
		    jPanel2.setToolTipText("C:"+File.separator+"Program Files"+File.separator+"Acmetech");
		}
		else
		{
			jPanel2.setToolTipText  (File.separator+"usr"+File.separator+"Acmetech");
		}
        jPanel2.setBounds(new Rectangle(2, 275, 312, 44));
        jPanel2.setLayout(null);
        label2.setFont(new java.awt.Font("Dialog", 0, 12));
        label2.setText("Default Directory");
        label2.setBounds(new Rectangle(11, 252, 97, 22));
        installdir.setBackground(new Color(212, 208, 200));
        installdir.setFont(new java.awt.Font("Dialog", 0, 13));
		// Default folder, worked through: with resource values install folder=F and vendor=V, this
		// becomes V/F. It then becomes C:\Program Files\V\F on Windows or /usr/local/V/F
		// elsewhere. A key that returns "error!" is skipped, so with neither key the built-in name
		// is used alone.
		String folder = "acmetech";
		if (!res.getString("install folder").equals("error!"))
		{
			folder = res.getString("install folder");
		}
		if (!res.getString("vendor").equals("error!"))
		{
			folder = res.getString("vendor")+File.separator+folder;
		}
        installdir.setText("C:"+File.separator+"Program Files"+File.separator+folder);
        if (!installfiles.localOsName.startsWith("WIN"))
        {
		    installdir.setText  (File.separator+"usr"+File.separator+"local"+File.separator+folder);
        }
		// Seeds the rollback folder so that Exit has a path even before the user edits the field.
		theinstalldir = installdir.getText();
        installdir.setBounds(new Rectangle(7, 12, 212, 26));
        installdir.addKeyListener(new Frame1_installdir_keyAdapter(this));
        Browser.setLabel("Browse");
        Browser.setBounds(new Rectangle(226, 9, 79, 27));
        Browser.addMouseListener(new Frame1_Browser_mouseAdapter(this));
        panel4.setLayout(null);
        panel4.setLocale(java.util.Locale.getDefault());
        panel4.setVisible(false);
        panel4.setBounds(new Rectangle(174, 10, 318, 325));
        label3.setBounds(new Rectangle(0, 0, 300, 26));
        label3.setText("Select or Unselect the components you want");
        label3.setFont(new java.awt.Font("Dialog", 1, 12));
        label3.setVisible(true);
        label3.setLocale(java.util.Locale.getDefault());
        label4.setLocale(java.util.Locale.getDefault());
        label4.setVisible(true);
        label4.setText("Available Components:");
        label4.setBounds(new Rectangle(0, 50, 300, 26));
        jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        jScrollPane1.setBounds(new Rectangle(0, 70, 291, 152));
        checkboxlist1.setVisibleRowCount(0);
        checkboxlist1.addMouseListener(new Frame1_checkboxlist1_mouseAdapter(this));
        jPanel3.setBorder(BorderFactory.createEtchedBorder());
        jPanel3.setBounds(new Rectangle(3, 242, 290, 63));
        jPanel3.setLayout(null);
        Description.setText("Description:");
        Description.setBounds(new Rectangle(6, 220, 90, 23));
	jLabel1.setText("");
	jLabel1.setBounds(new Rectangle(9, 21, 273, 22));
        // panel6 (banner) and panel5 (progress) span the full width and stay hidden until Next is
        // pressed on the Title4 page.
        panel6.setVisible(false);
        panel6.setBounds(new Rectangle(3, 1, 489, 123));
        panel6.setLayout(null);
        panel5.setVisible(false);
        panel5.setBounds(new Rectangle(3, 124, 489, 211));
        panel5.setLayout(null);
        imagepanel2.setForeground(Color.black);
        jTextPane1.setBackground(new Color(212, 208, 200));
        jTextPane1.setFont(new java.awt.Font("Dialog", 0, 15));
        jTextPane1.setText("Installation Shield is copying all components to the destination folder, if you want to stop the installation process, please press <stop> button.");
        jTextPane1.setBounds(new Rectangle(13, 12, 472, 71));
        jProgressBar1.setBounds(new Rectangle(11, 128, 471, 35));
        jProgressBar1.setStringPainted(true);
        componentstatus.setFont(new java.awt.Font("Dialog", 0, 12));
        componentstatus.setHorizontalAlignment(SwingConstants.CENTER);
        componentstatus.setHorizontalTextPosition(SwingConstants.CENTER);
        componentstatus.setText("");
        componentstatus.setVerticalAlignment(SwingConstants.CENTER);
        componentstatus.setVerticalTextPosition(SwingConstants.CENTER);
        componentstatus.setBounds(new Rectangle(14, 179, 466, 25));
        componentname.setFont(new java.awt.Font("Dialog", 0, 14));
        componentname.setText("");
        componentname.setBounds(new Rectangle(21, 96, 301, 17));
        panel7.setVisible(false);
        panel7.setBounds(new Rectangle(174, 10, 318, 325));
        panel7.setLayout(null);
        label5.setFont(new java.awt.Font("Dialog", 1, 12));
        label5.setText("Input the IP of controller where applets to install");
        label5.setBounds(new Rectangle(5, 4, 296, 17));
        panel8.setBounds(new Rectangle(4, 27, 316, 291));
        panel8.setLayout(null);
        label6.setAlignment(Label.RIGHT);
        label6.setForeground(Color.black);
        label6.setLocale(java.util.Locale.getDefault());
        label6.setText("IP or HostName:");
        label6.setVisible(true);
        label6.setBounds(new Rectangle(2, 30, 128, 17));
        textField1.setText("");
        textField1.setBounds(new Rectangle(137, 27, 123, 22));
        label7.setBounds(new Rectangle(2, 67, 129, 17));
        label7.setVisible(true);
        label7.setText("Controller Password:");
        label7.setLocale(java.util.Locale.getDefault());
        label7.setAlignment(Label.RIGHT);
        label7.setForeground(Color.black);
        textField2.setBounds(new Rectangle(138, 64, 120, 22));
        textField2.setText("");
        this.getContentPane().add(panel6, null);
        panel6.add(imagepanel2);
        this.getContentPane().add(panel5, null);
        panel5.add(jTextPane1, null);
        panel5.add(componentstatus, null);
        panel5.add(jProgressBar1, null);
        panel5.add(componentname, null);
        this.getContentPane().add(panel1, null);
        imagepanel1.setBounds(new Rectangle(1, 5, 169, 330));
        imagepanel1.setLayout(null);
        imagepanel2.setBounds(new Rectangle(4, 1, 488, 126));
        imagepanel2.setLayout(null);
        panel1.add(imagepanel1);
        this.getContentPane().add(jPanel1, null);
        jPanel1.add(Next, null);
        jPanel1.add(stop, null);
        jPanel1.add(Back, null);
        this.getContentPane().add(panel4, null);
        panel4.add(label3, null);
        panel4.add(label4, null);
        panel4.add(jScrollPane1, null);
        jScrollPane1.getViewport().add(checkboxlist1, null);
        this.getContentPane().add(panel3, null);
        panel2.add(textArea1, null);
        this.getContentPane().add(panel7, null);
        panel7.add(label5, null);
        panel7.add(panel8, null);
        panel8.add(label6, null);
        panel8.add(label7, null);
        panel8.add(textField1, null);
        panel8.add(textField2, null);
        this.getContentPane().add(panel2, null);
        panel3.add(label1, null);
        panel3.add(jPanel2, null);
        jPanel2.add(Browser, null);
        jPanel2.add(installdir, null);
        panel3.add(outband, null);
        panel3.add(inband, null);
        panel3.add(label2, null);
        panel3.add(outbandtext, null);
        panel3.add(inbandtext, null);
        panel3.add(appletonly, null);
        panel3.add(appletonlytext, null);
        // Appended into the empty area, so the first page shows only the welcome text.
        textArea1.append(res.getString("Welcome"));
		// The group lets only one install type be selected at a time; outband was preselected
		// above, so Next always finds one of the three set.
		buttonGroup1.add(outband);
		buttonGroup1.add(inband);
		buttonGroup1.add(appletonly);
		panel4.add(Description, null);
		panel4.add(jPanel3, null);
		jPanel3.add(jLabel1, null);
    }
    //Overridden so we can exit when window is closed
       
    protected void processWindowEvent(WindowEvent e)
    {
        // Every close request goes to Exit. super.processWindowEvent is not called, so registered
        // window listeners and the default close action do not run. The window stays open whenever
        // Exit returns without ending the program.
        if (e.getID() == WindowEvent.WINDOW_CLOSING)
        {
            Exit(e);
        }
    }

    void this_windowClosing(WindowEvent e)
    {
    }

    void Browser_mouseClicked(MouseEvent e)
    {
		// The chooser opens at whatever path is typed in the box and accepts folders only.
		JFileChooser chooser = new JFileChooser(new File(installdir.getText()));
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setDialogTitle("Select directory to install this application");
        
        int option = chooser.showOpenDialog(this);
            
        if (option == JFileChooser.APPROVE_OPTION)
        {
            File f = chooser.getSelectedFile();
			// mkdir creates only the last folder level, so a chosen path whose parent is missing
			// stays uncreated here; installcomponents later calls mkdirs on the final path.
			if (!f.exists())
			{
				f.mkdir();
			}
			String s = f.getAbsolutePath();
			installdir.setText(s);
			installdir.setToolTipText(s);
        }
    }


	/**
	 * Fills the component list for one install level, in two passes: the first counts the matches
	 * so that the array can be sized, and the second builds one checkbox per match. For level 2,
	 * rows with level "0", "1" or "2" are kept and "3" or "4" are dropped. level strings must be
	 * integers, or parseInt throws.
	 */
	void initcomponents(int level)
	{
		int counter = 0;
		for (int i = 0; i < installfiles.which.length; i++)
		{
			if ((Integer.parseInt(installfiles.level[i]) <= 1 )||(Integer.parseInt(installfiles.level[i]) == level))
			{
			    // Rows with platform 's' are listed only when the OS name starts with SUNOS; every
			    // other row is listed on all systems.
			    if (installfiles.localOsName.startsWith("SUNOS")||(installfiles.platform[i]!='s'))
				 counter++;
			}
		}
		if (counter == 0 )
		{
			// With no matching rows, the list keeps whatever it showed before instead of becoming
			// empty.
			return;
		}
		JCheckBox [] checkBoxes = new JCheckBox[counter];
		int j = 0;
		for (int i = 0; i < installfiles.which.length; i++)
		{
			if ((Integer.parseInt(installfiles.level[i]) <= 1 )||(Integer.parseInt(installfiles.level[i]) == level))
			{
			    if (installfiles.localOsName.startsWith("SUNOS")||(installfiles.platform[i]!='s'))
			    {
				    checkBoxes[j] = new JCheckBox();
				    // Uses the translated name when the resource has one; otherwise it shows the
				    // raw key from which.
				    String name = res.getString(installfiles.which[i]);
				    if (!name.equals("error!"))
                    {
                        checkBoxes[j].setText(name);
                    }
                    else
					{
						checkBoxes[j].setText(installfiles.which[i]);
					}
				    checkBoxes[j].setToolTipText(installfiles.desc[i]);
				    checkBoxes[j].setSelected(true);
				    // Level 0 rows are shown ticked but disabled, so the user cannot leave them
				    // out.
				    if (Integer.parseInt(installfiles.level[i]) == 0)
				    checkBoxes[j].setEnabled(false);
				    j++;
			    }
			}
		}
		checkboxlist1.setListData(checkBoxes);
	}
	
	/**
	 * Reads the ticked state of each list entry into ifinstall, by position. It makes sure the
	 * target folder exists, then creates installprocess with the folder path ending in a
	 * separator. The applet flag, host field and password field are passed along as well.
	 */
	void installcomponents()
	{
		boolean [] ifinstall = new boolean[checkboxlist1.getcount()];
		String [] ifinstalltxt = new String[checkboxlist1.getcount()];
		for (int i = 0; i < checkboxlist1.getcount() ; i++)
		{
			JCheckBox checkBox = checkboxlist1.getModel().getElementAt(i);
			ifinstall[i] = checkBox.isSelected();
			// The first two entries always get these fixed names, whatever text the checkbox
			// shows; later entries use the displayed text, which may be a translation.
			if (i==0)
			{
				ifinstalltxt[i] = "RAID Watch"; 
			}
			else if (i == 1)
			{
				ifinstalltxt[i] = "Event Monitor";
			}
			else
			{
            	ifinstalltxt[i] = checkBox.getText();
			}
		}
		// Roll back from the folder installed into, however it was typed or chosen.
		theinstalldir = installdir.getText();
		if (!(new File(installdir.getText())).exists())
		{
			(new File(installdir.getText())).mkdirs();
		}
		// Both calls differ only in the boolean, which is true when Applet-Only is selected; Exit
		// later reads it back through inp.isapplet.
		if (buttonGroup1.isSelected(appletonly.getModel()) )
		{
			inp = new installprocess(this, "data.zip" , res.getString("vendor"), installdir.getText()+File.separator,componentname,componentstatus,ifinstall,ifinstalltxt,checkboxlist1.getcount(),jProgressBar1,stop, installfiles, true, textField1.getText(), textField2.getText());
		}
		else
		{
			inp = new installprocess(this, "data.zip" , res.getString("vendor"), installdir.getText()+File.separator,componentname,componentstatus,ifinstall,ifinstalltxt,checkboxlist1.getcount(),jProgressBar1,stop, installfiles,false, textField1.getText(), textField2.getText());
		}
	}

    /**
     * Shows the description, held in the clicked checkbox's tooltip, in the box under the list.
     */
    void checkboxlist1_mouseClicked(MouseEvent e)
	{
		JCheckBox checkBox = checkboxlist1.getSelectedValue();
		jLabel1.setText(checkBox.getToolTipText());
	}
	
	void Exit(WindowEvent e)
    {
        Exit();
    }
	
	void Exit(MouseEvent e)
	{
		Exit();
	}
	
	/**
	 * Returns true once the close or cancel has been handled and false when the user declines.
	 * During copying, a Yes interrupts the install thread, resumes it so that it can see the
	 * interrupt, and waits until active turns false. It then either exits (applet install) or
	 * starts rollback.
	 */
	boolean Exit()
	{
		if (uinp != null)
		{
			return false;
		}
		if ((inp != null)&&(inp.active))
		{
			// The install thread pauses at its next step while the dialog is open, so it does not
			// keep copying while the user decides.
			inp.suspend();
			if (JOptionPane.showConfirmDialog(this, "Are you sure?", "Warning Message Dialog", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
			{
				inp.interrupt();
				inp.resume();
				// Polls once a second on the calling thread, which is the UI thread for button and
				// window events, so the window does not respond until copying has stopped.
				while (inp.active)
				{
					try
					{
						Thread.sleep(1000);
					}
					catch (InterruptedException ie)
					{
						
					}
				}
				stop.setEnabled(false);
				System.out.println("test");
				// Applet installs exit straight away, without starting the rollback below.
				if (inp.isapplet)
				{
					System.exit(0);
				}
				// Rollback starts only when the uninstall record exists in the folder the install
				// used; without it, the method returns true and the window stays open.
				if ((new File(theinstalldir+File.separator+"uninst.isu")).exists())
				{
					// Uninstall the components installed so far
					componentname.setText("Uninstall All installed components");
					uinp = new uninstallprocess(this , theinstalldir);
				}
				return true;
			}
			else
			{
				inp.resume();
				return false;
			}
		}
		// Once the Stop button reads "OK", the program exits without asking.
		if (stop.getLabel().compareTo("OK") == 0)
		{
			System.exit(0);
		}
		if (JOptionPane.showConfirmDialog(this, "Are you sure?", "Warning Message Dialog", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
		{
			System.exit(0);
			return true;  // It will never be reach
		}
		return false;
	}

	String theinstalldir = "";
	
    /**
     * Copies the typed folder on each key press; installcomponents reads the field again before
     * copying, so the final value always wins.
     */
    void installdir_keyPressed(KeyEvent e)
    {
		theinstalldir = installdir.getText();
    }
	/**
	 * Moves forward one page, chosen by comparing the current title with each TitleN resource.
	 * Each branch returns, so one click makes exactly one step. The path runs Title1 → Title2 →
	 * Title3, then → Title4, or → Title6 → Title4 for Applet-Only, and then → Title5, where
	 * copying starts.
	 */
	void Next_actionPerformed(ActionEvent e)
    {
        if (getTitle().compareTo(res.getString("Title4")) == 0)
        {
			//Confirm installation will be started.
			setTitle(res.getString("Title5"));
			// Hides the left picture and all wizard pages and shows the full-width banner and
			// progress panels. Back and Next are hidden, so Stop is the only control left.
			imagepanel2.changeit(res.getString("logo-pic"));
			imagepanel2.repaint();
			panel4.setVisible(false);
			panel1.setVisible(false);
			panel5.setVisible(true);
			panel6.setVisible(true);			
			Back.setVisible(false);
			Next.setVisible(false);
			installcomponents();
			return;
		}
		// Applet-Only reaches the component page from here, with list level 4.
		if ( getTitle().compareTo(res.getString("Title6")) == 0)
        {
			//Select Components
			setTitle(res.getString("Title4"));
		    initcomponents(4);
			panel4.setVisible(true);
        	panel7.setVisible(false);
			imagepanel1.changeit(res.getString("pic4"));
			imagepanel1.repaint();
			return;
		}
		if (getTitle().compareTo(res.getString("Title3")) == 0)
		{
			//Select directory
			setTitle(res.getString("Title4"));
			// In-Band lists level 2 components and Out-Band lists level 3; level 0 and 1 rows
			// appear in both.
			if (buttonGroup1.isSelected(inband.getModel()))
			{
				initcomponents(2);
			}
			if (buttonGroup1.isSelected(outband.getModel()))
			{
				initcomponents(3);
			}
			// Applet-Only first asks for the controller address and password on panel7, so its
			// component list is built later, from the Title6 branch.
			if (buttonGroup1.isSelected(appletonly.getModel()))
			{
        		panel3.setVisible(false);
	       		panel7.setVisible(true);
				setTitle(res.getString("Title6"));
				imagepanel1.changeit(res.getString("pic6"));
				imagepanel1.repaint();
				Next.setLabel("Next");
				return;
			}
			panel4.setVisible(true);
        	panel3.setVisible(false);
			imagepanel1.changeit(res.getString("pic4"));
			imagepanel1.repaint();
			return;
		}
			
		// Pressing Accept on the license page moves to the install type page and changes the
		// button text back to Next.
		if (getTitle().compareTo(res.getString("Title2")) == 0)
		{
			//Accept license agreement
			panel2.setVisible(false);
			panel3.setVisible(true);
			setTitle(res.getString("Title3"));
			imagepanel1.changeit(res.getString("pic3"));
			imagepanel1.repaint();
			Next.setLabel("Next");
			return;
		}
		
		// The license page uses the same text area, with its text replaced.
		if (getTitle().compareTo(res.getString("Title1")) == 0)
		{
			//Show license agreement
			setTitle(res.getString("Title2"));
			Back.setEnabled(true);
			textArea1.setText(res.getString("Licence"));
			imagepanel1.changeit(res.getString("pic2"));
			imagepanel1.repaint();
			Next.setLabel("Accept");
			return;
		}
    }

	/**
	 * Stop shares Exit with the window close button, so during copying it asks before
	 * interrupting.
	 */
	void stop_actionPerformed(ActionEvent e)
    {
        Exit();
    }

	/**
	 * Steps back one page by mirroring the Next transitions; Back is disabled on the first page,
	 * so no Title1 branch is needed.
	 */
	void Back_actionPerformed(ActionEvent e)
    {
        if (getTitle().compareTo(res.getString("Title2")) == 0)
        {
			setTitle(res.getString("Title1"));
			Back.setEnabled(false);
        	textArea1.setText(res.getString("Welcome"));
			imagepanel1.changeit(res.getString("pic1"));
			imagepanel1.repaint();
			Next.setLabel("Next");
			return;
		}
		if (getTitle().compareTo(res.getString("Title3")) == 0)
		{
			setTitle(res.getString("Title2"));
			panel2.setVisible(true);
			panel3.setVisible(false);
			imagepanel1.changeit(res.getString("pic2"));
			imagepanel1.repaint();
			Next.setLabel("Accept");
			Back.setVisible(true);
			return;
		}
		if (getTitle().compareTo(res.getString("Title6")) == 0)
        {
			setTitle(res.getString("Title3"));
			panel3.setVisible(true);
	        panel7.setVisible(false);
			imagepanel1.changeit(res.getString("pic3"));
			imagepanel1.repaint();
			return;
        }
        
		// The component page goes back to where it was entered from: the controller page for
		// Applet-Only, otherwise the install type page.
		if (getTitle().compareTo(res.getString("Title4")) == 0)
        {
			if (buttonGroup1.isSelected(appletonly.getModel()))
        	{
				setTitle(res.getString("Title6"));
				panel7.setVisible(true);
				panel4.setVisible(false);
				imagepanel1.changeit(res.getString("pic6"));
				imagepanel1.repaint();
				return;
        	}
			setTitle(res.getString("Title3"));
			panel3.setVisible(true);
		    panel4.setVisible(false);
			imagepanel1.changeit(res.getString("pic3"));
			imagepanel1.repaint();
			return;
        }
    }
}

/**
 * Passes the window closing event to Frame1.
 */
class Frame1_this_windowAdapter extends java.awt.event.WindowAdapter
{
    Frame1 adaptee;

    Frame1_this_windowAdapter(Frame1 adaptee)
    {
        this.adaptee = adaptee;
    }

    public void windowClosing(WindowEvent e)
    {
        // Closing is handled in processWindowEvent, which calls Exit; the method called here has
        // an empty body.
        adaptee.this_windowClosing(e);
    }
}

/**
 * Passes the Next button's action to Frame1.
 */
class Frame1_Next_actionAdapter implements java.awt.event.ActionListener
{
    Frame1 adaptee;

    Frame1_Next_actionAdapter(Frame1 adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.Next_actionPerformed(e);
    }
}

/**
 * Passes the Stop button's action to Frame1.
 */
class Frame1_stop_actionAdapter implements java.awt.event.ActionListener
{
    Frame1 adaptee;

    Frame1_stop_actionAdapter(Frame1 adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.stop_actionPerformed(e);
    }
}

/**
 * Passes the Back button's action to Frame1.
 */
class Frame1_Back_actionAdapter implements java.awt.event.ActionListener
{
    Frame1 adaptee;

    Frame1_Back_actionAdapter(Frame1 adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.Back_actionPerformed(e);
    }
}

/**
 * Passes key presses in the install folder field to Frame1.
 */
class Frame1_installdir_keyAdapter extends java.awt.event.KeyAdapter
{
    Frame1 adaptee;

    Frame1_installdir_keyAdapter(Frame1 adaptee)
    {
        this.adaptee = adaptee;
    }

    public void keyPressed(KeyEvent e)
    {
        adaptee.installdir_keyPressed(e);
    }
}

/**
 * Passes clicks on the Browse button to Frame1.
 */
class Frame1_Browser_mouseAdapter extends java.awt.event.MouseAdapter
{
    Frame1 adaptee;

    Frame1_Browser_mouseAdapter(Frame1 adaptee)
    {
        this.adaptee = adaptee;
    }

    public void mouseClicked(MouseEvent e)
    {
        // Reacts to mouse clicks only, so pressing the Browse button from the keyboard does not
        // open the chooser.
        adaptee.Browser_mouseClicked(e);
    }
}

/**
 * Passes clicks on the component list to Frame1.
 */
class Frame1_checkboxlist1_mouseAdapter extends java.awt.event.MouseAdapter
{
    Frame1 adaptee;

    Frame1_checkboxlist1_mouseAdapter(Frame1 adaptee)
    {
        this.adaptee = adaptee;
    }

    public void mouseClicked(MouseEvent e)
    {
        // The handler reads the list's selected value, so the description shown is that of the
        // entry the click selected.
        adaptee.checkboxlist1_mouseClicked(e);
    }
}
