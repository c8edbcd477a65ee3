// Stand-in for the browser's applet viewer: the host's part and no more. It shows one Poincare
// applet at 600x700 with a status line under it, and answers getParameter from its arguments,
// given as name=value (e.g. ds=0.002 "dp=2 1.5 0.5 0.3").
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

@SuppressWarnings("removal")
public class PoincareViewer
    extends Frame
    implements AppletStub, AppletContext
{
    Poincare applet = new Poincare();
    Label status = new Label();
    Hashtable<String, String> params = new Hashtable<String, String>();

    public PoincareViewer(String[] args)
    {
        super("Poincare");
        for(int i=0; i<args.length; i++)
        {
            int eq = args[i].indexOf('=');
            if(eq > 0)
                params.put(args[i].substring(0, eq), args[i].substring(eq+1));
        }
        applet.setStub(this);
        applet.setPreferredSize(new Dimension(600, 700));
        add(applet, "Center");
        add(status, "South");
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                applet.stop();
                applet.destroy();
                dispose();
            }
        });
        pack();
        setVisible(true);
        applet.init();
        validate();
        applet.start();
    }

    public static void main(String[] args) { new PoincareViewer(args); }

    /**
     * Names are matched case-sensitively here, whereas Applet.getParameter treats names as
     * case-insensitive.
     */
    public String getParameter(String name) { return params.get(name); }
    public AppletContext getAppletContext() { return this; }
    public void showStatus(String text) { status.setText(text); }

    // nothing calls these
    public boolean isActive() { return true; }
    /**
     * Both bases are null here, while a browser gives the page and applet URLs.
     */
    public URL getDocumentBase() { return null; }
    public URL getCodeBase() { return null; }
    public void appletResize(int width, int height) {}
    public AudioClip getAudioClip(URL url) { return null; }
    public Image getImage(URL url) { return null; }
    public Applet getApplet(String name) { return null; }
    public Enumeration<Applet> getApplets() { return null; }
    public void showDocument(URL url) {}
    public void showDocument(URL url, String target) {}
    public void setStream(String key, InputStream stream) {}
    public InputStream getStream(String key) { return null; }
    public Iterator<String> getStreamKeys() { return null; }
}
