package com.quanoria.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * <p>Dialog utility methods.</p>
 */
public final class DialogUtil {

  /**
   * <p>Creates a dialog with an "OK" and a default "Cancel" button.</p>
   *
   * @param dialog the dialog to use
   * @param content the content pane to use
   * @param okAction the action to perform
   *
   * @return the given dialog, laid out
   */
  public static JDialog createOkDialog(JDialog dialog, JPanel content, Action okAction) {
    // A null cancel action gives the default "Cancel" label and no tooltip.
    return createOkCancelDialog(dialog, content, okAction, null);
  }

  /**
   * <p>Creates a dialog with an "OK" and "Cancel" buttons.</p>
   *
   * @param dialog the dialog to use
   * @param content the content pane to use
   * @param okAction the action to perform
   * @param cancelAction the action providing the cancel button's name and tooltip
   *
   * @return the given dialog, laid out
   */
  public static JDialog createOkCancelDialog(JDialog dialog, JPanel content, Action okAction, Action cancelAction) {
    // Buttons are right-aligned with an 8-pixel margin on every side.
    JPanel buttonsContainer = new JPanel(new FlowLayout(FlowLayout.RIGHT), false);
    buttonsContainer.setBorder( new EmptyBorder(8, 8, 8, 8) );
    // With a null okAction the button reads "OK" with no tooltip; otherwise NAME and
    // SHORT_DESCRIPTION must be Strings, or the cast throws ClassCastException.
    buttonsContainer.add(ComponentFactory.createTooltipButton(new ActionThenDisposeAction(okAction, dialog),
                                                     okAction == null ? "OK"     : (String) okAction.getValue(Action.NAME),
                                                     okAction == null ? null : (String) okAction.getValue(Action.SHORT_DESCRIPTION)));
    // cancelAction only supplies text and tooltip; the button always runs a CloseDialogAction on
    // the dialog.
    buttonsContainer.add(ComponentFactory.createTooltipButton(new CloseDialogAction(dialog),
                                                     cancelAction == null ? "Cancel" : (String) cancelAction.getValue(Action.NAME),
                                                     cancelAction == null ? null     : (String) cancelAction.getValue(Action.SHORT_DESCRIPTION)));

    return layoutDialog(dialog, content, buttonsContainer);
  }

  /**
   * <p>Creates a dialog which will be closed when clicking on the "OK" button.</p>
   *
   * @param dialog the dialog to use
   * @param content the content pane
   *
   * @return the given dialog, laid out
   */
  public static JDialog createDialog(JDialog dialog, JPanel content) {
    return createSingleButtonDialog(dialog, content, null);
  }

  /**
   * <p>Creates a dialog with a single button, which performs an action, and then
   * closes the dialog.</p>
   *
   * @param dialog the dialog to use
   * @param content the dialog content
   * @param okAction the action to associate with the OK button
   *
   * @return the given dialog, laid out
   */
  public static JDialog createSingleButtonDialog(JDialog dialog, JPanel content, Action okAction) {
    JPanel buttonsContainer = new JPanel(new FlowLayout(FlowLayout.RIGHT), false);
    buttonsContainer.setBorder( new EmptyBorder(8, 8, 8, 8) );
    // Same label rules as createOkCancelDialog; here the action is wrapped in
    // ActionThenCloseAction.
    buttonsContainer.add(ComponentFactory.createTooltipButton(new ActionThenCloseAction(okAction, dialog),
                                                     okAction == null ? "OK"     : (String) okAction.getValue(Action.NAME),
                                                     okAction == null ? null : (String) okAction.getValue(Action.SHORT_DESCRIPTION)));

    return layoutDialog(dialog, content, buttonsContainer);
  }

  /**
   * <p>Creates a modal dialog using the parent frame's icon.</p>
   *
   * @param parent the parent frame for this dialog
   * @param title the title to use
   *
   * @return the newly created dialog
   */
  public static JDialog createFrameDialog(JFrame parent, String title) {
    // The third argument makes the dialog modal.
    JDialog dialog = new JDialog(parent, title, true);
    // parent must not be null; its icon is read right away.
    dialog.setIconImage( parent.getIconImage() );
    return dialog;
  }

  //=====================================================================
  // private methods
  //=====================================================================

  private static JDialog layoutDialog(JDialog dialog, JPanel content, JPanel buttonsContainer) {
    // Replaces the content pane's layout; content fills the centre and the buttons go to the
    // bottom.
    dialog.getContentPane().setLayout( new BorderLayout() );
    dialog.getContentPane().add(content, BorderLayout.CENTER);
    dialog.getContentPane().add(buttonsContainer, BorderLayout.SOUTH);
    // Packing first gives the dialog its final size, which centering over the parent needs.
    dialog.pack();
    dialog.setLocationRelativeTo( dialog.getParent() );
    dialog.setResizable(false);
    
    return dialog;
  }

  private DialogUtil() {
  }
}
