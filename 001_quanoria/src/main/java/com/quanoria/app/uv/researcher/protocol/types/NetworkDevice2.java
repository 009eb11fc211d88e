package com.quanoria.app.uv.researcher.protocol.types;

/**
 * A capture device. Two devices are equal when their names are, since only the name is stored in
 * the workspace and opened by the analyzer.
 */
public final class NetworkDevice2 {

    /**
     * The first IPv4 address, or an empty string.
     */
    public final String ip;
    public final String name;
    public final String description;

    public NetworkDevice2(final String ip, final String name, final String description) {
        this.ip          = ip;
        this.name        = name;
        this.description = description;
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public boolean equals(final Object object) {
        return object instanceof NetworkDevice2 && name.equals(((NetworkDevice2) object).name);
    }

    @Override
    public String toString() {
        return name + " (" + ip + ")";
    }
}
