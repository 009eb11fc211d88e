package com.quanoria.lang;

import java.awt.Image;

import javax.swing.Icon;

/**
 * The Localizer interface represents a localization provider.
 */
public interface Localizer {

    /**
     * Each lookup takes the requesting owner and a string identifier; AbstractLocalizer ignores
     * the owner.
     */
    public Image getImage(Object owner, String id);

    public Icon getIcon(Object owner, String id);

    public String getString(Object owner, String id);

    /**
     * Looks up the text for id and fills its placeholders with args in MessageFormat style.
     */
    public String format(Object owner, String id, Object... args);

    /**
     * A notification on message.
     */
    public void onMessage(Object owner, Object... args);

    /**
     * A notification on update.
     */
    public void onUpdate(Object owner);

    /**
     * Returns the active language or an empty string.
     * 
     * @return the active language or an empty string.
     */
    public String getLanguage();

    /**
     * Reset.
     */
    public void reset();

}
