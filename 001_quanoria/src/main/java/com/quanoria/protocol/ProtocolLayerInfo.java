/*
 * Mutable snapshot of byte and packet counters for one protocol layer, with a timestamp in epoch
 * milliseconds. The fields are public and non-final, so holders can update counts in place, and
 * the copy constructor gives a separate snapshot of all seven values.
 */
package com.quanoria.protocol;

import java.io.Serializable;

public final class ProtocolLayerInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The six-count, four-count and no-argument constructors set this from
	 * System.currentTimeMillis().
	 */
	public long timestamp;
	public long protocolBytesRead;
	public long protocolBytesWritten;
	public long packetsRead;
	public long packetsWritten;
	public long transportBytesRead;
	public long transportBytesWritten;

	/**
	 * Copies all seven fields; a null info throws NullPointerException.
	 */
	public ProtocolLayerInfo(final ProtocolLayerInfo info) {
		this.timestamp = info.timestamp;
		this.protocolBytesRead = info.protocolBytesRead;
		this.protocolBytesWritten = info.protocolBytesWritten;
		this.packetsRead = info.packetsRead;
		this.packetsWritten = info.packetsWritten;
		this.transportBytesRead = info.transportBytesRead;
		this.transportBytesWritten = info.transportBytesWritten;
	}

	public ProtocolLayerInfo(final long timestamp, final long protocolBytesRead, final long protocolBytesWritten,
							final long packetsRead, final long packetsWritten, final long transportBytesRead,
							final long transportBytesWritten) {
		this.timestamp = timestamp;
		this.protocolBytesRead = protocolBytesRead;
		this.protocolBytesWritten = protocolBytesWritten;
		this.packetsRead = packetsRead;
		this.packetsWritten = packetsWritten;
		this.transportBytesRead = transportBytesRead;
		this.transportBytesWritten = transportBytesWritten;
	}

	public ProtocolLayerInfo(final long protocolBytesRead, final long protocolBytesWritten, final long packetsRead,
							final long packetsWritten, final long transportBytesRead, final long transportBytesWritten) {
		this.timestamp = System.currentTimeMillis();
		this.protocolBytesRead = protocolBytesRead;
		this.protocolBytesWritten = protocolBytesWritten;
		this.packetsRead = packetsRead;
		this.packetsWritten = packetsWritten;
		this.transportBytesRead = transportBytesRead;
		this.transportBytesWritten = transportBytesWritten;
	}

	/**
	 * With no separate transport figures, the transport counts are set equal to the protocol
	 * counts, so 500 protocol bytes read gives transportBytesRead 500.
	 */
	public ProtocolLayerInfo(final long protocolBytesRead, final long protocolBytesWritten, final long packetsRead,
							final long packetsWritten) {
		this.timestamp = System.currentTimeMillis();
		this.protocolBytesRead = protocolBytesRead;
		this.protocolBytesWritten = protocolBytesWritten;
		this.packetsRead = packetsRead;
		this.packetsWritten = packetsWritten;
		this.transportBytesRead = protocolBytesRead;
		this.transportBytesWritten = protocolBytesWritten;
	}

	/**
	 * All counters start at zero, while timestamp is the creation time.
	 */
	public ProtocolLayerInfo() {
		this(0, 0, 0, 0, 0, 0);
	}

	@Override
	public String toString() {
		// Lists transport bytes before protocol bytes, each as read/written.
		return "ProtocolLayerInfo [time=" + timestamp + ", transport bytes (r/w)=" + transportBytesRead + "/" + transportBytesWritten +
			", protocol bytes (r/w)=" + protocolBytesRead + "/" + protocolBytesWritten + ", packets (r/w)=" + packetsRead + "/" +
			packetsWritten + "]";
	}
}
