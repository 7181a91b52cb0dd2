/*
 * Provides the control window where the user edits the start delay, move delay and angle step.
 * MouseMover.readFields reads these through the getters, and the setters write values back as
 * text. The angle is shown in whole degrees and converted to radians in both directions. The
 * Start, Stop and Quit buttons send their action commands to the given MouseMover, the one
 * listener on them. setStartEnabled switches which of Start and Stop is active.
 */
package cfh.mousemover;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Main controls frame.
 */
class MainFrame extends JFrame {
    private JButton startButton;
    private JButton stopButton;
    private JTextField startDelayField;
    private JTextField moveDelayField;
    private JTextField angleStepField;

    MainFrame(String title, MouseMover mm) {
	super(title);
	createGUI(mm);
    }

    void setStartEnabled(boolean enabled) {
	startButton.setEnabled(enabled);
	stopButton.setEnabled(!enabled);
	// Pressing Enter triggers whichever of Start or Stop is currently enabled.
	getRootPane().setDefaultButton(enabled ? startButton : stopButton);
    }

    void setStartDelay(long startDelay) {
	startDelayField.setText(String.valueOf(startDelay));
    }

    void setMoveDelay(long moveDelay) {
	moveDelayField.setText(String.valueOf(moveDelay));
    }

    void setAngleStep(double angleStep) {
	// Converts radians to degrees and truncates toward zero: 2π/64 ≈ 0.098 rad gives 5.625°, shown
	// as 5.
	int astep = (int) ((angleStep * 180) / Math.PI);

	angleStepField.setText(String.valueOf(astep));
    }

    /**
     * Empty or non-numeric text throws NumberFormatException; MouseMover.start catches it and
     * shows an ErrorDialog.
     */
    long getStartDelay() throws NumberFormatException {
	return Long.parseLong(startDelayField.getText());
    }

    long getMoveDelay() throws NumberFormatException {
	return Long.parseLong(moveDelayField.getText());
    }

    double getAngleStep() throws NumberFormatException {
	// Only whole degrees parse: "10" becomes 10π/180 ≈ 0.1745 rad, while "7.5" throws
	// NumberFormatException.
	int astep = Integer.parseInt(angleStepField.getText());

	return (astep * Math.PI) / 180;
    }

    private void createGUI(MouseMover mm) {
	final JPanel fieldPanel = new JPanel();
	fieldPanel.setLayout(new GridBagLayout());
	fieldPanel.setBorder(BorderFactory.createEmptyBorder(4, 2, 8, 2));
	GridBagConstraints gbc = new GridBagConstraints();
	// gbc places each label in column 0. gbfield's REMAINDER ends the row, so the next label
	// starts a new one, and weightx 1.0 gives the fields all spare width.
	gbc.anchor = GridBagConstraints.LINE_START;
	gbc.gridx = 0;
	GridBagConstraints gbfield = new GridBagConstraints();
	gbfield.anchor = GridBagConstraints.LINE_START;
	gbfield.gridwidth = GridBagConstraints.REMAINDER;
	gbfield.fill = GridBagConstraints.HORIZONTAL;
	gbfield.weightx = 1.0;

	JLabel l = new JLabel("start delay:");
	fieldPanel.add(l, gbc);
	startDelayField = new JTextField("3000");
	fieldPanel.add(startDelayField, gbfield);
	l = new JLabel("move delay:");
	fieldPanel.add(l, gbc);
	moveDelayField = new JTextField("1000");
	fieldPanel.add(moveDelayField, gbfield);
	l = new JLabel("angle step \u00b0:");
	fieldPanel.add(l, gbc);
	angleStepField = new JTextField("10");
	fieldPanel.add(angleStepField, gbfield);

	startButton = new JButton("Start");
	startButton.setMnemonic(KeyEvent.VK_S);
	startButton.setActionCommand(MouseMover.CMD_START);
	startButton.addActionListener(mm);
	stopButton = new JButton("Stop");
	stopButton.setMnemonic(KeyEvent.VK_S);
	stopButton.setActionCommand(MouseMover.CMD_STOP);
	stopButton.addActionListener(mm);
	// Stop starts disabled, the same state setStartEnabled(true) produces.
	stopButton.setEnabled(false);
	JButton quitButton = new JButton("Quit");
	quitButton.setMnemonic(KeyEvent.VK_Q);
	quitButton.setActionCommand(MouseMover.CMD_QUIT);
	quitButton.addActionListener(mm);

	JPanel panel = new JPanel();
	panel.setLayout(new GridLayout());
	panel.add(startButton);
	panel.add(stopButton);
	panel.add(quitButton);

	// Closing this frame exits the whole program.
	setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	getRootPane().setDefaultButton(startButton);
	getContentPane().add(fieldPanel, BorderLayout.CENTER);
	getContentPane().add(panel, BorderLayout.PAGE_END);

	pack();
	startButton.requestFocus();
    }
}
