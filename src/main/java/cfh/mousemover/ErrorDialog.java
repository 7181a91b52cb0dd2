/*
 * Shows a modal dialog with a read-only, scrolling text area and a Close button. The text is
 * either a throwable's stack trace or a plain message. Both constructors build the same centred
 * layout through createGUI, and each also echoes its text to standard error. Close disposes the
 * dialog.
 */
package cfh.mousemover;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.CharArrayWriter;
import java.io.PrintWriter;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Text info dialog.
 */
class ErrorDialog extends JDialog implements ActionListener {
    private static final String CMD_CLOSE = "cmd_close";

    private JTextArea textArea;

    /** Error dialog, displays stack trace of error. */
    ErrorDialog(Frame owner, String heading, Throwable error) {
	super(owner, heading, true);

	// The stack trace is written into an in-memory writer so the dialog shows the same text that
	// goes to the console; closing pw flushes it before toString.
	final CharArrayWriter cw = new CharArrayWriter();
	PrintWriter pw = new PrintWriter(cw);

	error.printStackTrace(pw);
	pw.close();
	cw.close();

	createGUI(cw.toString());

	// This console copy is printed only after the GUI has been built.
	error.printStackTrace();
    }

    /** Plain text dialog. */
    ErrorDialog(Frame owner, String heading, String message) {
	super(owner, heading, true);

	createGUI(message);

	System.err.println(message);
    }

    /**
     * Creates GUI for dialog.
     */
    private void createGUI(String message) {
	// The 10 rows by 60 columns give the scroll pane the preferred size that pack uses.
	textArea = new JTextArea(10, 60);
	textArea.setEditable(false);
	textArea.setText(message);
	// A null background makes the text area take its parent's background.
	textArea.setBackground(null);
	JScrollPane scrollPane = new JScrollPane(textArea);

	JButton button = new JButton("Close");
	button.setActionCommand(CMD_CLOSE);
	button.addActionListener(this);
	JPanel buttonPane = new JPanel();
	buttonPane.add(button);
	getRootPane().setDefaultButton(button);
	getContentPane().add(scrollPane, BorderLayout.CENTER);
	getContentPane().add(buttonPane, BorderLayout.PAGE_END);

	pack();

	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	// This runs after pack, so the size is real. For a 1920-wide screen and a 700-wide dialog, x =
	// (1920 - 700) / 2 = 610.
	int x = (screenSize.width - getWidth()) / 2;
	int y = (screenSize.height - getHeight()) / 2;
	this.setLocation(x, y);

	button.requestFocus();
    }

    /**
     * Actually closes dialog.
     */
    private void close() {
	dispose();
    }

    public void actionPerformed(ActionEvent ev) {
	String cmd = ev.getActionCommand();
	if (cmd.equals(CMD_CLOSE)) {
	    close();
	} else {
	    // Only the Close button uses this listener, so any other command fails here when
	    // assertions are enabled.
	    assert false : cmd;
	}
    }
}
