package cfh.mousemover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Runs each job as a user does: starts the program through MouseMover.main, fills its fields,
 * presses its buttons and drags in the capture window with the real pointer.
 */
public class MouseMoverTest {
    private static final long TIMEOUT = 10000;

    private MainFrame frame;

    private Robot robot;

    @Before
    public void startProgram() throws Exception {
	robot = new Robot();
	MouseMover.main(new String[0]);
	frame = waitFor(() -> showing(MainFrame.class));
    }

    @After
    public void stopProgram() throws Exception {
	onEdt(() -> {
	    if (button(frame, "Stop").isEnabled()) {
		button(frame, "Stop").doClick();
	    }
	});
	// The program must have stopped before its windows are disposed.
	waitFor(() -> button(frame, "Start").isEnabled());
	onEdt(() -> {
	    // Every window is disposed, so the next test's lookup finds only the frame it started.
	    for (Window w : Window.getWindows()) {
		w.dispose();
	    }
	});
    }

    @Test
    public void startUpShowsFrame() {
	assertEquals("MouseMover", frame.getTitle());
	assertTrue(button(frame, "Start").isEnabled());
	assertFalse(button(frame, "Stop").isEnabled());
    }

    @Test
    public void dragCirclesAlongEllipseUntilStop() throws Exception {
	start("0", "20", "90");
	drag(new Point(100, 100), new Point(300, 200));
	assertCircles(new Point(300, 200), 200, 150, 100, 50);

	onEdt(() -> button(frame, "Stop").doClick());
	waitFor(() -> button(frame, "Start").isEnabled());
	Point still = pointer();
	// With a 20 ms move delay, about ten steps would have happened in this time if moving had not
	// stopped.
	Thread.sleep(200);
	assertEquals(still, pointer());
    }

    @Test
    public void clickCirclesAtRadiusTen() throws Exception {
	start("0", "20", "90");
	// A zero-size drag circles around the point with radius 10.
	drag(new Point(400, 300), new Point(400, 300));
	assertCircles(new Point(400, 300), 400, 300, 10, 10);
    }

    @Test
    public void stopDuringStartDelayShowsNoCatcher() throws Exception {
	start("2000", "20", "90");
	onEdt(() -> button(frame, "Stop").doClick());
	assertTrue(button(frame, "Start").isEnabled());
	// Started again within the first delay, the first wait still ends with no catcher.
	List<Thread> waiting = regionThreads();
	// The second delay is longer than the first, so any capture window seen once the first thread
	// ends can only come from the first start.
	start("4000", "20", "90");
	for (Thread t : waiting) {
	    t.join(TIMEOUT);
	}
	assertNull(showing(RectangleCatcher.class));

	onEdt(() -> button(frame, "Stop").doClick());
	for (Thread t : regionThreads()) {
	    t.join(TIMEOUT);
	}
	assertNull(showing(RectangleCatcher.class));
    }

    @Test
    public void badInputShowsErrorDialog() throws Exception {
	start("0", "20", "");
	ErrorDialog dialog = waitFor(() -> showing(ErrorDialog.class));
	assertEquals("Exception parsing fields", dialog.getTitle());
	String trace = parts(dialog, JTextArea.class).get(0).getText();
	assertTrue(trace, trace.startsWith("java.lang.NumberFormatException")
		&& trace.contains("at cfh.mousemover.MainFrame.getAngleStep"));

	onEdt(() -> button(dialog, "Close").doClick());
	waitFor(() -> !dialog.isShowing() && button(frame, "Start").isEnabled());
    }

    @Test
    public void quitExitsWithZero() throws Exception {
	// Quit must end the JVM with status 0, which would also end this test run, so it runs in a
	// child JVM.
	Process child = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
		System.getProperty("java.class.path"), QuitChild.class.getName())
		.inheritIO().start();
	// The child is killed so that a hung program does not outlive the test.
	if (!child.waitFor(TIMEOUT, TimeUnit.MILLISECONDS)) {
	    child.destroyForcibly();
	    fail("Quit did not end the program");
	}
	assertEquals(0, child.exitValue());
    }

    /** The program for the Quit test, in a JVM of its own: started as a user does, then quit. */
    public static class QuitChild {
	public static void main(String[] args) throws Exception {
	    MouseMover.main(args);
	    MainFrame frame = waitFor(() -> showing(MainFrame.class));
	    // doClick runs on the event thread.
	    SwingUtilities.invokeLater(() -> button(frame, "Quit").doClick());
	}
    }

    /** Fills the fields in their order on the frame, then presses Start. */
    private void start(String startDelay, String moveDelay, String angleStep) throws Exception {
	// The field order depends on the depth-first order of the components.
	List<JTextField> fields = parts(frame, JTextField.class);
	onEdt(() -> {
	    fields.get(0).setText(startDelay);
	    fields.get(1).setText(moveDelay);
	    fields.get(2).setText(angleStep);
	    button(frame, "Start").doClick();
	});
    }

    /** Drags with the real pointer in the capture window, once that lies under the pointer. */
    private void drag(Point from, Point to) throws Exception {
	RectangleCatcher catcher = waitFor(() -> showing(RectangleCatcher.class));
	robot.mouseMove(from.x, from.y);
	// The press must land in the capture window, not in whatever lay under the pointer before.
	waitFor(() -> catcher.getMousePosition() != null);
	robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
	robot.mouseMove(to.x, to.y);
	robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    }

    /**
     * Waits till the pointer leaves where it was released, then till it stood on four points of
     * the ellipse.
     */
    private static void assertCircles(Point released, int cx, int cy, int rx, int ry)
	    throws Exception {
	// The release point is not on the ellipse, so checking before the pointer moves away would
	// fail at once. For the drag, the centre is (200, 150) with radii 100 and 50, and (300, 200)
	// is a corner of that box.
	waitFor(() -> !pointer().equals(released));
	Set<Point> seen = new HashSet<>();
	waitFor(() -> {
	    Point p = pointer();
	    assertTrue(p + " is off the ellipse", onEllipse(p, cx, cy, rx, ry));
	    seen.add(p);
	    return seen.size() >= 4;
	});
    }

    /** Within 2 px of the ellipse, as run() truncates to int. */
    private static boolean onEllipse(Point p, int cx, int cy, int rx, int ry) {
	// A step of 0.001 moves at most 0.1 px on a radius of 100, which is well inside the 2 px
	// allowance.
	for (double a = 0; a < 2 * Math.PI; a += 0.001) {
	    if (p.distance(cx + rx * Math.sin(a), cy + ry * Math.cos(a)) <= 2) {
		return true;
	    }
	}
	return false;
    }

    /** The threads that wait for the start delay, then show the capture window. */
    private static List<Thread> regionThreads() {
	List<Thread> found = new ArrayList<>();
	for (Thread t : Thread.getAllStackTraces().keySet()) {
	    if (t.getName().equals("get region")) {
		found.add(t);
	    }
	}
	return found;
    }

    private static Point pointer() {
	return MouseInfo.getPointerInfo().getLocation();
    }

    /** Polls till the probe gives something other than null or false. */
    private static <T> T waitFor(Callable<T> probe) throws Exception {
	long end = System.currentTimeMillis() + TIMEOUT;
	T value;
	// A probe that throws, such as the ellipse assertion, ends the wait at once with that failure.
	while ((value = probe.call()) == null || Boolean.FALSE.equals(value)) {
	    assertTrue("timed out", System.currentTimeMillis() < end);
	    Thread.sleep(10);
	}
	return value;
    }

    private static <T extends Window> T showing(Class<T> type) {
	for (Window w : Window.getWindows()) {
	    if (type.isInstance(w) && w.isShowing()) {
		return type.cast(w);
	    }
	}
	return null;
    }

    private static JButton button(Container c, String text) {
	for (JButton b : parts(c, JButton.class)) {
	    if (b.getText().equals(text)) {
		return b;
	    }
	}
	throw new AssertionError("no button " + text);
    }

    /** The components of the type inside c, in their order. */
    private static <T> List<T> parts(Container c, Class<T> type) {
	List<T> found = new ArrayList<>();
	for (Component child : c.getComponents()) {
	    if (type.isInstance(child)) {
		found.add(type.cast(child));
	    }
	    if (child instanceof Container) {
		found.addAll(parts((Container) child, type));
	    }
	}
	return found;
    }

    private static void onEdt(Runnable r) throws Exception {
	SwingUtilities.invokeAndWait(r);
    }
}
