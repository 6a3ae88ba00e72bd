/*
 * Stand-in for the AR System Java API (com.remedy.arsys.api), which no registry serves.
 * It keeps form entries in memory in place of an AR System server; only the members
 * that cn.com.dalritra.system.remedyop.RemedyFormOp calls are here.
 */
package com.remedy.arsys.api;

public class ARServerUser {
	private String user;
	private String server;
	private int port;
	private String cacheId = null;

	public ARServerUser(String user, String password, String locale, String server, int port) {
		this.user = user;
		this.server = server;
		this.port = port;
	}

	void setPort(int port) {
		this.port = port;
	}

	/** Refuses an empty user name, as the server refuses an unknown user. */
	public void login() throws Exception {
		if (user == null || user.trim().equals("")) {
			throw new Exception("login refused: " + server + ":" + port);
		}
		cacheId = user + "@" + server + ":" + port + "#" + System.identityHashCode(this);
	}

	public String getCacheId() {
		return cacheId;
	}

	boolean isLoggedIn() {
		return cacheId != null;
	}

	public void logout() throws Exception {
		cacheId = null;
	}

	public void clear() {
		cacheId = null;
	}
}
