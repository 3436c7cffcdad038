package unnamed;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * An account on a host: a password, or a private key file with its passphrase.
 */
public final class UserAccount implements LabeledItem {

	private String login;
	private String host;
	private String password;
	private String privateKeyFile;
	private String passphrase;

	private UserAccount() {
	}

	public UserAccount(String login, String host, String password, String privateKeyFile, String passphrase) {
		this.login = login;
		this.host = host;
		this.password = password;
		this.privateKeyFile = privateKeyFile;
		this.passphrase = passphrase;
	}

	public final String getLogin() {
		return login;
	}

	public final String getHost() {
		return host;
	}

	public final String getPassword() {
		return password;
	}

	public final String getPrivateKeyFile() {
		return privateKeyFile;
	}

	public final String getPassphrase() {
		return passphrase;
	}

	@Override
	public final String getTitle() {
		return login + "@" + host;
	}

	@Override
	public final String getDescription() {
		return privateKeyFile != null ? "key " + privateKeyFile : "password";
	}

	/** Written without its private key file, which stays on this machine */
	@Override
	public final JsonNode toJson() {
		return JsonNodes.getMapper().valueToTree(new UserAccount(login, host, password, null, passphrase));
	}
}
