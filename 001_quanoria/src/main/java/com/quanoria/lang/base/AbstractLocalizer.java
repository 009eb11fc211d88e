package com.quanoria.lang.base;

import com.quanoria.lang.Localizer;
import com.quanoria.util.FileUtils;

import java.awt.Image;
import java.io.File;
import java.text.MessageFormat;
import java.util.Properties;

import javax.swing.Icon;

/**
 * The AbstractLocalizer represents an abstract base implementation of the
 * Localizer interface.
 */
public abstract class AbstractLocalizer implements Localizer {

    /**
     * With a null base directory, language files resolve against the current working directory.
     */
    private File       baseDirectory = null;
    /**
     * Starts empty rather than null, so getLanguage and the equalsIgnoreCase check in setLanguage
     * work with the default constructor.
     */
    private String     language      = "";
    private Properties strings       = new Properties();

    public AbstractLocalizer() {
        super();
    }

    /**
     * Any exception from setLanguage is swallowed, which leaves strings as it was. Until strings
     * is replaced, getString returns each id unchanged.
     */
    public AbstractLocalizer(File baseDirectory, String language) {
        super();

        this.baseDirectory = baseDirectory;

        try {
            setLanguage(language);
        } catch (Exception e) {
        }
    }

    /**
     * Obtains an image. This implementation returns null.
     * 
     * @param id
     *            string identifier
     * 
     * @return null
     */
    public Image getImage(Object source, String id) {
        return null;
    }

    /**
     * Obtains an icon. This implementation returns null.
     */
    public Icon getIcon(Object source, String id) {
        return null;
    }

    /**
     * Returns a string identified by the given {@code id}, or the {@code id}
     * itself if there is none.
     *
     * @param id
     *            string identifier
     * 
     * @return a localized string
     */
    public String getString(Object source, String id) {
        // A missing key falls back to the id itself, so untranslated text shows the identifier
        // instead of null.
        return strings.getProperty(id, id);
    }

    /**
     * @see MessageFormat#format(String, Object[])
     * 
     * @see #getString(Object, String)
     */
    public String format(Object source, String id, Object... parameters) {
        // The looked-up text is used as a MessageFormat pattern, so a literal apostrophe in it
        // must be doubled. For example, "{0} of {1}" with 3 and 5 gives "3 of 5".
        return MessageFormat.format(getString(source, id), parameters);
    }

    /**
     * A notification on message. This method does nothing.
     * 
     * @param source
     *            creator of the notification
     * 
     * @param args
     *            message arguments
     */
    public void onMessage(Object source, Object... args) {
    }

    /**
     * A notification on update. This method does nothing.
     * 
     * @param source
     *            creator of the notification
     */
    public void onUpdate(Object source) {
    }

    public String getLanguage() {
        return language;
    }

    /**
     * {@inheritDoc}
     * <p>
     * This method does nothing.
     */
    public void reset() {
    }

    /**
     * Loads the strings of the given language unless it equals the current
     * language.
     * 
     * @param language
     *            the language
     */
    protected void setLanguage(String language) {
        // The comparison ignores case, so switching from "en" to "EN" does not reload.
        if (this.language.equalsIgnoreCase(language)) {
            return;
        }

        // The file name is the language plus ".lang", so "de" reads baseDirectory/de.lang. The
        // table is replaced as a whole, not merged.
        this.strings = FileUtils
                .loadProperties(new File(baseDirectory, language + ".lang"));
        this.language = language;

        // Subclasses are notified only after the new table is in place.
        onLanguageChanged();
    }

    /**
     * A notification on language changes. This method does nothing.
     */
    protected void onLanguageChanged() {
    }

}
