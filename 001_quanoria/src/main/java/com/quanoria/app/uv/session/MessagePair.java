package com.quanoria.app.uv.session;

import com.quanoria.rtmp.message.CommandMessage;

import java.io.Serializable;

/**
 * Request and response of a command message.
 * 
 */
public final class MessagePair implements Serializable {

    /**
     * Serial version user identifier.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Extracts the actual data from a command message.
     * 
     * @param cm
     *            command message to extract from
     * @return the actual data from the given command message
     */
    public static Object extractValue(CommandMessage cm) {

        final Object commandObject = cm.commandObject;

        if (commandObject == null) {
            return cm.arguments;
        }

        final Object commandArguments = cm.arguments;

        if (commandArguments == null) {
            return commandObject;
        }

        return new Object[] { commandObject, commandArguments };
    }

    /**
     * Request event of this pair.
     */
    public Event request = null;

    /**
     * Response event of this pair.
     */
    public Event response = null;

    public MessagePair(Event request, Event response) {
        super();

        this.request = request;
        this.response = response;
    }

    public MessagePair(Event request) {
        super();

        this.request = request;
        this.response = null;
    }

    public MessagePair(MessagePair messagePair, Event response) {
        super();

        this.request = messagePair.request;
        this.response = response;
    }

    public MessagePair() {
        super();
    }

    /**
     * Returns the direction of the request.
     * 
     * @return the direction of the request
     */
    public final Endpoint getDirection() {
        return this.request.side;
    }

    /**
     * Indicates whether the request is a notification.
     * 
     * @return <code>true</code> if the request is a notification;
     *         <code>false</code> otherwise (the request is a method call)
     */
    public final boolean isNotification() {
        return ((CommandMessage) this.request.payload).invokeId == 0;
    }

    /**
     * Returns a flag indicating whether the request is inbound.
     * 
     * @return <code>true</code> if the request is inbound; <code>false</code>
     *         otherwise (it is outbound)
     */
    public final boolean isIncoming() {
        return this.request.flag;
    }

    /**
     * Returns the name of the command.
     * 
     * @return the name of the command
     */
    public final String getCommandName() {
        return ((CommandMessage) this.request.payload).name;
    }

    /**
     * Returns the command object.
     * 
     * @return the command object
     */
    public final Object getCommandObject() {
        return ((CommandMessage) this.request.payload).commandObject;
    }

    /**
     * Returns the actual data from the request data.
     * 
     * @return the actual data from the request data
     */
    public final Object getCommandValue() {
        return extractValue((CommandMessage) this.request.payload);
    }

    /**
     * Returns the request time relative to the other events in the same
     * timeline.
     * 
     * @return the request time
     */
    public final long getTimestamp() {
        return this.request.offset;
    }

    /**
     * Indicates whether the response exists.
     * 
     * @return <code>true</code> if the response exists; <code>false</code>
     *         otherwise
     */
    public final boolean hasResponse() {
        return this.response != null;
    }

    /**
     * Returns the name of the response.
     * 
     * @return the name of the response
     */
    public final String getResponseName() {
        return ((CommandMessage) this.response.payload).name;
    }

    /**
     * Extracts and returns the wrapped return value from the response.
     * 
     * @return the wrapped return value from the response
     */
    public final Object getResponseValue() {
        return extractValue((CommandMessage) this.response.payload);
    }

    /**
     * Calculates the time between the request and response.
     * 
     * @return the time between the request and response or -1
     */
    public final long getLatency() {
        return (this.response == null) ? -1 : this.response.offset - this.request.offset;
    }

    /**
     * Standard equality method in Java world.
     * 
     * @param obj
     *            other object to compare with the <code>this</code> object
     * @return <code>true</code> if this message pair has the same request and
     *         response as the specified object
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (obj == this) {
            return true;
        }

        if (!(obj instanceof MessagePair)) {
            return false;
        }

        final MessagePair a = (MessagePair) obj;

        if (!this.request.equals(a.request)) {
            return false;
        }

        if (this.response == null) {
            return a.response == null;
        }

        return this.response.equals(a.response);
    }

    /**
     * Standard hash code method in Java world.
     * 
     * @return the hash code of the request
     */
    @Override
    public int hashCode() {
        return this.request.hashCode();
    }
}
