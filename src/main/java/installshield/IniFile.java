package installshield;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A Windows style .ini file: [SECTION] lines, each followed by its KEY=VALUE lines. Changes are
 * kept in memory until save() writes the file.
 */
public class IniFile
{
    String path;
    LinkedHashMap<String, LinkedHashMap<String, String>> sections = new LinkedHashMap<String, LinkedHashMap<String, String>>();

    public IniFile(String path)
    {
        this.path = path;
    }

    /**
     * Sets key=value in section, creating the section. A null key drops the whole section.
     */
    public void WritePrivateProfileString(String section, String key, String value)
    {
        if (key == null)
        {
            sections.remove(section);
            return;
        }
        LinkedHashMap<String, String> keys = sections.get(section);
        if (keys == null)
        {
            keys = new LinkedHashMap<String, String>();
            sections.put(section, keys);
        }
        keys.put(key, value);
    }

    /**
     * Writes all sections, in the order they were first written.
     */
    public void save() throws IOException
    {
        PrintWriter out = new PrintWriter(new FileWriter(path));
        for (Iterator<Map.Entry<String, LinkedHashMap<String, String>>> s = sections.entrySet().iterator(); s.hasNext();)
        {
            Map.Entry<String, LinkedHashMap<String, String>> section = s.next();
            out.println("[" + section.getKey() + "]");
            for (Iterator<Map.Entry<String, String>> k = section.getValue().entrySet().iterator(); k.hasNext();)
            {
                Map.Entry<String, String> entry = k.next();
                out.println(entry.getKey() + "=" + entry.getValue());
            }
        }
        out.close();
    }
}
