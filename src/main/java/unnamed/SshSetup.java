package unnamed;

import com.jcraft.jsch.JSch;

/**
 * Settings of the SSH library shared by all sessions: host keys are not checked against a
 * known_hosts file.
 */
public final class SshSetup
{
    private SshSetup()
    {
    }

    public static void init()
    {
        JSch.setConfig("StrictHostKeyChecking", "no");
    }
}
