package com.quanoria.app.ui;

import com.quanoria.ui.ComponentFactory;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableColumnModel;

/**
 * System properties panel.
 * 
 */
public final class SystemPropertiesPanel extends JPanel
{
	
	/** Serial Version UID. */
	private static final long serialVersionUID = 2911869528152601322L;
	
	/** Sorted list of property names. */
	List<Object> properties = null;
	
	/**
	 * Constructor.
	 */
	public SystemPropertiesPanel()
	{
		super(new BorderLayout());
		
		// Must be set before createTable, since the model reads this list. The TreeSet sorts the
		// names once, so properties added later are not shown. Non-String keys would make the sort
		// throw.
		properties = new ArrayList<Object>(new TreeSet<Object>(System.getProperties().keySet()));
		
		add(new JScrollPane(createTable(), JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER), BorderLayout.CENTER);
	}
	
	/**
	 * Creates a two-column, single-selection table of property names and values.
	 * 
	 * @return created table.
	 */
	private JTable createTable()
	{
		final DefaultTableColumnModel columnModel = new DefaultTableColumnModel();
		columnModel.addColumn(ComponentFactory.createTableColumn(0, 160, true, "Property"));
		columnModel.addColumn(ComponentFactory.createTableColumn(1, 160, true, "Value"));
		
		final JTable table = new JTable(new PropertiesTableModel(this), columnModel);
		// When one column is resized, only the last column (Value) absorbs the difference.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		table.setFocusable(false);
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		return table;
	}
	
}
