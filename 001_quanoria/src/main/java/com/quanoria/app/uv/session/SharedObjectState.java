package com.quanoria.app.uv.session;

import com.quanoria.rtmp.message.SharedObjectEvent;
import com.quanoria.rtmp.message.SharedObjectMessage;
import com.quanoria.util.ObjectList;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shared object state.
 * 
 */
public final class SharedObjectState implements Serializable {

    /**
     * Serial version user identifier.
     */
    private static final long serialVersionUID = 1L;

    private String name = "";

    private boolean persistent = false;

    private int version = 0;

    private boolean accessible = true;

    private Map<String, Object> attributes = null;

    private Map<String, Object> pendingAttributes = null;

    /**
     * List of events changing the state.
     */
    private List<EventKey> changes = null;

    /**
     * List of {@link SharedObjectEvent} events affecting this shared object.
     */
    private List<SharedObjectEntry> events = null;

    private long lastTimestamp = 0;

    private long clientBytes = 0;

    private long clientPackets = 0;

    private long serverBytes = 0;

    private long serverPackets = 0;

    public SharedObjectState(String name, int version) {
        super();
        this.name = name;
        this.version = version;
        this.accessible = true;
        this.changes = new ObjectList<EventKey>();
        this.events = new ObjectList<SharedObjectEntry>();
        this.attributes = Collections.synchronizedMap(new HashMap<String, Object>());
        this.pendingAttributes = new HashMap<String, Object>();
    }

    public SharedObjectState() {
        super();
    }

    /**
     * Returns the shared object name.
     * 
     * @return the shared object name
     */
    public final String getName() {
        return this.name;
    }

    /**
     * Indicates whether the object is persisted by the server.
     * 
     * @return <code>true</code> if the object is persisted, <code>false</code>
     *         if the object is transient
     */
    public final boolean isPersistent() {
        return this.persistent;
    }

    /**
     * Returns the version number.
     * 
     * @return the version number
     */
    public final int getVersion() {
        return this.version;
    }

    /**
     * Returns the current key-value pairs.
     * 
     * @return the current key-value pairs
     */
    public final Map<String, Object> getAttributes() {
        return this.attributes;
    }

    /**
     * Returns the time of the last event that made the object accessible.
     * 
     * @return the timestamp
     */
    public final long getLastTimestamp() {
        return this.lastTimestamp;
    }

    /**
     * Returns the number of client bytes.
     * 
     * @return the number of client bytes
     */
    public final long getClientBytes() {
        return this.clientBytes;
    }

    /**
     * Returns the number of client packets.
     * 
     * @return the number of client packets
     */
    public final long getClientPackets() {
        return this.clientPackets;
    }

    /**
     * Returns the number of server bytes.
     * 
     * @return the number of server bytes
     */
    public final long getServerBytes() {
        return this.serverBytes;
    }

    /**
     * Returns the number of server packets.
     * 
     * @return the number of server packets
     */
    public final long getServerPackets() {
        return this.serverPackets;
    }

    /**
     * Indicates whether the object is accessible.
     * 
     * @return <code>true</code> if the object is accessible, <code>false</code>
     *         otherwise
     */
    public final boolean isAccessible() {
        return this.accessible;
    }

    /**
     * Returns the list of the changes affecting this state.
     * 
     * @return the list of the changes affecting this state
     */
    public final List<EventKey> getChanges() {
        return this.changes;
    }

    /**
     * Returns the list of the {@link SharedObjectEvent}s affecting this state.
     * 
     * @return the list of the {@link SharedObjectEvent}s affecting this state
     */
    public final List<SharedObjectEntry> getEvents() {
        return this.events;
    }

    /**
     * Sets the attributes of this shared object using the specified shared
     * object message <code>m</code> originating from the specified event
     * <code>owner</code>.
     * 
     * @param owner
     *            event that carried the shared object message
     * @param m
     *            shared object message
     * @return the (dis)accessibility of the shared object
     */
    public boolean apply(Event owner, SharedObjectMessage m) {

        final EventKey changeId = new EventKey(owner, m);

        for (final SharedObjectEvent event : m.events) {

            switch (event.eventType) {

                case 2: {
                    this.accessible = false;
                    break;
                }

                case 3: {
                    this.pendingAttributes.put(event.name, event.value);
                    break;
                }

                case 4: {
                    this.attributes.put(event.name, event.value);
                    break;
                }

                case 5: {
                    // moves the pending value into the attributes
                    this.attributes.put(event.name, this.pendingAttributes.remove(event.name));
                    break;
                }

                case 7: {

                    if ("SharedObject.NoAccess".equals(event.name)) {
                        this.accessible = false;
                    }

                    break;
                }

                case 8: {
                    this.attributes.clear();
                    break;
                }

                case 9: {
                    this.attributes.remove(event.name);
                    break;
                }

                case 11: {
                    this.accessible = true;
                    this.lastTimestamp = owner.offset;
                    break;
                }

                default:
                    break;
            }

            this.events.add(new SharedObjectEntry(changeId, event));
        }

        this.persistent = m.persistent;
        this.version = m.version;

        this.changes.add(changeId);

        switch (owner.side) {

            case SERVER: {
                this.serverBytes += owner.owner.size;
                this.serverPackets++;
                break;
            }

            case CLIENT: {
                this.clientBytes += owner.owner.size;
                this.clientPackets++;
                break;
            }

            default:
                break;
        }

        return this.accessible;
    }

    /**
     * Standard equality method in Java world.
     * 
     * @param obj
     *            other object
     * @return <code>true</code> if the specified object is a shared object with
     *         the same name and version, <code>false</code> otherwise
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (obj == this) {
            return true;
        }

        if (!(obj instanceof SharedObjectState)) {
            return false;
        }

        final SharedObjectState soState = (SharedObjectState) obj;

        if (soState.version != this.version) {
            return false;
        }

        if (soState.name != null && !soState.name.equals(this.name)) {
            return false;
        }

        return true;
    }

    /**
     * Standard hash code method in Java world.
     * 
     * @return the hash code of the shared object
     */
    @Override
    public int hashCode() {
        return (this.name == null) ? 0 : this.name.hashCode();
    }
}
