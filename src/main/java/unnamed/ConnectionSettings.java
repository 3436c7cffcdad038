package unnamed;

import com.tortaria.logmx.Config;
import com.tortaria.logmx.business.LogURL;
import com.tortaria.logmx.business.LogURLParameter;

/**
 * What a connection needs beside the URL: the account of its login and host in the settings, and
 * the jump host, if any.
 */
public final class ConnectionSettings
{
    private final UserAccount account;
    private final String jumpHost;

    private ConnectionSettings(final UserAccount account, final String jumpHost)
    {
        this.account = account;
        this.jumpHost = jumpHost;
    }

    /** @return the settings of the URL's login and host (see UserAccount), and its "JumpHost" */
    public static ConnectionSettings fromLogURL(final LogURL url)
    {
        final LogURLParameter jump = url.getParameter("JumpHost");
        return new ConnectionSettings(accountOf(String.valueOf(url.getParameter("Login").getValue()),
                String.valueOf(url.getParameter("Host").getValue())), jump == null ? null : (String) jump.getValue());
    }

    /** @return the account of the settings with that login and host, or null */
    public static UserAccount accountOf(final String login, final String host)
    {
        for (final UserAccount account : Config.accounts)
        {
            if (login.equals(account.getLogin()) && host.equals(account.getHost()))
            {
                return account;
            }
        }
        return null;
    }

    /** @return the account, or null when the settings have none */
    public final UserAccount getAccount()
    {
        return account;
    }

    /** @return "login@host[:port]" of the host to connect through, or null */
    public final String getJumpHost()
    {
        return jumpHost;
    }
}
