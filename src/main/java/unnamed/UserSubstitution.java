package unnamed;

/**
 * User substitution settings of an SFTP URL (parameters us, nu, pwd and sim).
 */
public final class UserSubstitution
{
    public UserSubstitutionMode mode = UserSubstitutionMode.NONE;
    public String newUser;
    public boolean needPassword;
    public boolean simulateLogin;
}
