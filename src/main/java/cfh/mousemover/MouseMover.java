package cfh.mousemover;

import java.awt.AWTException;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse mover class, moves mouse along an ellipse inside a selected rectangle.
 */
public class MouseMover implements ActionListener, Runnable {
    static final String CMD_START = "cmd_start";

    static final String CMD_STOP = "cmd_stop";

    static final String CMD_QUIT = "cmd_quit";

    /** Delay till the mouse mover starts in milliseconds. */
    private long startDelay = 3000;

    /** Angle to increase for every move step, in radians. */
    private double angleStep = 2.0 * Math.PI / 64;

    /** Delay between two steps, in milliseconds. */
    private long moveDelay = 1000;

    /** Main frame. */
    private MainFrame mainFrame = new MainFrame("MouseMover", this);

    /** Robot to use. */
    private Robot robot;

    /** Active move thread, if there is one. */
    private volatile Thread moverThread;

    private volatile boolean stop;

    /** Thread of the latest start; an earlier one that Stop cut short shows no catcher. */
    private volatile Thread regionThread;

    /** Screen point where mouse was pressed when selecting a rectangle. */
    private Point startPoint;
    /** Screen point where mouse was released when selecting a rectangle. */
    private Point endPoint;

    /** Rectangle selection window. */
    private RectangleCatcher rectangleCatcher;

    /**
     * The constructor builds and shows the frame; from then on, the GUI listeners drive the
     * program.
     */
    public static void main(String args[]) {
	new MouseMover();
    }

    private MouseMover() {
	try {
	    robot = new Robot();
	} catch (AWTException e) {
	    // The frame is shown first so the modal error dialog has a visible owner; the program
	    // exits once the dialog is closed.
	    mainFrame.show();
	    new ErrorDialog(mainFrame, "Exception constructing Robot", e)
		    .show();
	    quit();
	}

	mainFrame.show();
    }

    /** Exit program. */
    private void quit() {
	System.exit(0);
    }

    /** Start mover mode. */
    private void start() {
	mainFrame.setStartEnabled(false);
	stop = false;
	// Parsing and the start delay run off the event thread, so the frame stays responsive and Stop
	// works during the delay.
	Thread t = new Thread(new Runnable() {
	    public void run() {
		try {
		    readFields();
		    getRegion();
		} catch (NumberFormatException e) {
		    new ErrorDialog(mainFrame, "Exception parsing fields", e)
			    .show();
		    // On bad input, no region is requested, so Start has to be re-enabled here.
		    mainFrame.setStartEnabled(true);
		}
	    }
	});
	t.setName("get region");
	regionThread = t;
	t.start();
    }

    /** Stop mover. */
    private void stop() {
	// The flag is checked after the delay, before showing the catcher and before starting the
	// mover thread.
	stop = true;
	if (rectangleCatcher != null) {
	    rectangleCatcher.dispose();
	}
	// Without a mover thread, nothing else would re-enable Start.
	if (moverThread == null) {
	    mainFrame.setStartEnabled(true);
	} else {
	    // thread will set button
	    moverThread = null;
	}
    }

    /** Reads all fields from mainframe into member variables, may throw NFE. */
    protected void readFields() throws NumberFormatException {
	// Fields are read in this order; if a later one fails, the earlier ones are already updated.
	moveDelay = mainFrame.getMoveDelay();
	startDelay = mainFrame.getStartDelay();
	angleStep = mainFrame.getAngleStep();
    }

    /** Get screen area to move in. */
    private void getRegion() {
	/* sleep first, so this can be done while this application hides */
	try {
	    // The delay is in milliseconds and must not be negative. An interrupt only shortens it.
	    Thread.sleep(startDelay);
	} catch (InterruptedException e) {
	    e.printStackTrace();
	}
	if (stop || regionThread != Thread.currentThread()) {
	    return;
	}

	rectangleCatcher = new RectangleCatcher(mainFrame, robot);
	// These points are relative to the catcher window, and run() passes them straight to
	// Robot.mouseMove.
	rectangleCatcher.addMouseListener(new MouseAdapter() {
	    public void mousePressed(MouseEvent e) {
		startPoint = e.getPoint();
	    }

	    public void mouseReleased(MouseEvent e) {
		endPoint = e.getPoint();
		rectangleCatcher.dispose();
		startMoverThread();
	    }
	});
	// Stop, and Start again, may have been pressed while the screen was being captured.
	if (!stop && regionThread == Thread.currentThread()) {
	    rectangleCatcher.show();
	}
    }

    /** Starts mover thread, unless stopped. */
    private void startMoverThread() {
	if (stop) {
	    return;
	}
	// As a daemon, the thread does not keep the VM alive, and priority 3 is below normal (5).
	moverThread = new Thread(this);
	moverThread.setDaemon(true);
	moverThread.setName("mouse mover");
	moverThread.setPriority(3);
	moverThread.start();
    }

    public void actionPerformed(ActionEvent ev) {
	String cmd = ev.getActionCommand();

	if (cmd.equals(CMD_QUIT)) {
	    quit();
	} else if (cmd.equals(CMD_START)) {
	    start();
	} else if (cmd.equals(CMD_STOP)) {
	    stop();
	} else {
	    assert false : cmd;
	}
    }

    public void run() {
	// The ellipse is inscribed in the dragged rectangle; e.g. (100,100) to (300,200) gives center
	// (200,150) and radii 100 and 50.
	final int centerx = (startPoint.x + endPoint.x) / 2;
	final int centery = (startPoint.y + endPoint.y) / 2;

	int xpos, ypos;
	int radiusx = Math.abs(centerx - startPoint.x);
	int radiusy = Math.abs(centery - startPoint.y);
	// A radius under 5 px is raised to 10, so a plain click still gives a visible circle.
	if (radiusx < 5) {
	    radiusx = 10;
	}
	if (radiusy < 5) {
	    radiusy = 10;
	}
	// sin drives x and cos drives y: alpha 0 is below the center, π/2 is to the right, so the
	// pointer circles counterclockwise on screen, starting lower right.
	double alpha = Math.PI / 4;
	final Thread current = Thread.currentThread();

	// The loop ends once stop() clears moverThread, which is checked once per step, so stopping
	// can take up to moveDelay.
	while (moverThread == current) {
	    xpos = (int) (centerx + radiusx * Math.sin(alpha));
	    ypos = (int) (centery + radiusy * Math.cos(alpha));
	    robot.mouseMove(xpos, ypos);
	    alpha += angleStep;
	    try {
		Thread.sleep(moveDelay);
	    } catch (InterruptedException e) {
		e.printStackTrace();
	    }
	}
	moverThread = null;
	mainFrame.setStartEnabled(true);
    }
}
