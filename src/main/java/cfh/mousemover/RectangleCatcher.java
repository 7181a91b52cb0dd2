/*
 * Captures the whole screen once at construction and shows it in a borderless window as a frozen
 * backdrop, so the user can drag out a rectangle. mousePressed records the start point and
 * mouseDragged records the current point; both repaint. paint draws the capture, a translucent
 * "Mouse Mover" title and the outline from start to the current point. mouseReleased clears both
 * points. MouseMover registers its own listener on this window to read the press and release
 * points, then disposes it. show beeps and sets a crosshair cursor, and dispose clears the cursor
 * first.
 */
package cfh.mousemover;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;

/**
 * Takes a Robot screen capture, displays it, and allows user to select a
 * rectangle by dragging the mouse.
 */
@SuppressWarnings("serial")
class RectangleCatcher extends JWindow implements MouseListener,
	MouseMotionListener {
    private JLabel imageLabel;

    private Dimension size;

    private Point start = null;

    private Point actual = null;

    /**
     * Makes a screen capture and allows to select a rectangle.
     * 
     * @param parent
     *            parent frame.
     * @param robot
     *            to create screen capture.
     */
    RectangleCatcher(Frame parent, Robot robot) {
	super(parent);
	size = Toolkit.getDefaultToolkit().getScreenSize();

	createGUI(robot);
    }

    private void createGUI(Robot robot) {
	// The capture covers the full primary screen size, and pack sizes the window to the image
	// label.
	Image image = robot.createScreenCapture(new Rectangle(Toolkit
		.getDefaultToolkit().getScreenSize()));
	imageLabel = new JLabel(new ImageIcon(image));
	getContentPane().add(imageLabel);
	addMouseListener(this);
	addMouseMotionListener(this);
	pack();
    }

    public void show() {
	Toolkit.getDefaultToolkit().beep();
	setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
	super.show();
    }

    public void dispose() {
	setCursor(null);
	super.dispose();
    }

    public void paint(Graphics graphics) {
	// paint image with "Mouse Mover" string painted on top
	// then, manually paint rectangle

	super.paint(graphics);
	Graphics2D g = (Graphics2D) graphics;

	// The old paint and font are restored in finally so later painting through this Graphics is
	// unaffected.
	Paint oldPaint = g.getPaint();
	Font oldFont = g.getFont();
	try {
	    g.setPaint(new Color(0, 0, 255, 127));
	    // The text starts 321 px, half the 642 px gradient span, left of centre. On 1920×1080, x =
	    // 639 and y = 524, and the gradient runs from (639,484) to (1281,524).
	    int x = size.width / 2 - 321;
	    int y = size.height / 2 - 16;
	    g.setPaint(new GradientPaint(x, y - 40, new Color(0, 255, 0, 160),
		    x + 642, y, new Color(0, 0, 255, 128)));
	    g.setFont(new Font("Serif", Font.BOLD | Font.ITALIC, 100));
	    g.drawString("Mouse Mover", x, y);
	} finally {
	    g.setFont(oldFont);
	    g.setPaint(oldPaint);
	}

	// An outline appears only after a press followed by at least one drag; its width and height
	// are actual minus start.
	if ((start != null) && (actual != null)) {
	    final Color oldColor = g.getColor();
	    try {
		g.setColor(Color.BLACK);
		g.drawRect(start.x, start.y, actual.x - start.x, actual.y
			- start.y);
	    } finally {
		g.setColor(oldColor);
	    }
	}
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
	start = e.getPoint();
	repaint();
    }

    public void mouseReleased(MouseEvent e) {
	// This resets the selection for the next drag but does not repaint.
	start = null;
	actual = null;
    }

    public void mouseDragged(MouseEvent e) {
	actual = e.getPoint();
	repaint();
    }

    public void mouseMoved(MouseEvent e) {
    }
}
