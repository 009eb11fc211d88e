/*
 * Immutable name/value pair from a script-data body; readScriptData stores map values as sorted
 * TreeMaps.
 */
package com.quanoria.app.uv.downloader.support.flv;

public class ScriptData {

    public final String name;
    public final Object value;

    public ScriptData(String name, Object value) {

        this.name = name;

        this.value = value;
    }

    @Override
    public String toString() {
        return "Flv.ScriptData [" + name + " : " + value + "]";
    }
}
