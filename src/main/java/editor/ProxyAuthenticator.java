package editor;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/** Answers proxy requests with the user and password of http.proxyUser and http.proxyPassword. */
public final class ProxyAuthenticator extends Authenticator {
	private final String user, password;

	public ProxyAuthenticator(String user, String password) {
		this.user = user;
		this.password = password;
	}

	@Override
	protected final PasswordAuthentication getPasswordAuthentication() {
		// Every request gets the same credentials, and password must not be null.
		return new PasswordAuthentication(user, password.toCharArray());
	}
}
