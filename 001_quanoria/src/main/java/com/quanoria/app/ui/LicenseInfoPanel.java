package com.quanoria.app.ui;

import com.quanoria.app.config.Settings;
import com.quanoria.ui.ComponentFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.HyperlinkListener;

/**
 * License info panel.
 * 
 */
public final class LicenseInfoPanel extends JPanel
{
	
	/** Serial Version UID. */
	private static final long serialVersionUID = -2149534565258054064L;
	
	/** Hyperlink listener. */
	private HyperlinkListener listener = null;
	
	/** Label containing the icon. */
	private JLabel iconLabel = null;
	
	/** Pane containing the info. */
	private JEditorPane detailsPane = null;
	
	/** Single action button. */
	private JButton actionButton = null;
	
	/** Status label. */
	private LicenseStatusLabel statusLabel = null;
	
	/**
	 * Constructor.
	 */
	public LicenseInfoPanel()
	{
		super(new BorderLayout());
		final String WEST               = BorderLayout.WEST;
		final String EAST               = BorderLayout.EAST;
		final String SOUTH              = BorderLayout.SOUTH;
		
		// White shows through the action panel too, because that panel is not opaque.
		setBackground(Color.WHITE);
		setBorder(new EtchedBorder());
		
		// The fields are assigned here, and statusLabel and actionButton inside createActionPanel.
		// The setters rely on all four being set.
		add(iconLabel     = createIconLabel(),     WEST);
		add(detailsPane   = createDetailsPane(),   EAST);
		add(createActionPanel(),                   SOUTH);
	}
	
	/**
	 * Sets the hyperlink listener.
	 * 
	 * @param listener hyperlink listener.
	 */
	public void setHyperlinkListener(final HyperlinkListener listener)
	{
		// Removing the old listener first keeps at most one attached. Swing ignores null on
		// removal and on addition, so null clears the listener.
		detailsPane.removeHyperlinkListener(this.listener);
		this.listener = listener;
		detailsPane.addHyperlinkListener(listener);
	}
	
	/**
	 * Sets the provided icon.
	 * 
	 * @param icon icon to set.
	 */
	public void setIcon(final Image icon)
	{
		iconLabel.setIcon(new ImageIcon(icon));
	}
	
	/**
	 * Sets details.
	 * 
	 * @param product product.
	 * @param version version.
	 * @param build build.
	 */
	public void setDetails(final String product, final String version, final String build)
	{
		// Replaces the whole pane content on each call.
		detailsPane.setText(buildHtml(product, version, build));
	}
	
	/**
	 * Sets the button action.
	 * 
	 * @param action action.
	 */
	public void setButtonAction(final Action action)
	{
		actionButton.setAction(action);
	}
	
	/**
	 * Displays the license status.
	 * 
	 * @param settings settings from which to retrieve the license status to display. 
	 */
	public void setLicense(final Settings settings)
	{
		statusLabel.setLicense(settings);
	}
	
	/*
	 * non-public
	 */
	
	private JLabel createIconLabel()
	{
		final JLabel label = new JLabel();
		
		return label;
	}
	
	private JEditorPane createDetailsPane()
	{
		final JEditorPane detailsPane = new JEditorPane();
		detailsPane.setBorder(Borders.LARGE);
		detailsPane.setContentType("text/html");
		// Must stay non-editable, because JEditorPane fires hyperlink events only when it is not
		// editable.
		detailsPane.setEditable(false);
		detailsPane.setPreferredSize(new Dimension(320, -1));
		// The listener is still null here. A real one arrives through setHyperlinkListener.
		detailsPane.addHyperlinkListener(listener);
		
		return detailsPane;
	}
	
	private JPanel createActionPanel()
	{
		final JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(new EmptyBorder(4, 8, 4, 8));
		panel.setOpaque(false);

		// The button starts without an action. setButtonAction later supplies its text and
		// behavior.
		actionButton = ComponentFactory.createButton((Action) null);
		panel.add(actionButton, BorderLayout.WEST);
		panel.add(statusLabel = new LicenseStatusLabel(), BorderLayout.CENTER);
		
		return panel;
	}
	
	/**
	 * The product, version and build are inserted unescaped, so any markup in them is rendered as
	 * HTML.
	 */
	private String buildHtml(final String product, final String version, final String build)
	{
		final StringBuilder html = new StringBuilder();
		html.append("<html>");
		html.append("<head>");
		html.append("<style>");
		html.append("body {"); html.append("font-family: Verdana,sans-serif;");
		                       html.append("font-size: 14px;"); html.append("}");
		html.append("a {");    html.append("color: #1166BB;");   html.append("}");
		html.append("a:hover {");  html.append("color: #0E559C;");   html.append("}");
		html.append("</style>"); 
		html.append("</head>");
		html.append("<body>");                                       
		html.append(product);
		html.append("<br>");    html.append("<br>");
		html.append("Version: ");      html.append(version);  html.append("<br>");
		html.append("Build: ");       html.append(build);        html.append("<br>");
		html.append("<br>");
		html.append("&copy Copyright Vendor Ltd 2011."); html.append("<br>");
		html.append("All rights reserved."); html.append("<br>");
		html.append("Visit <a href='http://www.vendor.example'>http://www.vendor.example</a>");
		html.append("<br>");
		html.append("</body>");
		html.append("</html>");
		return html.toString();
	}
	
}
