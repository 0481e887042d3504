// Stand-in for the Windows helper library (services, registry, shortcuts, the Windows folder),
// used because that native library can't be had here. Only the Windows branch of the installer
// and the uninstaller call it. It keeps registry keys and services in memory tables shared by all
// instances, and writes a shortcut as a small text file. The registry starts with the values a
// Windows host holds for the installer, taken from this machine.
package QuadeFen;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Hashtable;

/**
 * Plain Java stand-in for the Windows helper library. Registry key and value names, and service
 * names, match without regard to case, as on Windows.
 */
public class QuadeFen_2
{
    static Hashtable<String, Hashtable<String, String>> registry = new Hashtable<String, Hashtable<String, String>>();
    static Hashtable<String, Boolean> services = new Hashtable<String, Boolean>();

    // The shell folders are Desktop and Programs in the user's home, made when missing. Their
    // values end with a separator: the installer joins them to link names with a backslash, which
    // is no separator here, so the links then still land inside these folders.
    static
    {
        QuadeFen_2 helper = new QuadeFen_2();
        String shellFolders = "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders";
        helper.createKey(shellFolders);
        helper.AddValue(shellFolders, "Common Desktop", homeFolder("Desktop") + File.separator);
        helper.AddValue(shellFolders, "Common Programs", homeFolder("Programs") + File.separator);
        String java = "SOFTWARE\\JavaSoft\\Java Runtime Environment";
        String version = System.getProperty("java.specification.version");
        helper.createKey(java);
        helper.AddValue(java, "CurrentVersion", version);
        helper.createKey(java + "\\" + version);
        helper.AddValue(java + "\\" + version, "JavaHome", System.getProperty("java.home"));
    }

    /**
     * Stops a service: 0 on success, 1 for an unknown service.
     */
    public int DoStopSvc(String name)
    {
        return setRunning(name, false);
    }

    /**
     * Starts a service: 0 on success, 1 for an unknown service.
     */
    public int DoStartSvc(String name)
    {
        return setRunning(name, true);
    }

    /**
     * Adds a stopped service: 0 on success, 1 when it already exists.
     */
    public int AddSvc(String name, String displayName, String path)
    {
        if (name == null || services.containsKey(name.toUpperCase()))
        {
            return 1;
        }
        services.put(name.toUpperCase(), Boolean.FALSE);
        return 0;
    }

    /**
     * Writes a shortcut file holding target, arguments, folder and icon: 0 on success, 1 on failure.
     */
    public int CreateLink(String target, String arguments, String folder, int showCmd, char hotKey,
                          String linkFile, String description, int iconIndex, String iconFile)
    {
        try
        {
            FileWriter out = new FileWriter(linkFile);
            try
            {
                out.write("target=" + target + "\r\n");
                out.write("arguments=" + arguments + "\r\n");
                out.write("folder=" + folder + "\r\n");
                out.write("icon=" + iconFile + "\r\n");
            }
            finally
            {
                out.close();
            }
            return 0;
        }
        catch (IOException e)
        {
            return 1;
        }
    }

    /**
     * A registry value, or "" when the key or value is missing.
     */
    public String GetValue(String subKey, String valueName)
    {
        Hashtable<String, String> values = subKey == null ? null : registry.get(subKey.toUpperCase());
        if (values == null || valueName == null)
        {
            return "";
        }
        String value = values.get(valueName.toUpperCase());
        return value == null ? "" : value;
    }

    /**
     * Sets a value in an existing key: 0 on success, -1 on failure.
     */
    public int AddValue(String subKey, String valueName, String value)
    {
        Hashtable<String, String> values = subKey == null ? null : registry.get(subKey.toUpperCase());
        if (values == null || valueName == null || value == null)
        {
            return -1;
        }
        values.put(valueName.toUpperCase(), value);
        return 0;
    }

    /**
     * Creates a key, or keeps it when it exists: 0 on success, -1 on failure.
     */
    public int createKey(String subKey)
    {
        if (subKey == null || subKey.length() == 0)
        {
            return -1;
        }
        if (!registry.containsKey(subKey.toUpperCase()))
        {
            registry.put(subKey.toUpperCase(), new Hashtable<String, String>());
        }
        return 0;
    }

    /**
     * Deletes a key and its values: 0 on success, -1 when it is missing.
     */
    public int deleteKey(String subKey)
    {
        if (subKey == null || registry.remove(subKey.toUpperCase()) == null)
        {
            return -1;
        }
        return 0;
    }

    /**
     * The Windows folder: the WINDIR environment variable, or Windows in the user's home.
     */
    public String WindowsDirectory()
    {
        String dir = System.getenv("WINDIR");
        return dir == null || dir.length() == 0 ? homeFolder("Windows") : dir;
    }

    private static String homeFolder(String name)
    {
        File folder = new File(System.getProperty("user.home"), name);
        folder.mkdirs();
        return folder.getPath();
    }

    private int setRunning(String name, boolean running)
    {
        if (name == null || !services.containsKey(name.toUpperCase()))
        {
            return 1;
        }
        services.put(name.toUpperCase(), Boolean.valueOf(running));
        return 0;
    }
}
