/*
 * Start page for the main frame: a white panel with an HTML description at the top and a license
 * status label at the bottom. Links in the description go to the frame's hyperlink listener. The
 * panel subscribes a LicenseListener, built with this panel, to LICENSE events on the controller's
 * event bus, and setLicense updates the status label.
 */
package com.quanoria.app.uv.researcher.rtmp.ui;

import com.quanoria.app.config.Settings;
import com.quanoria.app.ui.Borders;
import com.quanoria.app.ui.LicenseStatusLabel;
import com.quanoria.app.uv.researcher.rtmp.core.ResearcherController;
import com.quanoria.app.uv.researcher.rtmp.event.AppEvent;
import com.quanoria.event.EventSignature;
import com.quanoria.ui.ForwardingListener;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkListener;

public final class WelcomePanel extends JPanel
{
    private static final long serialVersionUID = -7578269141198391428L;

    final ResearcherController   server;
    private LicenseStatusLabel licenseStatusLabel = null;



    /**
     * Creates a new <code>WelcomePanel</code>.
     *
     * @param ui
     *            The main frame.
     * @param server
     *            The controller.
     */
    public WelcomePanel(final MainFrame ui, final ResearcherController server)
    {
        super(new BorderLayout());

        // Used by the constructor to reach the event bus.
        this.server = server;



        this.init();
        // layoutHeader creates licenseStatusLabel, so setLicense throws NullPointerException if it
        // is called before this line has run. The bus subscription is made only after this line.
        this.layoutHeader(ui, this);
        this.setupListeners();

        /*
         * register an event listener
         */
        this.server.getEventBus().subscribe(new EventSignature[] {AppEvent.LICENSE}, new ForwardingListener(new LicenseListener(this)));
    }

    /**
     * Updates status with a new settings
     *
     * @param settings new license settings
     */
    public void setLicense(final Settings settings)
    {
        // Passes the settings straight to the status label.
        this.licenseStatusLabel.setLicense(settings);
    }

    private void init()
    {
    }

    /**
     * Lays out the welcome content.
     *
     * @param ui
     *            The main frame.
     * @param parent
     *            Parent panel.
     */
    private void layoutHeader(final MainFrame ui, final JPanel parent)
    {
        /*
         * add header
         */
        final JPanel panel = new JPanel(new BorderLayout());
        // An empty placeholder panel takes the west side of the header.
        panel.add(new JPanel(new BorderLayout()), BorderLayout.WEST);
        panel.add(this.createDescriptionPane(ui.getHyperlinkListener()), BorderLayout.CENTER);
        parent.add(panel, BorderLayout.NORTH);

        this.licenseStatusLabel = new LicenseStatusLabel();
        parent.add(this.licenseStatusLabel, BorderLayout.SOUTH);

        // The background is set on the parent only, so child panels keep their own background.
        parent.setBackground(Color.WHITE);
    }

    /**
     * Creates and layouts the description pane.
     *
     * @param hyperlinkListener
     * @return The description.
     */
    private JEditorPane createDescriptionPane(
            final HyperlinkListener hyperlinkListener)
    {
        final JEditorPane result = new JEditorPane();
        result.setBorder(Borders.LARGE);
        result.setContentType("text/html");
        // A JEditorPane fires hyperlink events only while it is not editable, so the links depend
        // on this line.
        result.setEditable(false);
        result.setText(this.buildHtml());
        // The listener receives each link's href as the event description.
        result.addHyperlinkListener(hyperlinkListener);
        return result;
    }

    /**
     * Generates html.
     *
     * @return Generated html.
     */
    private String buildHtml()
    {
        // Builds a fixed document: a style block setting the body font and link colors, then a
        // feature list and two numbered setup paths with links.
        final StringBuilder buf = new StringBuilder();
        buf.append("<html>");

        buf.append("<head>");
        {
            buf.append("<style>");
            {
                buf.append("body {");
                {
                    buf.append("font-family: Verdana,sans-serif;");
                    buf.append("font-size: 14px;");
                }
                buf.append("}");

                buf.append("a {");
                {
                    buf.append("color: #1166BB;");
                }
                buf.append("}");

                buf.append("a:hover {");
                {
                    buf.append("color: #0E559C;");
                }
                buf.append("}");
            }
            buf.append("</style>");
        }
        buf.append("</head>");

        buf.append("<body>");
        {
            buf.append("<b>JUV RTMP Researcher</b> is a RTMP protocol debugger application.");
            buf.append("<br>It lets you monitor client-server intercommunication including: ");
            buf.append("<br>");
            buf.append("<ul>");
            {
                buf.append("<li>Method invocation</li>");
                buf.append("<li>Shared Object state</li>");
                buf.append("<li>Stream state</li>");
                buf.append("<li>Data transfer and bandwidth</li>");
            }
            buf.append("</ul>");
            buf.append("To start:");
            // These hrefs are keys, not web addresses. HyperlinkActionHandler, for instance,
            // treats any description that does not start with http as an action key and ignores a
            // key with no mapped action.
            buf.append("<br>1. <a href='application:configureRelayServer'>Configure</a> Relay Server ports");
            buf.append("<br>2. <a href='application:startRelayServer'>Start Relay Server</a> so it begins to accept incoming connections");
            buf.append("<br>3. Configure your flash application to connect to the Relay Server ports");
            buf.append("<br>or");
            buf.append("<br>1. <a href='application:configureSniffer'>Configure</a> Sniffer");
            buf.append("<br>2. <a href='application:startSniffer'>Start Sniffer</a>");
            buf.append("<br>");
            buf.append("<br>");
            buf.append("<br>");
            buf.append("Please don't hesitate to provide us with the <a href='application:feedback'>feedback</a>");
            buf.append("<br>");
        }
        buf.append("</body>");

        buf.append("</html>");
        return buf.toString();
    }

    private void setupListeners()
    {
    }
}
