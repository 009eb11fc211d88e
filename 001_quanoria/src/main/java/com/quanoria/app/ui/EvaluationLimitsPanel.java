package com.quanoria.app.ui;

import com.quanoria.ui.HeaderPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

/**
 * Evaluation version limitations panel.
 * 
 */
public final class EvaluationLimitsPanel extends JPanel
{
	
	/** Serial Version UID. */
	private static final long serialVersionUID = -7043018042510698648L;
	
	/**
	 * Constructor.
	 * 
	 * @param html HTML content.
	 */
	public EvaluationLimitsPanel(final String html)
	{
		super(new BorderLayout());
		final String UP = BorderLayout.NORTH;
		final String MD = BorderLayout.CENTER;
		
		// The header sits on top and the HTML body fills the rest.
		add(createHeader(), UP);
		add(createBody(html), MD);
		
		// A fixed preferred size keeps the panel from growing with the HTML. Longer content
		// scrolls.
		setPreferredSize(new Dimension(640, 480));
	}
	
	private HeaderPanel createHeader()
	{
		final HeaderPanel panel = new HeaderPanel();
		panel.setTitle("Evaluation Version Limitations");
		panel.setDescription("");
		
		return panel;
	}
	
	private JComponent createBody(final String html)
	{
		final JEditorPane editorPane = new JEditorPane();
		editorPane.setBorder(new EmptyBorder(4, 4, 4 ,4));
		// The content type must be set before setText so the string is parsed as HTML.
		editorPane.setContentType("text/html");
		editorPane.setEditable(false);
		editorPane.setText(html);
		
		return new JScrollPane(editorPane, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	}
	
}
