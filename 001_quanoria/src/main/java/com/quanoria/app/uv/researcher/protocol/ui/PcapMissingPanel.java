/*
 * Shows a notice that the pcap library is missing, as a header above a read-only HTML pane.
 * Callers construct it, optionally set a hyperlink listener, and then call build, which creates
 * the components. On Windows the message offers an install link, elsewhere it is plain text, and
 * clicks on the link are passed to the listener.
 */
package com.quanoria.app.uv.researcher.protocol.ui;

import com.quanoria.PcapSupport;
import com.quanoria.app.ui.Borders;
import com.quanoria.ui.HeaderPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkListener;

public class PcapMissingPanel extends JPanel {

	private static final long serialVersionUID = 6239064773045221151L;
	
	/**
	 * Read only inside build, so setting a listener after build leaves the already created pane
	 * without it.
	 */
	private HyperlinkListener listener = null;
	
	public PcapMissingPanel() {
        super(new BorderLayout());
    }
	
	public void setHyperlinkListener(HyperlinkListener value) {
		listener = value;
	}
	
    /**
     * Call this after setHyperlinkListener, because createEditorPane takes the listener as it is
     * at this moment.
     */
    public void build() {
        add(createHeader(), BorderLayout.NORTH);
        add(createBody(), BorderLayout.CENTER);
    }
    
    private String buildMessageHtml() {
    	StringBuilder sb = new StringBuilder();
    	sb.append("<html>");
    	sb.append("<head>");
    	sb.append("<style>");
    	sb.append("body {");
    	sb.append("font-family: Verdana,sans-serif;");
    	sb.append("font-size: 14px;}");
    	sb.append("a {");
    	sb.append("color: #1166BB;");
    	sb.append("}");
    	sb.append("a:hover {");
    	sb.append("color: #0E559C;");
    	sb.append("}");
    	sb.append("</style>");
    	sb.append("</head>");
    	sb.append("<body>");
    	// Only the Windows text contains an anchor, so on other systems the listener receives no
    	// link events from this pane.
    	if (PcapSupport.isWindows()) {
        	sb.append("Please install pcap library from ");
    		sb.append("<a href='http://www.winpcap.org/install/default.htm'>");
        	sb.append("http://www.winpcap.org/install/default.htm");
    		sb.append("</a>");
        	sb.append("<br>");
        	sb.append(" and restart application");
    	} else {
        	sb.append("Please install pcap library and restart the application");
    	}
    	sb.append("</body>");
    	sb.append("</html>");
    	return sb.toString();
    }

    private HeaderPanel createHeader() {
        final HeaderPanel headerPanel = new HeaderPanel();

        // The icon and description are cleared, leaving just the title.
        headerPanel.setIcon((Icon) null);
        headerPanel.setTitle("Packet Capture (pcap) library is not installed");
        headerPanel.setDescription("");

        return headerPanel;
    }
    
    private JPanel createBody() {
    	JPanel result = new JPanel(new BorderLayout());
    	result.add(new JScrollPane(createEditorPane(listener)));
    	result.setBorder(Borders.MEDIUM);
    	result.setPreferredSize(new Dimension(480, 160));
    	return result;
    }
    
    private JEditorPane createEditorPane(HyperlinkListener listener) {
    	JEditorPane result = new JEditorPane();
    	result.setBorder(Borders.LARGE);
		result.setContentType("text/html");
    	// A non-editable JEditorPane fires hyperlink events on clicks, which is what lets the
    	// listener react to the install link.
    	result.setEditable(false);
    	result.setText(buildMessageHtml());
        result.addHyperlinkListener(listener);
    	return result;
    }
	
}
