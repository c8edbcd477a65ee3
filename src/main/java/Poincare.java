/*
 * Plots a Poincaré section of a two-degree-of-freedom system in an applet, drawing into an
 * offscreen image that paint copies to the screen. init reads the applet parameters, builds the ds
 * field and Clear button, then runs `it` orbits from (Qo, Po), raising Po by dP before each one.
 * integrate advances Q1, P1, Q2, P2 and t in shared fields and draws a pixel each time Q2 turns
 * positive. A mouse press starts a red orbit from the clicked point, Enter in the text field
 * changes ds for later orbits, and Clear wipes the image.
 */
import java.applet.Applet;
import java.awt.Button;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.StringTokenizer;

public class Poincare
    extends Applet
    implements MouseListener, KeyListener, ActionListener
{
    //  calcula las secciones de Poincare
    //        Qo y Po  condiciones iniciales
    //        P2 = -4  al inicio y tras cada punto

    int w, h, w2, h2, Mx=70, My=50, it=5;
    /**
     * ds2 and ds8 are ds times 2 and ds divided by 8, so they must be recomputed whenever ds
     * changes.
     */
    double Qo=3.5, Po=2.8, dP=0.2,
        // ecuaciones de movimiento
        Q1, P1, Q2, P2, Q12, Q22,
        // valor maximo del momentum
        Pmax=7.0,
        // intervalo de tiempo integracion
        ds=0.001,ds2,ds8,t;
    Image buffImage;
    Graphics buffGraphics;
    boolean bClear=true;
    Label  lbDs;
    TextField tfDs;
    Button btClear;

    public void init() 
    {
        w = getSize().width;
        h = getSize().height;
        w2 = w/2;
        h2 = h/2;
        buffImage = createImage(w, h);
        buffGraphics = buffImage.getGraphics();
    
        String param;
        // tiempo de integracion ds
        param = getParameter("ds");
        // un paso ds que no sea positivo no avanza el tiempo: queda el de omision
        if(param != null)
        {
            double d = (Double.valueOf(param)).doubleValue();
            if(d > 0.0) ds = d;
        }
        ds2 = ds*2.0;
        ds8 = ds/8.0;
  
        // num de iteraciones y atractores
        param = getParameter("dp");
        // Expects four whitespace-separated tokens: iterations, Qo, Po and dP; fewer tokens throw.
        if(param != null)
        {
            StringTokenizer st = new StringTokenizer(param);
            it =Integer.parseInt(st.nextToken());    // iteraciones
            Qo =(Double.valueOf(st.nextToken())).doubleValue();
            Po =(Double.valueOf(st.nextToken())).doubleValue();
            dP =(Double.valueOf(st.nextToken())).doubleValue();
        }
        // etiqueta ds
        lbDs = new Label("ds", Label.RIGHT);
        add(lbDs);
        tfDs = new TextField(""+ds, 5);
        add(tfDs);
        tfDs.addKeyListener(this);
        // boton clear
        btClear = new Button("Clear");
        btClear.addActionListener(this);
        add(btClear);
        addMouseListener(this);

        clear();
        buffGraphics.setColor(Color.black);

        // Po is raised before each call, so the defaults start orbits at Po 3.0, 3.2, 3.4, 3.6 and
        // 3.8.
        for(int i=0; i<it;i++) 
        {
            Po+=dP;
            integrate();
        }
    }
  
    public void destroy() 
    {
        removeMouseListener(this);
    }

    public void integrate()
    {
        int ix, iy;

        t=0.0;
  
        Q1=Qo;
        P1=Po;
        Q2= 0.0;
        Q22= 0.0;
        P2=-4.0;// valor inicial

        Q12=Q1*Q1;
        double aQ1, aQ2, aP1, dpt;

        // Each outer pass yields at most one point; the run ends once t reaches 300 after a point,
        // or at once when either momentum exceeds Pmax.
        puntos:
        while(t<300)
        {
            // el tiempo solo se revisa despues de dibujar un punto
            do
            {
                // integracion ------------
                aQ1=Q1+P1*Q22*ds8;
                // Each step drifts Q by ds/8 scaled by the other coordinate's momentum and square,
                // kicks P by ds2 using the midpoint Q, then drifts Q again.
                aQ2=Q2+P2*Q12*ds8;
                Q12=aQ1*aQ1;
                Q22=aQ2*aQ2;
                dpt=(Q12+Q22)*(Q12+Q22);
                // The old P1 is kept so P2's kick uses pre-step momenta, just as P1's kick used
                // the old P2.
                aP1=P1;
                P1+=aQ1*(2.0-0.125*P2*P2-Q22*(1.0+Q22/dpt))*ds2;
                P2+=aQ2*(2.0-0.125*aP1*aP1-Q12*(1.0+Q12/dpt))*ds2;
                Q1=aQ1+P1*Q22*ds8;
                Q2=aQ2+P2*Q12*ds8;
                Q12=Q1*Q1;
                Q22=Q2*Q2;
                t+=ds;
                // limite de momento
                if ((Math.abs(P1) > Pmax) || (Math.abs(P2) > Pmax)) break puntos;
            }
            while (Q2<=0.0);

            //dibuja puntos
            ix = (int)(Mx*Math.abs(Q1));
            // Q1 = -1, P1 = 0.5 gives ix = 70 and iy = 25, negated to -25, so the pixel lands 25
            // rows below the centre line.
            iy = (int)(My*P1);
            if (Q1<0) iy = -iy;
            buffGraphics.drawLine(ix, h2-iy, ix, h2-iy);
            // Q1 and P1 carry on from the crossing, while Q2 and P2 restart from their initial
            // values.
            Q2 = 0.0;
            P2 = -4.0;
        }
        repaint();
    }

    public void mouseClicked(MouseEvent e) {}

    public void mousePressed(MouseEvent e) 
    {
        int x, y;

        x = e.getX();
        y = h2-e.getY();
        // Storing into the double before dividing avoids integer division; x = 140 gives Qo = 2.0.
        Qo = x;
        Qo/= Mx;
        Po = y;
        Po/= My;
 
        // The colour persists on buffGraphics, so later points also stay red.
        buffGraphics.setColor(Color.red);
        integrate();
    }
  
    public void mouseReleased(MouseEvent e) {}
    public void mouseEntered(MouseEvent e) {}
    public void mouseExited(MouseEvent e) {}

    // a button has been pressed
    public void actionPerformed(ActionEvent e)
    {
        clear();
        repaint();
    }

    public void keyTyped(KeyEvent e) {}
    public void keyPressed(KeyEvent e) {}

    public void keyReleased(KeyEvent e) 
    {
        if(e.getKeyCode()==
           KeyEvent.VK_ENTER)
        {
            try
            {
                // Text that fails to parse, or a step that is not positive, leaves the previous ds in use.
                double d = (Double.valueOf(tfDs.getText())).doubleValue();
                if(d > 0.0) ds = d;
                ds2 = ds*2;
                ds8 = ds/8.0;
            }
            catch(NumberFormatException nF){}
        }
        e.consume();
    }

    public void clear()
    {
        // The light-grey lines mark the left edge and the centre row, where P1 = 0.
        buffGraphics.setColor(Color.white);
        buffGraphics.fillRect(0, 0, w, h);
        buffGraphics.setColor(Color.lightGray);
        buffGraphics.drawLine(0, 0, 0, h);
        buffGraphics.drawLine(0, h2, w, h2);
    }
  
    public void paint(Graphics gr) 
    {
        gr.drawImage(buffImage, 0, 0, this);
        showStatus("Q="+(float)Qo+"  P="+(float)Po+"   s="+(float)t);
    }

    /**
     * Skipping the default background fill avoids flicker, because the buffer covers the whole
     * area.
     */
    public void update(Graphics gr) { paint(gr); }

}
