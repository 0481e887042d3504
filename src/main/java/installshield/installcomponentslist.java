/*
 * Builds a table of installable components as parallel arrays, one index per component, and
 * adjusts it in the constructor to the running platform. Field initializers fill the arrays and
 * read the OS name, version and architecture. The constructor then asks isainfo for the word size
 * on SunOS, rewrites source directories for AIX, Solaris, Linux and Windows 5.x, and on
 * non-Windows systems swaps file lists and classpath separators.
 */
package installshield;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;

class installcomponentslist
{
			/**
			 * Index i of this and every following array through level describes the same
			 * component, so all ten arrays must keep seven entries in the same order.
			 */
			String[]    which =	{"RAID Watch",
						 "Event Monitor",
						 "Primary Agent",
						 "Secondary Agent",
						 "NPC Agent",
						 "System files",
						 "Sun/Solaris/AIX Drivers"};
			/**
			 * On some platforms the constructor overwrites entries 2 to 4 and appends a
			 * subdirectory to entry 6.
			 */
			String[]    dir =	{"gui",
						 "gui",
						 "agents/win",
						 "agents/win",
						 "npc/winnt",
						 "sys",
						 "driver"};
			String[]    installdir =	{"",
						 "",
						 "bin",
						 "bin",
						 "bin",
						 "",
						 "driver"};
			boolean[]   select =	{false,
						 false,
						 false,
						 false,
						 false,
						 true,
						 true};
			char[]      platform =	{'c',
						 'c',
						 'c',
						 'c',
						 'c',
						 'c',
						's'};
			/**
			 * Launch arguments for components 0 and 1.
			 */
			String[]    exestr =    {"-classpath %CLASSPATH%;cryptix32.jar;cryptix-asn1.jar;ptls.jar;grm.jar grm.GrmApplet",
						 "-classpath %CLASSPATH%;cryptix32.jar;cryptix-asn1.jar;ptls.jar;grm.jar;grem.jar grem.EvtWatch",
						 "",
						 "",
						 "",
						 "",
						 ""};
			String[]    iconstr =   {"RAIDWatch icon",
						 "Event Monitor icon",
						 "",
						 "",
						 "",
						 "icon3.ico",
						 ""};
			/**
			 * An empty string marks a file slot cleared for the current platform.
			 */
			String[][]    whichcontent =	{{"grm.jar","cryptix32.jar","cryptix-asn1.jar","ptls.jar","client.pem","rootca.pem","random.pem",".keystore",".java.policy","grm.htm","oemname","oemlogo.gif","help/*","OEM.TXT","OOEM.TXT"},
						 {"grm.jar","grem.jar","cryptix32.jar","cryptix-asn1.jar","ptls.jar","client.pem","rootca.pem","random.pem",".keystore",".java.policy","grem.htm","em_oemname","em_help/*","EMOEM.TXT","EMOOEM.TXT"},
						 {"primary.exe","rerrmsg.dll"},
						 {"secondary.exe","rcshell.exe","rerrmsg.dll"},
						 {"npc.exe","rerrmsg.dll"},
						 {"uninstallshield.jar","IFTNative.dll","icon1.ico","icon2.ico","icon3.ico","icon4.ico","icon5.ico","icon6.ico","configure.jar","uninstallshield.cab","configure.htm"},
						 {"dasc.ori", "dasc.con", "cfgdasc.ori", "dasc.add", "dasc.cat", "dasc_uty.ori", "defdasc.ori", "readme.ori", "startdas.ori", "ucfgdasc.ori"}};

			String[] desc	 =      {"RAID Management Tool",
						 "RAID Event Monitor",
						 "HBA Primary Agent",
						 "HBA Secondary Agent",
						 "Notification Process Center",
						 "System require files",
						 "Drivers for Sun ,Solaris or AIX"};
			String[] level	 =	{"1","1","2","2","2","0","1"};

//get the install java base information
  String localOsName   	= System.getProperty("os.name").toUpperCase();
  /**
   * Upper-cased like the OS name and checked by prefix, so "5.8" and "5.9" are both matched by the
   * Solaris tests.
   */
  String localOsVersion	= System.getProperty("os.version").toUpperCase();
  /**
   * Kept in its original case, so it is compared with compareToIgnoreCase.
   */
  String localCpu      	= System.getProperty("os.arch");
  int howmany = 1;
  /**
   * Changes only when isainfo on SunOS prints a number; each caught failure sets it back to 32.
   */
  int CpuBits = 32;		//Default of cpu bits is 32bit

 public installcomponentslist()
  {
	if ( localOsName.startsWith("SUNOS") )
	{
		File f = new File("/usr/bin/isainfo");
		Process p = null;
		String outputString = null;

		if ( f.exists() )
		{
		  try {

			// isainfo -b prints the native word size; up to 100 bytes are read, trimmed and
			// parsed, so output "64" gives CpuBits 64.
			String cmd = f.getAbsolutePath() + " -b";
			p = Runtime.getRuntime().exec ( cmd );	//execute
			p.waitFor();					//wait
			DataInputStream dis = new DataInputStream( p.getInputStream());
			byte[] b = new byte[100];
			dis.read(b);
			outputString = new String(b);
			outputString = outputString.trim();
			CpuBits = Integer.parseInt(outputString);
			p.destroy();

			p = null;
		       }
		      catch(IOException e)
		      {
			System.err.println( "IOException found" );
			CpuBits = 32;
		      }
		      catch(SecurityException e)
		      {
			System.err.println( "securityException" );
			CpuBits = 32;
		      }
		      catch(InterruptedException e)
		      {
			System.err.println( "InterruptedException (" + outputString + ")" );
			CpuBits = 32;
		      }
		      catch(NumberFormatException e)
		      {
			System.err.println( "NumberFormatException e" );
			CpuBits = 32;
		      }
		}
	}

     	if ( localOsName.startsWith("AIX"))
	   {
		dir[2]  = "agents/aix.ppc";
    		dir[3]  = "agents/aix.ppc";
    		dir[4]  = "npc/aix.ppc";
	     	// With '/' as the separator, "driver" becomes "driver/aix.ppc".
	     	dir[6] += File.separator+"aix.ppc"; //driver + /aix.ppc

	   }

    	/*Under Solaris Settings*/
	if ( localOsName.startsWith("SUNOS"))
	   {
		// This runs after the isainfo probe because the sparc names embed CpuBits: with 64 bits
		// and version 5.8, dir[6] becomes "driver/sol8.spc.64".
		if (localCpu.compareToIgnoreCase("sparc") == 0) 
		   {
			dir[2] = "agents/sol.spc."+CpuBits;
			dir[3] = "agents/sol.spc."+CpuBits;
			dir[4] = "npc/sol.spc."+CpuBits;
			if ( localOsVersion.startsWith("5.7") )
			dir[6] += File.separator+"sol7.spc."+CpuBits;
			if ( localOsVersion.startsWith("5.8") || localOsVersion.startsWith("5.9") )
			dir[6] += File.separator+"sol8.spc."+CpuBits;
		   }
		if (localCpu.compareToIgnoreCase("x86") == 0) 
		   {
			// x86 agent directories carry no bit width, but the driver directories below still do.
			dir[2] = "agents/sol.x86";
			dir[3] = "agents/sol.x86";
			dir[4] = "npc/sol.x86";
			if ( localOsVersion.startsWith("5.7") )
			dir[6] += File.separator+"sol7.x86."+CpuBits;
			if ( localOsVersion.startsWith("5.8") || localOsVersion.startsWith("5.9") )		
			dir[6] += File.separator+"sol8.x86."+CpuBits;
		   }
	   }

    	if ( localOsName.startsWith("LINUX"))
	   {
		dir[2] = "agents/linux.x86";
		dir[3] = "agents/linux.x86";
		dir[4] = "npc/linux.x86";
	   }

     	if ( localOsName.startsWith("WIN") && localOsVersion.startsWith("5") )
           {
		dir[4]  = "npc/win2k";
	   }

//Start for non-winnt special path settings

     	if ( !localOsName.startsWith("WIN"))
     	   {
		// Outside Windows the binaries have no .exe suffix and no rerrmsg.dll, so those slots
		// become bare names or empty strings.
		whichcontent[2][0] = "primary";
		whichcontent[2][1] = ""; 	//clear rerrmsg string
		whichcontent[3][0] = "secondary";
		whichcontent[3][1] = "rcshell";	//drop the .exe extension
		whichcontent[3][2] = ""; 	//clear rerrmsg string
		whichcontent[4][0] = "npc";
		whichcontent[4][1] = "faxfont.bin";

		// Slots 2 to 8 are emptied; uninstallshield.cab and configure.htm in slots 9 and 10
		// remain.
		whichcontent[5][0] = "uninstallshield.jar";
		whichcontent[5][1] = "configure.jar";
		whichcontent[5][2] ="";
		whichcontent[5][3] ="";
		whichcontent[5][4] ="";
		whichcontent[5][5] ="";
		whichcontent[5][6] ="";
		whichcontent[5][7] ="";
		whichcontent[5][8] ="";

		for(int i = 0; i < exestr.length ; i++ )
		{
			// Unix classpaths use ':' between entries, so "%CLASSPATH%;grm.jar" becomes
			// "%CLASSPATH%:grm.jar".
			exestr[i] = exestr[i].replace(';',':');
		}
     	   }
   }
}
