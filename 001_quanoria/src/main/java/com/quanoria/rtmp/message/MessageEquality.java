/*
 * Supplies the field comparisons behind CommandMessage.equals and SharedObjectMessage.equals, plus
 * one for single shared-object events. Each method checks fields in order and returns false at the
 * first mismatch. Primitive fields compare with !=, names compare as Strings, and object-valued
 * fields go through DeepEquals.
 */
package com.quanoria.rtmp.message;

import com.quanoria.amf.types.DeepEquals;

public final class MessageEquality {

    public static boolean equalsCommandMessage(final CommandMessage commandMessage, final CommandMessage otherCommandMessage) {
        if (commandMessage.invokeId != otherCommandMessage.invokeId       ) return false;
        // The first message's name must not be null; a null name on the second message only makes
        // them unequal.
        if (commandMessage.name    .equals      (otherCommandMessage.name    ) == false) return false;
        if (DeepEquals.deepEquals(commandMessage.commandObject, otherCommandMessage.commandObject) == false) return false;
        if (DeepEquals.deepEquals(commandMessage.arguments    , otherCommandMessage.arguments    ) == false) return false;
        return true;
    }

    public static boolean equalsSharedObjectMessage(final SharedObjectMessage sharedObjectMessage, final SharedObjectMessage otherSharedObjectMessage) {
        // Object names compare ignoring case, unlike command names; SharedObjectMessage.hashCode
        // folds case to match.
        if (sharedObjectMessage.objectName.equalsIgnoreCase(otherSharedObjectMessage.objectName) == false) return false;
        if (sharedObjectMessage.version    !=               otherSharedObjectMessage.version    ) return false;
        if (sharedObjectMessage.persistent !=               otherSharedObjectMessage.persistent ) return false;

        // compare event lists
        if (sharedObjectMessage.events.size() != otherSharedObjectMessage.events.size()) return false;

        final int size = sharedObjectMessage.events.size();
        // Events compare pairwise by position, so the same events in another order are unequal.
        // The sizes are checked first, so both get calls stay in range.
        for (int i = 0; i < size; i++) {
            if (equalsSharedObjectEvent(sharedObjectMessage.events.get(i), otherSharedObjectMessage.events.get(i)) == false) return false;
        }

        return true;
    }

    public static boolean equalsSharedObjectEvent(final SharedObjectEvent sharedObjectEvent, final SharedObjectEvent otherSharedObjectEvent) {
        // Compares type, name and value, whereas SharedObjectEvent.equals looks at the name alone.
        if (sharedObjectEvent.eventType != otherSharedObjectEvent.eventType      ) return false;
        if (DeepEquals.deepEquals(sharedObjectEvent.name , otherSharedObjectEvent.name ) == false) return false;
        if (DeepEquals.deepEquals(sharedObjectEvent.value, otherSharedObjectEvent.value) == false) return false;
        return true;
    }

    // constructor
    private MessageEquality() {
    }

}
