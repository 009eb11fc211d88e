/*
 * Shows one stream's statistics in a grid of labels above a table of its method invocations. The
 * constructor builds the labels and the table before anything else, because refresh writes to
 * labels that createInfoPanel assigns. It then registers a metrics listener wrapped in a
 * ForwardingListener and adds an ancestor listener built from the panel and the session.
 * StreamEventListener, MethodTableMouseListener and StreamMethodTableModel each receive this
 * panel, and InvocationDetailAction reads its stream and frame fields.
 */
package com.quanoria.app.uv.researcher.rtmp.ui.invocation;

import com.quanoria.app.ui.Panels;
import com.quanoria.app.uv.researcher.rtmp.ui.renderers.MethodCellRenderer;
import com.quanoria.app.uv.session.StreamContext;
import com.quanoria.app.uv.session.StreamState;
import com.quanoria.app.uv.util.TimeFormat;
import com.quanoria.event.Listener;
import com.quanoria.lang.Localizer;
import com.quanoria.ui.ComponentFactory;
import com.quanoria.ui.ForwardingListener;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableColumnModel;

public final class InvocationPanel extends JPanel {

	private static final long serialVersionUID = 1673549032240625657L;

	private final Localizer connectionStats;
	private final StreamContext session;

	/**
	 * Read here by refresh and by InvocationDetailAction for the dialog title.
	 */
	final StreamState stream;
	/**
	 * Holds the listener instance the constructor registers with the session metrics.
	 */
	Listener stateListener = null;
	/**
	 * Owner frame for the detail dialogs that InvocationDetailAction opens.
	 */
	JFrame frame = null;

	private JLabel nameLabel = null;
	private JLabel bufferTimeLabel = null;
	private JLabel bufferSizeLabel = null;
	private JLabel bitrateLabel = null;
	private JLabel dataTransferLabel = null;
	private JLabel durationLabel = null;
	private JLabel framesLabel = null;
	private JLabel frameRateLabel = null;
	StreamMethodTableModel invocationsModel = null;

	public InvocationPanel(final JFrame frame, final StreamState stream, final StreamContext session,
							final Localizer connectionStats) {
		super(new BorderLayout());

		this.frame = frame;
		this.stream = stream;
		this.session = session;
		this.connectionStats = connectionStats;

		this.add(this.createInfoPanel(), BorderLayout.NORTH);
		this.add(Panels.createTitledPanel(this.createInvocationTable(), "Method Invocations"));

		// Registration follows building both parts, so the panel handed to StreamEventListener
		// already has its labels and table model set.
		session.getMetrics().addListener(null, this.stateListener = new ForwardingListener(new StreamEventListener(this)));

		// attach listener
		this.addAncestorListener(new StreamViewDetacher(this, session));

		// Fills the labels once at construction; later values appear only when refresh is called
		// again.
		this.refresh();
	}

	/**
	 * Writes current stream values into the labels, so createInfoPanel must have run first, since
	 * every label field starts as null.
	 */
	final void refresh() {
		final String name = stream.getPublishName();
		// Names over 64 characters show their first 64 followed by " ...": a 70-character name
		// shows characters 0 to 63 plus the suffix. The tooltip carries the full name.
		nameLabel.setText(name.length() > 64 ? name.substring(0, 64) + " ..." : name);
		nameLabel.setToolTipText(name);

		bufferTimeLabel.setText("" + stream.getBufferLength() + " ms");
		// The Buffer Size row shows audio and video drift as "audio/video ms".
		bufferSizeLabel.setText("" + stream.getAudioDrift() + "/" + stream.getVideoDrift() + " ms");
		bitrateLabel.setText("" + stream.getAudioBitrate() + "/" + stream.getVideoBitrate() + " kbps");
		// Shows the audio-stats byte counts for audio and video info as "a/v", then the
		// video-stats byte count in parentheses; the Frames row uses the same pattern with a
		// packet count.
		dataTransferLabel.setText("" + stream.getAudioStats().audioInfo.byteCount + "/" + stream.getAudioStats().videoInfo.byteCount + " (" + stream.getVideoStats().byteCount + ")");
		// Both timestamps come from the audio stats object and are formatted by
		// TimeFormat.formatClock.
		durationLabel.setText(TimeFormat.formatClock(stream.getAudioStats().audioInfo.lastTimestamp) +
				"/" + TimeFormat.formatClock(stream.getAudioStats().videoInfo.lastTimestamp));
		framesLabel.setText("" + stream.getAudioBytes() + "/" + stream.getVideoBytes() + " (" + stream.getVideoStats().packetCount + ")");
		frameRateLabel.setText("" + stream.getAudioBytesPerSecond() + "/" + stream.getVideoBytesPerSecond());
	}

	private JPanel createInfoPanel() {
		final GridBagLayout layout = new GridBagLayout();
		// Only the third column has weight, so it takes any extra width, while the first two
		// columns keep minimum widths of 56 and 200.
		layout.columnWeights = new double[] { 0.0D, 0.0D, 1.0D };
		layout.columnWidths = new int[] { 56, 200, 100 };
		layout.rowHeights = new int[] { 24, 24, 24, 24, 24, 24, 24, 24 };
		layout.rowWeights = new double[] { 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D };

		final JPanel panel = new JPanel(layout);
		panel.setBorder(new EmptyBorder(8, 8, 24, 8));

		// Each row puts its caption in column 0 and its value in column 1, then increments row on
		// its last add, which gives rows 0 through 6.
		int row = 0;

		panel.add(ComponentFactory.createRightLabel("Name: "), ComponentFactory.createGridConstraints(0, row, 1, 1));
		// The name value spans columns 1 and 2, so it needs no blank filler label like the other
		// rows.
		panel.add(nameLabel = ComponentFactory.createLeftLabel(""), ComponentFactory.createGridConstraints(1, row++, 2, 1));

		panel.add(ComponentFactory.createRightLabel("Buffer Time: "), ComponentFactory.createGridConstraints(0, row, 1, 1));
		panel.add(bufferTimeLabel = ComponentFactory.createLeftLabel(""), ComponentFactory.createGridConstraints(1, row, 1, 1));
		panel.add(ComponentFactory.createLeftLabel(""), ComponentFactory.createGridConstraints(2, row++, 1, 1));

		panel.add(ComponentFactory.createRightLabel("Buffer Size: "), ComponentFactory.createGridConstraints(0, row, 1, 1));
		panel.add(bufferSizeLabel = ComponentFactory.createLeftLabel(""), ComponentFactory.createGridConstraints(1, row, 1, 1));
		panel.add(ComponentFactory.createLeftLabel(""), ComponentFactory.createGridConstraints(2, row++, 1, 1));

		panel.add(ComponentFactory.createRightLabel("Bitrate: "), ComponentFactory.createGridConstraints(0, row, 1, 1));
		panel.add(bitrateLabel = ComponentFactory.createLeftLabel(""), ComponentFactory.createGridConstraints(1, row, 1, 1));
		panel.add(ComponentFactory.createLeftLabel(""), ComponentFactory.createGridConstraints(2, row++, 1, 1));

		panel.add(ComponentFactory.createRightLabel("Data Transfer: "), ComponentFactory.createGridConstraints(0, row, 1, 1));
		panel.add(dataTransferLabel = ComponentFactory.createLeftLabel(""), ComponentFactory.createGridConstraints(1, row, 1, 1));
		panel.add(ComponentFactory.createLeftLabel(""), ComponentFactory.createGridConstraints(2, row++, 1, 1));

		panel.add(ComponentFactory.createRightLabel("Duration: "), ComponentFactory.createGridConstraints(0, row, 1, 1));
		panel.add(durationLabel = ComponentFactory.createLeftLabel(""), ComponentFactory.createGridConstraints(1, row, 1, 1));
		panel.add(ComponentFactory.createLeftLabel(""), ComponentFactory.createGridConstraints(2, row++, 1, 1));

		panel.add(ComponentFactory.createRightLabel("Frames: "), ComponentFactory.createGridConstraints(0, row, 1, 1));
		panel.add(framesLabel = ComponentFactory.createLeftLabel(""), ComponentFactory.createGridConstraints(1, row, 1, 1));
		panel.add(ComponentFactory.createLeftLabel(""), ComponentFactory.createGridConstraints(2, row++, 1, 1));

		panel.add(ComponentFactory.createRightLabel("Frame Rate: "), ComponentFactory.createGridConstraints(0, row, 1, 1));
		panel.add(frameRateLabel = ComponentFactory.createLeftLabel(""), ComponentFactory.createGridConstraints(1, row, 1, 1));
		panel.add(ComponentFactory.createLeftLabel(""), ComponentFactory.createGridConstraints(2, row++, 1, 1));

		panel.add(new JPanel(), ComponentFactory.createGridConstraintsFill(2, 1, 1, 7, 1));

		return panel;
	}

	private JTable createInvocationTable() {
		// One renderer instance draws both columns.
		final MethodCellRenderer renderer = new MethodCellRenderer(connectionStats);

		final DefaultTableColumnModel model = new DefaultTableColumnModel();
		model.addColumn(ComponentFactory.createRenderedTableColumn(0, 100, false, "Time", renderer, null));
		model.addColumn(ComponentFactory.createRenderedTableColumn(1, 150, true, "Description", renderer, null));

		// The table model receives this panel and the stream, and it is kept in invocationsModel
		// for use after construction.
		final JTable table = new JTable(invocationsModel = new StreamMethodTableModel(this, stream), model);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		table.setRowHeight(48);
		table.addMouseListener(new MethodTableMouseListener(this));
		// With single selection, at most one invocation row is selected at a time.
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		return table;
	}
}
