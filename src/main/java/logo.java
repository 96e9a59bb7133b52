/*
 * Fills the canvas black, switches to full-screen mode, loads an image from the resources and
 * draws it centred with a line of text near the top; a 240-wide screen and 100-wide image give x
 * 70.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class logo extends Canvas {

    Image img;
    int x, y;

    public void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());

        try {
            img = Image.createImage("/files/logo.png");
            this.setFullScreenMode(true);
        } catch (Exception erro) {
        }
        x = (this.getWidth() - img.getWidth()) / 2;
        y = (this.getHeight() - img.getHeight()) / 2;

        g.drawImage(img, x, y, 0);
        g.setColor(255, 255, 255);
        g.drawString("contato@mail.example", this.getWidth() / 2, 5 * this.getHeight() / 100, Graphics.TOP | Graphics.HCENTER);
    }
}
