/*
 * Turns one line of properties text into a map entry. A line without '=' becomes a key with a null
 * value unless it is blank or starts with '#'. Otherwise the text before '=' is the trimmed key
 * and the rest is decoded by PropertyParser.decodeString and then trimmed.
 */
package com.quanoria.util;

import java.util.Map;

final class PropertyLineHandler implements LineConsumer
{
    final Map map;
    
    PropertyLineHandler(Map map)
    {
        this.map = map;
    }
    
    public boolean onLine(byte[] bytes, int off, int len)
    {
        final int delimeterIndex = ByteArrayUtils.indexOf('=', bytes, off, off + len);
        if (delimeterIndex < 0)
        {
            // The key bytes are turned into text with the platform default charset, while values
            // go through decodeString.
            final String key = new String(bytes, off, len).trim();
            if (key.length() > 0 && !key.startsWith("#"))
                map.put(key, null);
        }
        else
        {
            final String key = new String(bytes, off, delimeterIndex - off).trim();
            map.put(key, PropertyParser.decodeString(bytes, delimeterIndex + 1, off + len).trim());
        }
        // Every line is handled, so the consumer always returns true.
        return true;
    }
    
}
