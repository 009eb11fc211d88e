package com.quanoria.app.ui;

import javax.swing.table.AbstractTableModel;

/**
 * Table model for the system properties table.
 * 
 */
final class PropertiesTableModel extends AbstractTableModel
{
	
	/** Serial Version UID. */
	private static final long serialVersionUID = -8792193193450680734L;
	
	/** Panel holding the property names. */
	final SystemPropertiesPanel panel;
	
	/**
	 * Constructor.
	 * 
	 * @param panel system properties panel.
	 */
	public PropertiesTableModel(final SystemPropertiesPanel panel)
	{
		super();
		this.panel = panel;
	}
	
	/*
	 * javax.swing.table.TableModel
	 */
	
	@Override
    public int getColumnCount()
	{
		return 2;
	}
	
	@Override
    public int getRowCount()
	{
		// The row count follows the name snapshot taken by the panel, while values are read live
		// on every call.
		return panel.properties.size();
	}
	
	@Override
    public Object getValueAt(final int row, final int col)
	{
		switch (col)
		{
			case 0:  return panel.properties.get(row);
			// A property removed since the snapshot shows a null value.
			case 1:  return System.getProperty((String) panel.properties.get(row));
		}
		// Any other column index returns the name, the same as column 0.
		return panel.properties.get(row);
	}
	
}
