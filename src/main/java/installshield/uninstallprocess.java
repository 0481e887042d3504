package installshield;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.SwingUtilities;

import QuadeFen.QuadeFen_2;

/**
 * Undoes an install, in its own thread, from the install folder's uninst.isu. Each line is one
 * step: "F path" and "L path" delete a file, "D path" deletes a folder, "R command" runs a
 * command and "K key" deletes a registry key. When done it lets the window close.
 */
class uninstallprocess implements Runnable
{
    Frame1 f;
    File installfolder;
    Thread uninstallThread;

    public uninstallprocess(Frame1 f, String folder)
    {
        this.f = f;
        installfolder = new File(folder).getAbsoluteFile();
        uninstallThread = new Thread(this);
        uninstallThread.start();
    }

    public void run()
    {
        File list = new File(installfolder, "uninst.isu");
        try
        {
            BufferedReader in = new BufferedReader(new FileReader(list));
            try
            {
                String line;
                while ((line = in.readLine()) != null)
                {
                    if (line.length() > 2 && line.charAt(1) == ' ')
                    {
                        undo(line.charAt(0), line.substring(2));
                    }
                }
            }
            finally
            {
                in.close();
            }
        }
        catch (IOException e)
        {
            System.err.println("uninstallprocess: can't read " + list + ": " + e);
        }
        list.delete();
        installfolder.delete();
        // Frame1.Exit stores this object in f.uinp only after the constructor returns. Exit runs
        // on the event thread, so finishing there too can't clear f.uinp before it is set.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                f.componentname.setText("Uninstalling had finished");
                f.componentstatus.setText("");
                f.uinp = null;
                f.stop.setLabel("OK");
                f.stop.setEnabled(true);
            }
        });
    }

    void undo(char what, String arg)
    {
        if (what == 'F' || what == 'L')
        {
            f.componentstatus.setText("Removing " + arg);
            File file = new File(arg).getAbsoluteFile();
            if (file.delete())
            {
                removeEmptyParents(file);
            }
        }
        else if (what == 'D')
        {
            f.componentstatus.setText("Removing " + arg);
            // delete() removes a folder only when it is empty.
            new File(arg).delete();
        }
        else if (what == 'R')
        {
            f.componentstatus.setText("Running " + arg);
            runcommand(arg);
        }
        else if (what == 'K')
        {
            f.componentstatus.setText("Removing registry key " + arg);
            new QuadeFen_2().deleteKey(arg);
        }
    }

    /**
     * Removes the folders above a deleted file that are now empty, up to but not including the
     * install folder. Files outside the install folder leave their folders alone.
     */
    void removeEmptyParents(File file)
    {
        String root = installfolder.toPath().normalize().toString() + File.separator;
        File parent = file.getParentFile();
        while (parent != null && parent.toPath().normalize().toString().startsWith(root) && parent.delete())
        {
            parent = parent.getParentFile();
        }
    }

    /**
     * Runs a command as installprocess.nativeinstall does and waits for it.
     */
    void runcommand(String cmd)
    {
        try
        {
            Process p;
            if (f.installfiles.localOsName.startsWith("WIN"))
            {
                p = Runtime.getRuntime().exec(cmd);
            }
            else
            {
                p = Runtime.getRuntime().exec(new String[] {"/bin/sh", "-c", cmd});
            }
            p.getOutputStream().close();
            // Reading the output until it ends keeps a talkative command from blocking.
            InputStream out = p.getInputStream();
            byte[] buffer = new byte[1024];
            while (out.read(buffer) != -1)
            {
            }
            out.close();
            p.waitFor();
            p.destroy();
        }
        catch (IOException e)
        {
            System.err.println("uninstallprocess: can't run " + cmd + ": " + e);
        }
        catch (InterruptedException e)
        {
            System.err.println("uninstallprocess: interrupted while running " + cmd);
        }
    }
}
