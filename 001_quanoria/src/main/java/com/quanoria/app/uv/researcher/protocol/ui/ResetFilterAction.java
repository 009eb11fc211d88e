/*
 * Button action, labelled by its name argument ("Default" in DeviceSelectionPanel), that replaces
 * the filter field's text with the panel's default filter; getFilter later returns that text
 * trimmed.
 */
package com.quanoria.app.uv.researcher.protocol.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ResetFilterAction extends AbstractAction {

    private static final long serialVersionUID = -8498147007556920239L;

    final DeviceSelectionPanel owner;

    ResetFilterAction(DeviceSelectionPanel owner, String name) {
        super(name);

        this.owner = owner;
    }

    /*
     * AbstractAction
     */

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.filterField.setText(owner.defaultFilter);
    }
}
