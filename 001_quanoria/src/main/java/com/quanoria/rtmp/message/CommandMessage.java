/*
 * Holds one RTMP command or notification as four public, mutable fields: an invoke id, a name, a
 * command object and arguments. A zero invoke id marks a notification; the three-argument
 * constructor produces one, and toString labels it Notify. Any other id is labelled Invoke with
 * the id. equals hands the field comparison to MessageEquality, and hashCode uses the id, or the
 * name's hash when the id is zero, so equal messages hash alike.
 */
package com.quanoria.rtmp.message;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Command/Notification Message.
 *
 */
public final class CommandMessage implements Serializable {

    private static final long SERIAL_VERSION_UID = 1;
    /**
     * The serialization id is 1; changing it stops previously serialized instances from
     * deserializing.
     */
    private static final long serialVersionUID   = SERIAL_VERSION_UID;

    // ---------------------------------------------------------------------
    //
    // Public fields
    //
    // ---------------------------------------------------------------------

    /** Transaction id; 0 for a notification. */
    public int    invokeId;

    /** Command name. */
    public String name;

    /** Command object. */
    public Object commandObject;

    /** Command arguments, possibly an <code>Object[]</code>. */
    public Object arguments;

    // ---------------------------------------------------------------------
    //
    // Constructor
    //
    // ---------------------------------------------------------------------

    public CommandMessage(final int invokeId, final String commandName, final Object commandObject, final Object arguments) {
        this.invokeId      = invokeId;
        this.name          = commandName;
        this.commandObject = commandObject;
        this.arguments     = arguments;
    }

    public CommandMessage(final String commandName, final Object commandObject, final Object arguments) {
        this.invokeId      = 0;
        this.name          = commandName;
        this.commandObject = commandObject;
        this.arguments     = arguments;
    }

    /**
     * Leaves invokeId 0 and every reference field null. hashCode and equals read name, so set it
     * before using the message as a key or comparing it.
     */
    public CommandMessage() {
        // empty
    }

    // ---------------------------------------------------------------------
    //
    // java.lang.Object field methods
    //
    // ---------------------------------------------------------------------

    /**
     * Compares {@link CommandMessage} instances by comparing their public
     * fields.
     *
     * @param obj
     *            object to compare with
     * @return <code>true</code> if objects are "equal", <code>false</code>
     *         otherwise
     */
    @Override
    public boolean equals(final Object obj) {
        if (obj == null) return false;
        if (obj == this) return true;

        if (obj instanceof CommandMessage == false) return false;
        final CommandMessage other = ( CommandMessage ) obj;

        return MessageEquality.equalsCommandMessage(this, other);
    }

    @Override
    public int hashCode() {
        // Example: an invoke with id 5 hashes to 5 whatever its name, while a notification hashes
        // to its name's String hash.
        return this.invokeId == 0 ? name.hashCode() : invokeId;
    }

    @Override
    public String toString() {
        final StringBuilder stringBuilder = new StringBuilder();

        // The parentheses make the ternary choose between "Notify [" and the whole "Invoke [" + id
        // + ",". Example: id 2, name connect, a null object and arguments {1} give Invoke
        // [2,connect,null,[1]].
        stringBuilder.append((this.invokeId == 0 ? "Notify [" : "Invoke [" + this.invokeId + ","));
        stringBuilder.append(this.name         ).append(',');
        stringBuilder.append(this.commandObject).append(',');
        stringBuilder.append(arguments instanceof Object[] ? Arrays.toString(( Object[] ) arguments) : arguments);
        stringBuilder.append(']');

        return stringBuilder.toString();
    }

}
