/*
 * Static helpers for the session views: applying stored width and visibility settings to
 * components, copying text to the system clipboard, building menu items from actions, and
 * scrolling a table when nothing is selected. The class cannot be instantiated.
 */
package com.quanoria.app.uv.researcher.rtmp.ui;

import com.quanoria.app.uv.researcher.rtmp.settings.ViewSetting;
import com.quanoria.property.PropertyInfo;
import com.quanoria.property.PropertyStore;
import com.quanoria.ui.TableUtil;

import java.awt.Dimension;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JTable;

public final class ComponentUtils
{
    /**
     * Only the preferred width comes from the store, and the preferred height is set to -1.
     * Visibility is read from a separate boolean setting.
     */
    public static void setWidthAndVisible(final PropertyStore<PropertyInfo> store,
                                          final JComponent component,
                                          final ViewSetting widthSetting,
                                          final ViewSetting visibilitySetting)
    {
        /*
         * set width
         */
        component.setPreferredSize(
                new Dimension(
                        store.getInt(widthSetting),
                        -1));

        /*
         * set visibility
         */
        component.setVisible(
                store.getBoolean(visibilitySetting));
    }

    public static void setVisibleFor(final PropertyStore<PropertyInfo> store,
                                     final JComponent component,
                                     final ViewSetting setting)
    {
        /*
         * set visibility
         */
        component.setVisible(
                store.getBoolean(setting));
    }

    public static void copyToClipboard(final JComponent component, final String text)
    {
        final Clipboard sc = component.getToolkit().getSystemClipboard();

        final StringSelection data = new StringSelection(text);
        // The StringSelection is passed as both the contents and the clipboard owner, since it
        // implements ClipboardOwner.
        sc.setContents(data, data);
    }

    public static JMenuItem createMenuItem(final String label, final Action action)
    {
        // The label is set after construction, so it replaces the name the item took from the
        // action.
        final JMenuItem item = new JMenuItem(action);
        item.setText(label);
        return item;
    }

    public static void warnIfNoSelection(final JTable table)
    {
        // getSelectedRow returns -1 when no row is selected, and only then is the table scrolled
        // to its bottom. A table with a selection is left unchanged.
        if (table.getSelectedRow() >= 0)
        {
            return;
        }

        TableUtil.scrollToBottom(table);
    }



    /**
     * Prohibits creation of new <code>ComponentUtils</code> instances.
     */
    private ComponentUtils()
    {
        super();
    }
}
