package com.quanoria.lang.base;

import java.io.File;

/**
 * A concrete localizer. Its overrides are explicit no-ops, so strings come only from the loaded
 * .lang file.
 */
public class DefaultLocalizer extends AbstractLocalizer {

    public DefaultLocalizer() {
        super();
    }

    public DefaultLocalizer(File baseDirectory, String language) {
        super(baseDirectory, language);
    }

    /**
     * {@inheritDoc}
     *
     * <p>
     * The implementation does nothing.
     */
    @Override
    public void onMessage(Object source, Object... args) {
    }

    /**
     * {@inheritDoc}
     *
     * <p>
     * The implementation does nothing.
     */
    @Override
    public void onUpdate(Object source) {
    }

    /**
     * {@inheritDoc}
     *
     * <p>
     * The implementation does nothing.
     */
    @Override
    public void reset() {
    }

}
