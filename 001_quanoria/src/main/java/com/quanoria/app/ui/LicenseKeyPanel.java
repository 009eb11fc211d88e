package com.quanoria.app.ui;

import com.quanoria.ui.ComponentFactory;
import com.quanoria.ui.HeaderPanel;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * License key panel.
 * 
 */
public final class LicenseKeyPanel extends JPanel
{
	
	/** Serial Version UID. */
	private static final long serialVersionUID = -7156024569109944955L;
	
	/** Key field. */
	private JTextField keyField = null;
	
	/** Icon. */
	private Icon icon = null;
	
	/**
	 * Constructor.
	 * 
	 * @param key key.
	 */
	public LicenseKeyPanel(final String key)
	{
		super(new BorderLayout());
		final String UP = BorderLayout.NORTH;
		final String MD = BorderLayout.CENTER;
		
		add(createHeader(), UP);
		add(createForm(key), MD);
	}
	
	/**
	 * Returns the license key.
	 * 
	 * @return license key.
	 */
	public String getLicenseKey()
	{
		// Returns the text as typed, untrimmed.
		return keyField.getText();
	}
	
	/*
	 * non-public
	 */
	
	private HeaderPanel createHeader()
	{
		final HeaderPanel panel = new HeaderPanel();
		panel.setIcon(icon);
		panel.setTitle("Enter License Key");
		panel.setDescription("Please enter your license key");
		
		return panel;
	}
	
	private JPanel createForm(final String key)
	{
		final GridBagLayout layout = new GridBagLayout();
		// Only the key column stretches. The 120-pixel label column and the 48-pixel right column
		// keep their widths.
		layout.columnWeights = new double[]{ 0.0D, 1.0D, 0.0D};
		layout.columnWidths  = new int[]   { 120,  300,  48};
		// Rows with no components still reserve height: 32+32+32+64 = 160 pixels, plus 32 from the
		// border.
		layout.rowHeights    = new int[]   {  32,  32,  32, 64};
		layout.rowWeights    = new double[]{ 0.0D, 0.0D, 0.0D, 0.0D};
		
		final JPanel panel = new JPanel(layout);
		panel.setBorder(new EmptyBorder(16, 0, 16, 0));
		
		int row = 0;
		panel.add(ComponentFactory.createRightLabel("License Key "),        ComponentFactory.createGridConstraints(0, row, 1, 1));
		panel.add(keyField = new JTextField(key),                                           ComponentFactory.createGridConstraints(1, row, 1, 1));
		// Incrementing row on the last cell of a line moves later components to the next row.
		panel.add(ComponentFactory.createLeftLabel(""),                            ComponentFactory.createGridConstraints(2, row++, 1, 1));
		
		return panel;
	}
	
}
