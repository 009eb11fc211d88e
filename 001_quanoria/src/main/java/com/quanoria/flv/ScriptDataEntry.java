/*
 * Pairs a script data name with its decoded value, one entry at a time.
 */
package com.quanoria.flv;

public class ScriptDataEntry {

    public final String name;
    public final Object value;

    public ScriptDataEntry(final String name, final Object value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString() {
        return "ScriptData [" + name + " : " + value + "]";
    }
}
