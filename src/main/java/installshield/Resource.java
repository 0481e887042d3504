package installshield;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * The installer's text and picture names. A resource file of the given name in the working folder
 * is used when it can be read (usecustom is then true, and the installer copies and uploads it);
 * otherwise the default Res_Bundle.str shipped beside this class is read. Both are Properties
 * text in UTF-8.
 */
public class Resource
{
    Properties strings = new Properties();
    public boolean usecustom = false;

    public Resource(String fileName)
    {
        File file = new File(fileName);
        if (file.isFile())
        {
            try
            {
                load(new FileInputStream(file));
                usecustom = true;
                return;
            }
            catch (IOException e)
            {
                System.err.println("Resource: can't read " + fileName + ", using the default: " + e);
                strings = new Properties();
            }
        }
        try
        {
            InputStream in = Resource.class.getResourceAsStream("Res_Bundle.str");
            if (in != null)
            {
                load(in);
            }
        }
        catch (IOException e)
        {
            System.err.println("Resource: can't read the default Res_Bundle.str: " + e);
        }
    }

    private void load(InputStream in) throws IOException
    {
        InputStreamReader reader = new InputStreamReader(in, "UTF-8");
        try
        {
            strings.load(reader);
        }
        finally
        {
            reader.close();
        }
    }

    /**
     * Returns the text for key, or "error!" when the key is missing.
     */
    public String getString(String key)
    {
        return strings.getProperty(key, "error!");
    }
}
