package com.quanoria.app.uv.downloader.support.client;

public abstract class AbstractClient implements ClientHandler {
	private final String url;
	private final boolean secure;
	/**
	 * Starts closed and changes only through setState.
	 */
	private int state = ClientHandler.STATE_CLOSED;

	/**
	 * 
	 * @param url
	 * @param secure
	 */
	public AbstractClient(final String url, final boolean secure) {
		this.url = url;
		this.secure = secure;
	}

	/**
	 * Default constructor.
	 */
	public AbstractClient() {
		// Empty URL, not secure.
		this("", false);
	}

	/* (non-Javadoc)
	 * @see com.quanoria.app.uv.downloader.support.client.ClientHandler#getUrl()
	 */
	public /* Override */ String getUrl() {
		return this.url;
	}

	/* (non-Javadoc)
	 * @see com.quanoria.app.uv.downloader.support.client.ClientHandler#isSecure()
	 */
	public /* Override */ boolean isSecure() {
		return this.secure;
	}

	/* (non-Javadoc)
	 * @see com.quanoria.app.uv.downloader.support.client.ClientHandler#getReadyState()
	 */
	public /* Override */ int getReadyState() {
		return this.state;
	}

	/* (non-Javadoc)
	 * @see com.quanoria.app.uv.downloader.support.client.ClientHandler#setParameter(java.lang.String, boolean, java.lang.Object)
	 */
	public /* Override */ void setParameter(final String key, final boolean merge, final Object value) {
	}

	/* (non-Javadoc)
	 * @see com.quanoria.app.uv.downloader.support.client.ClientHandler#close()
	 */
	public /* Override */ void close() {
	}

	/**
	 * 
	 * @param state
	 */
	protected final void setState(final int state) {
		// Any int is stored as given, with no range check.
		this.state = state;
	}
}
