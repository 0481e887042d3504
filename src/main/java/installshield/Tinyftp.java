package installshield;

import java.io.IOException;
import java.net.Socket;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

/**
 * Small FTP uploader for the controller: logs on at port 21, then sends files one at a time over
 * a data connection that the caller writes to. The FTP protocol itself is left to commons-net.
 */
public class Tinyftp
{
    String host;
    String user;
    String password;
    Client ftp = new Client();
    Socket datasocket = null;

    public Tinyftp(String host, String user, String password)
    {
        this.host = host;
        this.user = user;
        this.password = password;
    }

    /**
     * Connects to port 21 and logs on, with binary type and local passive mode. True once logged
     * on; on any failure the connection is dropped again.
     */
    public boolean connect()
    {
        try
        {
            ftp.setConnectTimeout(30000);
            ftp.connect(host, 21);
            if (FTPReply.isPositiveCompletion(ftp.getReplyCode()) && ftp.login(user, password))
            {
                ftp.setFileType(FTP.BINARY_FILE_TYPE);
                ftp.enterLocalPassiveMode();
                return true;
            }
        }
        catch (IOException e)
        {
            System.err.println("Tinyftp: " + e);
        }
        disconnect();
        return false;
    }

    /**
     * Asks the server to store a file of that name. True when the server takes it; the data
     * connection is then open (see getdatasocksrv).
     */
    public boolean uploadfile(String name)
    {
        closedata();
        if (!ftp.isConnected())
        {
            return false;
        }
        try
        {
            datasocket = ftp.openDataConnection("STOR", name);
        }
        catch (IOException e)
        {
            System.err.println("Tinyftp: " + e);
            datasocket = null;
        }
        return datasocket != null;
    }

    /**
     * The data connection of the last upload, or null when none is open.
     */
    public Socket getdatasocksrv()
    {
        return datasocket;
    }

    public void closedata()
    {
        if (datasocket != null)
        {
            try
            {
                datasocket.close();
            }
            catch (IOException e)
            {
            }
            datasocket = null;
        }
    }

    /**
     * Reads the server's answer to the last transfer. True when it confirms the transfer.
     */
    public boolean checkfinished()
    {
        try
        {
            return ftp.completePendingCommand();
        }
        catch (IOException e)
        {
            System.err.println("Tinyftp: " + e);
            return false;
        }
    }

    /**
     * Logs out if possible and disconnects; connect() may be called again afterwards.
     */
    public void close()
    {
        closedata();
        if (ftp.isConnected())
        {
            try
            {
                ftp.logout();
            }
            catch (IOException e)
            {
            }
        }
        disconnect();
    }

    private void disconnect()
    {
        try
        {
            ftp.disconnect();
        }
        catch (IOException e)
        {
        }
    }

    /**
     * FTPClient that lets Tinyftp open a data connection and write to it itself.
     */
    private static class Client extends FTPClient
    {
        Socket openDataConnection(String command, String arg) throws IOException
        {
            return _openDataConnection_(command, arg);
        }
    }
}
