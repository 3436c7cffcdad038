package unnamed;

/**
 * How the SFTP server is to run as another user: not at all, through sudo, or through sudo and su.
 */
public enum UserSubstitutionMode
{
    NONE, SUDO, SUDO_SU
}
