/*
 * Wraps a map of string values and reads single-letter keys from it, either as strings or parsed
 * to int or boolean. Each typed getter catches any exception and returns a fixed fallback instead.
 * The named accessors below each delegate to one typed getter. The map is held as passed in, and
 * toString prints it.
 */
package com.quanoria.app.config;

import java.util.Map;

public final class Settings {

    public static final String keyA = "a";

    public static final String keyC = "c";

    public static final String keyE = "e";

    public static final String keyG = "g";

    public static final String keyD = "d";

    public static final String keyH = "h";

    public static final String keyX = "X";

    private final Map<String, String> values;

    public Settings(final Map<String, String> values) {
        this.values = values;
    }

    public Map<String, String> getValues() {
        return this.values;
    }

    public String getStringA() {
        try {
            // A missing key yields whatever Map.get returns; an exception, such as a null map,
            // yields an empty string.
            return this.values.get(keyA);
        } catch (Exception e) {
            return "";
        }
    }

    public String getStringC() {
        try {
            return this.values.get(keyC);
        } catch (Exception e) {
            return "";
        }
    }

    public int getIntH() {
        try {
            // The stored number is shifted up by one, so "4" gives 5. A missing or non-numeric
            // value gives 1, the same result as "0".
            return Integer.parseInt(this.values.get(keyH)) + 1;
        } catch (Exception e) {
            return 1;
        }
    }

    public String getStringG() {
        try {
            return this.values.get(keyG);
        } catch (Exception e) {
            return null;
        }
    }

    public int getIntD() {
        try {
            // A missing or non-numeric value falls back to 1, not 0.
            return Integer.parseInt(this.values.get(keyD));
        } catch (Exception e) {
            return 1;
        }
    }

    public boolean getBoolX() {
        try {
            // Boolean.parseBoolean is true only for "true" in any letter case; null or other text
            // gives false without an exception.
            return Boolean.parseBoolean(this.values.get(keyX));
        } catch (Exception e) {
            return false;
        }
    }

    public boolean getBoolE() {
        try {
            return Boolean.parseBoolean(this.values.get(keyE));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The licensee is the user name of the key, stored under "g".
     */
    public String getLicensee() {
        return getStringG();
    }

    /**
     * The key format version, stored under "c".
     */
    public String getVersion() {
        return getStringC();
    }

    public int getLicenseCount() {
        return getIntH();
    }

    /**
     * The expiry date is stored under "d" in the form isFutureDate reads; 0 means none.
     */
    public boolean hasExpiryDate() {
        // Because getIntD falls back to 1, a missing or unparseable "d" makes this return true.
        return getIntD() != 0;
    }

    public int getExpiryDate() {
        return getIntD();
    }

    /**
     * "X" is set only in the evaluation licence that replaces a missing or invalid key.
     */
    public boolean isEvaluation() {
        return getBoolX();
    }

    public boolean isExpired() {
        return getBoolE();
    }

    @Override
    public String toString() {
        return this.values.toString();
    }

}
