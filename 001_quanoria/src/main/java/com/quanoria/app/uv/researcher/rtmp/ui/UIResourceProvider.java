/*
 * Localizer that loads every UIResource image once, at construction, into two maps keyed by
 * resource id: one of images and one of icons wrapping them. Image lookups fall back to the
 * APPLICATION image, while icon lookups have no fallback.
 */
package com.quanoria.app.uv.researcher.rtmp.ui;

import com.quanoria.app.uv.researcher.rtmp.ui.res.Resource;
import com.quanoria.app.uv.researcher.rtmp.ui.res.UIResource;
import com.quanoria.lang.base.DefaultLocalizer;

import java.awt.Image;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * <i>UIResourceProvider</i> provides images and icons used by the ui.
 */
public final class UIResourceProvider extends DefaultLocalizer
{
    private Image           defaultImage = null;

    private Map<String,Image> images = null;
    private Map<String,Icon> icons  = null;



    /**
     * Creates a new <i>UIResourceProvider</i>.
     */
    public UIResourceProvider(final File path, final String fileName)
    {
        super(path, fileName);

        /*
         * init fields
         */
        this.icons  = new HashMap<String, Icon>( 8 << 3 );
        this.images = new HashMap<String, Image>( 8 << 3 );

        /*
         * fetch application icons and images
         */
        for (UIResource r : UIResource.values())
        {
            final String key = r.get();
            final Image image = Resource.getImage(key);

            // A key whose image is not found is left out of both maps, so the two maps always hold
            // the same keys.
            if (image != null)
            {
                this.icons.put(key, new ImageIcon(image));
                this.images.put(key, image);
            }
        }

        /*
         * initialize default image
         */
        defaultImage = images.get(UIResource.APPLICATION.get());
    }

    @Override
    public Image getImage(final Object component, final String resourceId)
    {
        final Image result = this.images.get(resourceId);
        // If the APPLICATION image itself was not found, defaultImage is null and an unknown id
        // returns null.
        return result == null ? defaultImage : result;
    }

    @Override
    public Icon getIcon(final Object component, final String resourceId)
    {
        // Returns null for an unknown id. The component argument is not used here or in getImage.
        return this.icons.get(resourceId);
    }
}
