package unnamed;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

import java.net.InetAddress;

/**
 * An SSH session with its main SFTP channel, authenticated with the password or the private key
 * (and passphrase) of the account, through the jump host when one is given.
 */
public final class SftpSession
{
    private final String login;
    private final String host;
    private final int port;
    private final UserSubstitution substitution;
    private final ConnectionSettings settings;
    private Session session;
    private Session jumpSession;
    private ChannelSftp channel;

    public SftpSession(final String login, final String host, final int port, final UserSubstitution substitution,
            final ConnectionSettings settings)
    {
        this.login = login;
        this.host = host;
        this.port = port;
        this.substitution = substitution;
        this.settings = settings;
    }

    /**
     * Connects and opens the main channel.
     *
     * @throws Exception with the library's message; and for a user substitution, which the SSH
     *             library cannot do: its SFTP channel cannot start the server as another user
     */
    public final void connect() throws Exception
    {
        if (substitution != null && substitution.mode != UserSubstitutionMode.NONE)
        {
            throw new Exception("User substitution (" + substitution.mode + " to \"" + substitution.newUser
                    + "\") is not available: the SSH library cannot start the SFTP server as another user.");
        }
        String targetHost = host;
        int targetPort = port;
        final String jump = settings.getJumpHost();
        if (jump != null && !jump.isEmpty())
        {
            final String jumpLogin = jump.substring(0, jump.indexOf('@'));
            final String[] hostPort = jump.substring(jump.indexOf('@') + 1).split(":");
            jumpSession = open(jumpLogin, hostPort[0], hostPort.length > 1 ? Integer.parseInt(hostPort[1]) : 22,
                    ConnectionSettings.accountOf(jumpLogin, hostPort[0]));
            targetPort = jumpSession.setPortForwardingL(0, host, port);
            targetHost = InetAddress.getLoopbackAddress().getHostAddress();
        }
        session = open(login, targetHost, targetPort, settings.getAccount());
        channel = openChannel();
    }

    private static Session open(final String login, final String host, final int port, final UserAccount account)
            throws Exception
    {
        final JSch jsch = new JSch();
        if (account != null && account.getPrivateKeyFile() != null)
        {
            jsch.addIdentity(account.getPrivateKeyFile(), account.getPassphrase());
        }
        final Session session = jsch.getSession(login, host, port);
        if (account != null && account.getPassword() != null)
        {
            session.setPassword(account.getPassword());
        }
        try
        {
            session.connect(15000);
        }
        catch (final JSchException ex)
        {
            // An authentication failure is wrapped, so that the manager stops reconnecting by itself
            if (ex.getMessage() != null && ex.getMessage().startsWith("Auth"))
            {
                throw new ExceptionWrapper("Authentication failed for " + login + "@" + host, ex);
            }
            throw ex;
        }
        return session;
    }

    /** @return the main channel */
    public final ChannelSftp getChannel()
    {
        return channel;
    }

    /** @return a new channel of the session, connected */
    public final ChannelSftp openChannel() throws Exception
    {
        final ChannelSftp sftp = (ChannelSftp) session.openChannel("sftp");
        sftp.connect(15000);
        return sftp;
    }

    public final void disconnect()
    {
        if (session != null)
        {
            session.disconnect();
        }
        if (jumpSession != null)
        {
            jumpSession.disconnect();
        }
    }
}
