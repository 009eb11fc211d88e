package com.quanoria.util;

import com.quanoria.app.uv.downloader.support.io.ByteSlice;

import java.util.LinkedHashMap;
import java.util.Map;

public final class PropertyParser
{
    public static Map<String, String> parseProperties(ByteSlice slice)
    {
        // LinkedHashMap keeps keys in first-seen order. A repeated key replaces the value but
        // keeps its first position.
        final LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        ByteArrayUtils.forEachLine(slice, new PropertyLineHandler(map));
        return map;
    }

    static String decodeString(byte[] src, int off, int end)
    {
        // Each input byte yields at most one char, so end-off chars are always enough.
        final char[] chars = new char[end - off];
        int usedChars = 0;
        int totalChars = 0;
        boolean escape = false;

        while (off < end)
        {
            int ch = src[off++] & 0xFF;
            
            // A backslash is not emitted; it only marks the next byte as escaped. An escaped
            // backslash is therefore emitted as itself.
            if (ch == '\\' && !escape)
            {
                escape = true;
                continue;
            }
            
            if (escape)
            {
                escape = false;
                int utf = 0;
                
                // Escaped bytes other than these letters leave utf at 0 and fall through to be
                // emitted as ordinary characters, so \= yields =.
                switch (ch)
                {
                    case 'b':
                        utf = '\b';
                        break;
                    case 'f':
                        utf = '\f';
                        break;
                    case 'n':
                        utf = '\n';
                        break;
                    case 'r':
                        utf = '\r';
                        break;
                    case 't':
                        utf = '\t';
                        break;
                    case 'u':
                        for (int i = 0; i < 4; ++i)
                            utf = utf * 16 + hexDigit(src[off++] & 0xFF);
                        break;
                }

                if (utf != 0)
                {
                    chars[usedChars++] = (char) utf;
                    continue;
                }
            }
            
            // char is coded by single byte
            if (ch >= 0 && ch <= 127)
            {
                ++totalChars;
                chars[usedChars++] = (char) ch;
            }
            else if (ch >= 192 && ch <= 223)
            {
                // char is coded by two bytes
                totalChars += 2;
                final int ch2 = src[off++] & 0xFF;
                // Two-byte form. For example, C3 A9 gives (3 << 6) | 0x29 = 233, which is é.
                chars[usedChars++] = (char) (((ch & 0x1F) << 6) | ((ch2 & 0x3F) << 0));
            }
            else if (ch >= 224 && ch <= 239)
            {
                // char is coded by three bytes
                totalChars += 3;
                final int ch2 = src[off++] & 0xFF;
                final int ch3 = src[off++] & 0xFF;
                // Three-byte form: 4 bits from the lead byte and 6 bits from each of the two
                // following bytes.
                chars[usedChars++] = (char) (((ch & 0x0F) << 12) | ((ch2 & 0x3F) << 6) | ((ch3 & 0x3F) << 0));
            }
        }
        
        return new String(chars, 0, usedChars);
    }
    
    private static int hexDigit(int ch)
    {
        // Maps one hex digit in either case to its value; any other byte counts as 0.
        switch (ch)
        {
            case '0':
                return 0;
            case '1':
                return 1;
            case '2':
                return 2;
            case '3':
                return 3;
            case '4':
                return 4;
            case '5':
                return 5;
            case '6':
                return 6;
            case '7':
                return 7;
            case '8':
                return 8;
            case '9':
                return 9;
            case 'f':
                return 15;
            case 'F':
                return 15;
            case 'A':
                return 10;
            case 'a':
                return 10;
            case 'b':
                return 11;
            case 'B':
                return 11;
            case 'c':
                return 12;
            case 'C':
                return 12;
            case 'd':
                return 13;
            case 'D':
                return 13;
            case 'e':
                return 14;
            case 'E':
                return 14;
        }
        return 0;
    }


    private PropertyParser()
    {
    }
}
