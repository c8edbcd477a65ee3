/*
 * Drives Poincare applets through PoincareViewer windows and checks their fields and drawn pixels.
 * start opens a viewer from name=value parameters and records it, so closeAll can dispose every
 * window after each test. The helpers count pixels of one exact color in the applet's buffImage,
 * and they call the registered mouse, key and action listeners directly, so each handler has run
 * before the helper returns.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;

public class PoincareTest
{
    /**
     * Holds every frame that start opened, so that no window outlives its test.
     */
    List<PoincareViewer> viewers = new ArrayList<PoincareViewer>();

    Poincare start(String... args)
    {
        PoincareViewer viewer = new PoincareViewer(args);
        viewers.add(viewer);
        return viewer.applet;
    }

    @After
    public void closeAll()
    {
        for (PoincareViewer viewer : viewers)
            viewer.dispose();
    }

    static int count(Poincare applet, Color color)
    {
        // The cast requires buffImage to be a BufferedImage; getRGB compares packed ARGB ints, so
        // only exact, fully opaque matches count.
        BufferedImage buffer = (BufferedImage) applet.buffImage;
        int n = 0;
        for (int x = 0; x < buffer.getWidth(); x++)
            for (int y = 0; y < buffer.getHeight(); y++)
                if (buffer.getRGB(x, y) == color.getRGB())
                    n++;
        return n;
    }

    static void press(Poincare applet, int x, int y)
    {
        // Only mousePressed is invoked, with click count 1 and no modifiers; no release or click
        // follows.
        MouseEvent e = new MouseEvent(applet, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false);
        for (MouseListener l : applet.getMouseListeners())
            l.mousePressed(e);
    }

    static void enter(Poincare applet, String text)
    {
        applet.tfDs.setText(text);
        // The text is set first so that the listener reads the new value; only keyReleased is
        // sent, carrying VK_ENTER.
        KeyEvent e = new KeyEvent(applet.tfDs, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ENTER, '\n');
        for (KeyListener l : applet.tfDs.getKeyListeners())
            l.keyReleased(e);
    }

    @Test(timeout = 60000)
    public void startReadsParametersAndDrawsOrbits()
    {
        Poincare applet = start("ds=0.002", "dp=2 1.5 0.5 0.3");
        // The step 0.002 gives ds2 = 0.004, twice the step, and ds8 = 0.00025, an eighth of it.
        assertEquals(0.004, applet.ds2, 1e-12);
        assertEquals(0.00025, applet.ds8, 1e-12);
        assertEquals(2, applet.it);
        assertEquals(1.1, applet.Po, 1e-9);
        assertEquals("0.002", applet.tfDs.getText());
        assertTrue(count(applet, Color.black) > 0);

        // With no parameters, the asserted default for Po is 3.8.
        assertEquals(3.8, start().Po, 1e-9);
        // a step that is not positive would never end the orbits
        assertEquals(0.001, start("ds=-0.001").ds, 0);
    }

    @Test
    public void pressStartsRedOrbitUnderPointer()
    {
        Poincare applet = start("ds=0.002", "dp=2 1.5 0.5 0.3");
        // Under these parameters, x=140 maps to Q=2.0, and a point 50 pixels above the h2 line
        // maps to P=1.0.
        press(applet, 140, applet.h2 - 50);
        assertEquals(2.0, applet.Qo, 1e-12);
        assertEquals(1.0, applet.Po, 1e-12);
        assertTrue(count(applet, Color.red) > 0);
    }

    @Test
    public void enterChangesStepAndBadTextKeepsIt()
    {
        Poincare applet = start("ds=0.002", "dp=2 1.5 0.5 0.3");
        enter(applet, "0.004");
        // 0.004 gives 0.008 for ds2 and 0.0005 for ds8, so both derived steps follow ds.
        assertEquals(0.004, applet.ds, 0);
        assertEquals(0.008, applet.ds2, 1e-12);
        assertEquals(0.0005, applet.ds8, 1e-12);
        // Unparseable text and a zero step both leave ds and its derived values unchanged.
        enter(applet, "x");
        assertEquals(0.004, applet.ds, 0);
        assertEquals(0.008, applet.ds2, 1e-12);
        enter(applet, "0");
        assertEquals(0.004, applet.ds, 0);
    }

    @Test
    public void clearLeavesOnlyAxes()
    {
        Poincare applet = start("ds=0.002", "dp=2 1.5 0.5 0.3");
        press(applet, 140, applet.h2 - 50);
        // Clear is fired directly at the button's listeners, with the same command string a real
        // click would carry.
        ActionEvent e = new ActionEvent(applet.btClear, ActionEvent.ACTION_PERFORMED, "Clear");
        for (ActionListener l : applet.btClear.getActionListeners())
            l.actionPerformed(e);
        assertEquals(0, count(applet, Color.black));
        assertEquals(0, count(applet, Color.red));
        // the vertical axis at x=0 and the horizontal one at h2 share one pixel
        assertEquals(applet.w + applet.h - 1, count(applet, Color.lightGray));
    }

    @Test
    public void paintShowsStatus() throws Exception
    {
        start("ds=0.002", "dp=2 1.5 0.5 0.3");
        PoincareViewer viewer = viewers.get(0);
        // a paint may come during init(); wait for the one after it
        String expected = "Q=1.5  P=1.1   s=";
        // Polls for up to 100 × 50 ms, about five seconds, before giving up.
        for (int i = 0; i < 100 && !viewer.status.getText().startsWith(expected); i++)
            Thread.sleep(50);
        assertTrue(viewer.status.getText(), viewer.status.getText().startsWith(expected));
    }

    @Test
    public void closingReleasesMouse()
    {
        Poincare applet = start();
        PoincareViewer viewer = viewers.get(0);
        // The closing event reaches the viewer's window listener, which stops and destroys the
        // applet and then disposes the frame; the test expects destroy to remove the mouse
        // listeners.
        viewer.dispatchEvent(new WindowEvent(viewer, WindowEvent.WINDOW_CLOSING));
        assertEquals(0, applet.getMouseListeners().length);
        assertFalse(viewer.isDisplayable());
    }
}
