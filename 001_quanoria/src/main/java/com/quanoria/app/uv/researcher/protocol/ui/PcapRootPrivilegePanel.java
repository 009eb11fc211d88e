/*
 * Shows a notice that packet capture needs root privileges, as a header above a read-only HTML
 * message asking for a relaunch with sudo. It follows the same sequence as PcapMissingPanel:
 * construct, set the listener, then build. This message holds no anchors, so the listener gets no
 * link events from it.
 */
package com.quanoria.app.uv.researcher.protocol.ui;

import com.quanoria.app.ui.Borders;
import com.quanoria.ui.HeaderPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkListener;

public class PcapRootPrivilegePanel extends JPanel {

	private static final long serialVersionUID = -8993953674145707371L;
	
	/**
	 * Captured when build runs; changes made after build do not reach the editor pane.
	 */
	private HyperlinkListener listener = null;
	
	public PcapRootPrivilegePanel() {
        super(new BorderLayout());
    }
	
	public void setHyperlinkListener(HyperlinkListener value) {
		listener = value;
	}
	
    /**
     * Call once, after setHyperlinkListener; the header and body are created here, not in the
     * constructor.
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
    	sb.append("Packet capture library (pcap) requires root privileges.");
    	sb.append("<br>");
    	sb.append("Please re-launch the application in root mode: sudo ./*.sh");
    	sb.append("</body>");
    	sb.append("</html>");
    	return sb.toString();
    }

    private HeaderPanel createHeader() {
        final HeaderPanel headerPanel = new HeaderPanel();

        headerPanel.setIcon((Icon) null);
        headerPanel.setTitle("pcap library requres root privileges");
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
    	// Read-only, so the message text cannot be altered by the user.
    	result.setEditable(false);
    	result.setText(buildMessageHtml());
        result.addHyperlinkListener(listener);
    	return result;
    }
	
}
