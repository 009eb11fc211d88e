package com.quanoria.app.uv.researcher.rtmp;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Run by StartTest in a child JVM: starts the program through its main() and works the main window
 * as a user would. args: report file, feedback forms file, browser log file.
 */
final class StartDriver {
	public static void main(final String[] args) throws Exception {
		final PrintWriter report = new PrintWriter(Files.newBufferedWriter(new File(args[0]).toPath()), true);
		try {
			drive(report, args);
		} catch (final Exception e) {
			e.printStackTrace(report);
			System.exit(2);
		}
	}

	static void drive(final PrintWriter report, final String[] args) throws Exception {
		final int forms = lines(args[1]);

		AppRtmpResearcher.main(new String[0]);

		final JFrame frame = waitFor(() -> {
			for (final Frame f : Frame.getFrames()) {
				if (f instanceof JFrame && f.isShowing()) {
					return (JFrame) f;
				}
			}
			return null;
		});
		// the title follows the licence, which startup() announces after the frame shows
		waitFor(() -> frame.getTitle().endsWith(")") || frame.getTitle().contains(" - ") ? frame : null);
		report.println("title=" + frame.getTitle());
		report.println("welcome=" + showing(frame, "WelcomePanel"));
		report.println("bounds=" + frame.getX() + "," + frame.getY() + "," + frame.getWidth() + "," + frame.getHeight());
		if (System.getProperty("relay.port") != null) {
			// the relay server listens once startup() has run: its Stop Relay button is enabled (a
			// probe that binds the port could take it from the relay, a connection would start a session)
			waitFor(() -> {
				for (final Component c : all(frame)) {
					if (c instanceof AbstractButton && "Stop Relay".equals(((AbstractButton) c).getText()) && c.isEnabled()) {
						return c;
					}
				}
				return null;
			});
			report.println("relay=listening");
		}

		SwingUtilities.invokeAndWait(() -> menuItem(frame, "Help Contents").doClick());
		waitFor(() -> lines(args[2]) >= 1 ? frame : null);
		SwingUtilities.invokeAndWait(() -> menuItem(frame, "Purchase License").doClick());
		waitFor(() -> lines(args[2]) >= 2 ? frame : null);

		dialog(frame, "Feedback", "user@example.org", "Works here.", "Send");
		waitFor(() -> lines(args[1]) > forms ? frame : null);

		final File settings = new File(System.getProperty("user.home"), ".vendor.example/juv-rtmp-researcher/conf/system.properties");
		dialog(frame, "Enter License Key", "Some_User#ABCDEFGHIJKLMNOPQRSTUVWX#ABCD", null, "OK");
		waitFor(() -> Files.readString(settings.toPath()).contains("license.key=") ? frame : null);
		SwingUtilities.invokeAndWait(() -> report.println("title after key=" + frame.getTitle()));

		if (System.getProperty("relay.port") != null) {
			reports(frame, report, args[2]);
		}

		SwingUtilities.invokeAndWait(() -> {
			frame.setBounds(30, 40, 900, 700);
			frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
		});
		// the program exits by itself
		Thread.sleep(20000);
		report.println("not exited");
		System.exit(3);
	}

	/**
	 * Plays sample.flv through the relay, then Workspace > Generate reports... (opened in the browser),
	 * Preferences... > untick "Open report after creation" > OK, Generate reports... again (written, not
	 * opened), Switch Workspace... to the workspace.switch directory and Generate reports... there.
	 */
	static void reports(final JFrame frame, final PrintWriter report, final String browser) throws Exception {
		new ProcessBuilder("rtmpdump", "-q", "-r", "rtmp://127.0.0.1:" + Integer.getInteger("relay.port") + "/vod/sample.flv", "-o", "-")
			.redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
		final JMenuItem generate = menuItem(frame, "Generate reports...");
		waitFor(() -> generate.isEnabled() ? frame : null);
		final int opened = lines(browser);
		SwingUtilities.invokeAndWait(generate::doClick);
		waitFor(() -> lines(browser) > opened ? frame : null);
		final File first = new File(Files.readAllLines(new File(browser).toPath()).get(opened));

		dialog(frame, "Preferences...", null, null, "Open report after creation", "OK");
		first.delete();
		SwingUtilities.invokeAndWait(generate::doClick);
		waitFor(() -> first.isFile() ? first : null);

		dialog(frame, "Switch Workspace...", System.getProperty("workspace.switch"), null, "OK");
		SwingUtilities.invokeAndWait(generate::doClick);
		waitFor(() -> lines(browser) > opened + 1 ? frame : null);
		report.println("opened=" + Files.readAllLines(new File(browser).toPath()).subList(opened, lines(browser)));
	}

	/** Opens the modal dialog of a menu item, types into its text field and area and presses the buttons. */
	static void dialog(final JFrame frame, final String item, final String field, final String area, final String... buttons)
		throws Exception {

		SwingUtilities.invokeLater(() -> menuItem(frame, item).doClick());
		final JDialog dialog = waitFor(() -> {
			for (final Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					return (JDialog) w;
				}
			}
			return null;
		});
		SwingUtilities.invokeAndWait(() -> {
			if (field != null) {
				((JTextComponent) find(dialog, "JTextField")).setText(field);
			}
			if (area != null) {
				((JTextComponent) find(dialog, "JTextArea")).setText(area);
			}
			for (final Component c : all(dialog)) {
				if (c instanceof AbstractButton && List.of(buttons).contains(((AbstractButton) c).getText())) {
					((AbstractButton) c).doClick();
				}
			}
		});
		waitFor(() -> dialog.isShowing() ? null : dialog);
	}

	static JMenuItem menuItem(final JFrame frame, final String text) {
		for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
			final JMenuItem item = menuItem(frame.getJMenuBar().getMenu(i), text);
			if (item != null) {
				return item;
			}
		}
		throw new IllegalStateException("no menu item " + text);
	}

	static JMenuItem menuItem(final JMenu menu, final String text) {
		for (final Component c : menu.getMenuComponents()) {
			if (c instanceof JMenu) {
				final JMenuItem item = menuItem((JMenu) c, text);
				if (item != null) {
					return item;
				}
			} else if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) {
				return (JMenuItem) c;
			}
		}
		return null;
	}

	static boolean showing(final Container root, final String simpleName) {
		for (final Component c : all(root)) {
			if (c.getClass().getSimpleName().equals(simpleName) && c.isShowing()) {
				return true;
			}
		}
		return false;
	}

	static Component find(final Container root, final String simpleName) {
		for (final Component c : all(root)) {
			if (c.getClass().getSimpleName().equals(simpleName) && ((JTextComponent) c).isEditable()) {
				return c;
			}
		}
		throw new IllegalStateException("no editable " + simpleName);
	}

	static List<Component> all(final Container root) {
		final List<Component> list = new ArrayList<>();
		for (final Component c : root.getComponents()) {
			list.add(c);
			if (c instanceof Container) {
				list.addAll(all((Container) c));
			}
		}
		return list;
	}

	static int lines(final String file) {
		try {
			return Files.readAllLines(new File(file).toPath()).size();
		} catch (final Exception e) {
			return 0;
		}
	}

	static <T> T waitFor(final Callable<T> condition) throws Exception {
		for (int i = 0; i < 300; i++) {
			final T value = condition.call();
			if (value != null) {
				return value;
			}
			Thread.sleep(100);
		}
		throw new IllegalStateException("timed out");
	}
}
