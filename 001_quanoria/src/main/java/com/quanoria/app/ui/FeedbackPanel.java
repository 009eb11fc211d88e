package com.quanoria.app.ui;

import com.quanoria.ui.ComponentFactory;
import com.quanoria.ui.HeaderPanel;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * Feedback panel.
 * 
 */
public final class FeedbackPanel extends JPanel
{
	
	/** Serial Version UID. */
	private static final long serialVersionUID = -945021541342467480L;
	
	/** Email field. */
	private JTextField emailField = null;
	
	/** Subject field. */
	private JComboBox subjectBox = null;
	
	/** Message area. */
	private JTextArea messageArea = null;
	
	/**
	 * Constructor.
	 * 
	 * @param email email.
	 * @param message message.
	 */
	public FeedbackPanel(final String email, final String message)
	{
		super(new BorderLayout());
		final String UP = BorderLayout.NORTH;
		final String MD = BorderLayout.CENTER;
		
		add(createHeader(), UP);
		add(createForm(email, message), MD);
	}
	
	/**
	 * Returns the email from the email field.
	 * 
	 * @return email.
	 */
	public String getEmail()
	{
		return emailField.getText();
	}
	
	/**
	 * Returns the subject from the subject box.
	 * 
	 * @return subject.
	 */
	public String getSubject()
	{
		// The box is not editable and starts with its first item selected, so a selection is
		// always present.
		return subjectBox.getSelectedItem().toString();
	}
	
	/**
	 * Returns the message from the message area.
	 * 
	 * @return message.
	 */
	public String getMessage()
	{
		return messageArea.getText();
	}
	
	private HeaderPanel createHeader()
	{
		final HeaderPanel panel = new HeaderPanel();
		panel.setTitle("Feedback");
		panel.setDescription("Please don't hesitate to provide us with your feedback!");
		
		return panel;
	}
	
	private JPanel createForm(final String email, final String message)
	{
		final GridBagLayout layout = new GridBagLayout();
		layout.columnWeights = new double[]{ 0.0D,  1.0D,  0.0D};
		// Only the field column stretches. The minimum width is 120+420+48 = 588 pixels.
		layout.columnWidths  = new int[]   { 120,   420,   48};
		// Row minimums add up to 32+32+32+160 = 256 pixels, plus 32 from the border.
		layout.rowHeights    = new int[]   {  32,   32,   32,   160};
		layout.rowWeights    = new double[]{ 0.0D,  0.0D,  0.0D, 0.0D};
		
		final JPanel panel = new JPanel(layout);
		panel.setBorder(new EmptyBorder(16, 0, 16, 0));
		
		int row = 0;
		panel.add(ComponentFactory.createRightLabel("Email "),             ComponentFactory.createGridConstraints(0, row, 1, 1));
		panel.add(emailField = new JTextField(email),                                       ComponentFactory.createGridConstraints(1, row, 1, 1));
		// Incrementing row on the third cell ends the line, so each label and field pair gets its
		// own row.
		panel.add(ComponentFactory.createLeftLabel(""),                            ComponentFactory.createGridConstraints(2, row++, 1, 1));

		panel.add(ComponentFactory.createRightLabel("Subject "),           ComponentFactory.createGridConstraints(0, row, 1, 1));
		panel.add(subjectBox = createSubjectBox(),                                          ComponentFactory.createGridConstraints(1, row, 1, 1));
		panel.add(ComponentFactory.createLeftLabel(""),                            ComponentFactory.createGridConstraints(2, row++, 1, 1));

		panel.add(ComponentFactory.createRightLabel("Message "),           ComponentFactory.createGridConstraints(0, row, 1, 1));
		// The scroll pane lets long messages scroll inside their cell instead of enlarging the
		// form.
		panel.add(new JScrollPane(messageArea = new JTextArea(message)),           ComponentFactory.createGridConstraintsFill(1, row, 1, 2, 1));

		return panel;
	}
	
	private JComboBox createSubjectBox()
	{
		// The item text here is exactly what getSubject returns.
		final JComboBox box = new JComboBox(new Object[]{"Question", "Comment", "Bug Report"});
		// Not focusable, so the box cannot take keyboard focus. Selection is still possible with
		// the mouse.
		box.setFocusable(false);
		
		return box;
	}
	
}
