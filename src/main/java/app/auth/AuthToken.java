/*
 * Holds a token string and an auth map read from a string that must start with "gauth|", whose
 * remainder is turned into a map by TokenParser.parseJson.
 */
package app.auth;

import java.io.IOException;
import java.util.Map;

public class AuthToken {
	private final Map<String, Object> auth;
	private final String token;

	public AuthToken(String token, Map<String, Object> auth) {
		this.token = token;
		this.auth = auth;
	}

	public static AuthToken parse(String authStr) {
		if (!authStr.startsWith("gauth|")) {
			return null;
		}

		// Drops the six-character prefix; input without it has already returned null. A parse
		// failure becomes a RuntimeException, and missing keys leave the fields null.
		authStr = authStr.substring(6);

		try {
			Map<String, Object> map = TokenParser.parseJson(authStr);
			String token = (String) map.get("token");
			Map<String, Object> auth = (Map<String, Object>) map.get("auth");
			return new AuthToken(token, auth);
		} catch (IOException e) {
			throw new RuntimeException("Failed to parse gauth token", e);
		}
	}

	public Map<String, Object> getAuth() {
		return auth;
	}

	public String getToken() {
		return token;
	}
}
