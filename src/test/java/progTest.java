import static org.junit.Assert.*;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.launcher.Launcher;

/**
 * Runs prog on MicroEmulator's headless device and drives it as a user does. The methods run in
 * name order, so the exit test (j10) is the last one.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class progTest {

    static final int BLUE = 0x0000FF, WHITE = 0xFFFFFF, BLACK = 0, RED = 0xFF0000;
    static prog p;
    static cv jogo;
    static Display tela;
    static Displayable firstShown;
    static long listAfter;
    static boolean startAppReturnedOnSplash;

    @BeforeClass
    public static void start() throws Exception {
        long t0 = System.currentTimeMillis();
        // This thread calls startApp, and Headless.main returns when startApp does.
        Thread starter = new Thread(() -> Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "prog"}));
        starter.start();
        while (!(MIDletBridge.getCurrentMIDlet() instanceof prog)) {
            assertTrue("prog did not start", System.currentTimeMillis() - t0 < 20000);
            Thread.sleep(10);
        }
        p = (prog) MIDletBridge.getCurrentMIDlet();
        jogo = p.jogo;
        tela = Display.getDisplay(p);
        while (tela.getCurrent() != p.list) {
            assertTrue("the list did not come", System.currentTimeMillis() - t0 < 20000);
            if (firstShown == null) {
                firstShown = tela.getCurrent();
                t0 = System.currentTimeMillis();
                starter.join(1000);
                startAppReturnedOnSplash = !starter.isAlive() && tela.getCurrent() == firstShown;
            }
            Thread.sleep(10);
        }
        listAfter = System.currentTimeMillis() - t0;
    }

    /** Waits, up to 3 s, for what the phone does a moment later. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
    }

    static void waitShown(Displayable d) throws InterruptedException {
        waitFor(() -> tela.getCurrent() == d);
        assertSame(d, tela.getCurrent());
    }

    static Vector<?> commands(Displayable d) throws Exception {
        Method m = Displayable.class.getDeclaredMethod("getCommands");
        m.setAccessible(true);
        return (Vector<?>) m.invoke(d);
    }

    /** What cv.paint draws, read back from an image. */
    static Image paint() {
        Image img = Image.createImage(jogo.getWidth(), jogo.getHeight());
        jogo.paint(img.getGraphics());
        return img;
    }

    static int rgb(Image img, int x, int y) {
        int[] px = new int[1];
        img.getRGB(px, 0, 1, x, y, 1, 1);
        return px[0] & 0xFFFFFF;
    }

    static void waitAsk() throws InterruptedException {
        waitFor(() -> jogo.ask);
        assertTrue(jogo.ask);
        assertEquals(0, jogo.wined);
    }

    /** True when the white line at pct% of gh reads text: the same string drawn alone matches it. */
    static boolean shows(Image img, String text, int pct) {
        int w = img.getWidth(), h = Font.getDefaultFont().getHeight(), y = pct * jogo.gh / 100;
        Image ref = Image.createImage(w, h);
        Graphics g = ref.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, w, h);
        g.setColor(WHITE);
        g.drawString(text, 10, 0, 0);
        int[] a = new int[w * h], b = new int[w * h];
        img.getRGB(a, 0, w, 0, y, w, h);
        ref.getRGB(b, 0, w, 0, 0, w, h);
        return Arrays.equals(a, b);
    }

    /** Opens the game canvas from the list, at "Quem começa?". */
    static void openGame() throws Exception {
        p.list.setSelectedIndex(1, true);
        p.commandAction(p.cmdPlay, p.list);
        waitShown(jogo);
        assertTrue(jogo.ask);
    }

    /** Opens the game and makes blue start by a touch on the blue box. */
    static void blueStarts() throws Exception {
        openGame();
        touch(jogo.l1 + 5, jogo.t2 + 5);
    }

    /** Input as the phone delivers it, on its event thread, then the paint it asks for. */
    static void onPhone(Runnable input) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        tela.callSerially(() -> {
            input.run();
            done.countDown();
        });
        assertTrue(done.await(3, TimeUnit.SECONDS));
        jogo.serviceRepaints();
    }

    static void touch(int x, int y) throws InterruptedException {
        onPhone(() -> jogo.pointerPressed(x, y));
    }

    static void press(int key) throws InterruptedException {
        onPhone(() -> jogo.keyPressed(key));
    }

    /** Keypad keys 1..9 for the given cells, one after the other. */
    static void keys(int... cells) throws InterruptedException {
        for (int c : cells) {
            press(Canvas.KEY_NUM0 + c);
        }
    }

    static void toMenu() throws Exception {
        p.commandAction(p.cmdMenu, jogo);
        waitShown(p.list);
    }

    @After
    public void backToList() throws Exception {
        if (tela.getCurrent() == jogo) {
            toMenu();
        }
    }

    @Test
    public void j01StartShowsSplashThenModoList() throws Exception {
        assertTrue(firstShown instanceof logo);
        // The phone can paint the splash only once startApp has returned.
        assertTrue(startAppReturnedOnSplash);
        assertTrue("list after " + listAfter + " ms", listAfter > 2000 && listAfter < 6000);
        assertEquals("Modo", p.list.getTitle());
        assertEquals(3, p.list.size());
        assertEquals("Singleplayer", p.list.getString(0));
        assertEquals("Multiplayer", p.list.getString(1));
        assertEquals("Sobre", p.list.getString(2));
        Vector<?> cmds = commands(p.list);
        assertTrue(cmds.contains(p.cmdPlay) && cmds.contains(p.cmdExit));
        assertEquals("Avançar", p.cmdPlay.getLabel());
        assertEquals("Sair", p.cmdExit.getLabel());
    }

    @Test
    public void j01SplashDrawsTheLogoImage() {
        logo l = (logo) firstShown;
        Image img = Image.createImage(l.getWidth(), l.getHeight());
        l.paint(img.getGraphics());
        assertEquals(100, l.img.getWidth());
        assertNotEquals(BLACK, rgb(img, l.x + 50, l.y + 50));
    }

    @Test
    public void j02SingleplayerShowsNotImplementedAlert() throws Exception {
        p.list.setSelectedIndex(0, true);
        p.commandAction(p.cmdPlay, p.list);
        waitFor(() -> tela.getCurrent() instanceof Alert);
        Alert a = (Alert) tela.getCurrent();
        assertEquals("Informação", a.getTitle());
        assertEquals("Função não implementada. Aguarde nova versão.", a.getString());
        tela.setCurrent(p.list);
        waitShown(p.list);
    }

    @Test
    public void j03SobreShowsCreditsAndVoltarGoesBack() throws Exception {
        p.list.setSelectedIndex(2, true);
        p.commandAction(p.cmdPlay, p.list);
        waitShown(p.about);
        assertEquals("Sobre", p.about.getTitle());
        assertTrue(((StringItem) p.about.get(0)).getText().startsWith("Criado por"));
        assertTrue(commands(p.about).contains(p.cmdBack));
        p.commandAction(p.cmdBack, p.about);
        waitShown(p.list);
    }

    @Test
    public void j04WhoStartsByTouchAndKey() throws Exception {
        openGame();
        Image img = paint();
        assertEquals(BLUE, rgb(img, jogo.l1 + jogo.gw / 6, jogo.t2 + jogo.gh / 6));
        assertEquals(WHITE, rgb(img, jogo.l3 + jogo.gw / 6, jogo.t2 + jogo.gh / 6));
        // Outside both boxes, and keys other than 1 and 2, change nothing.
        touch(jogo.l2 + 5, jogo.t2 + 5);
        touch(jogo.l1 + 5, jogo.t1 + 5);
        press(Canvas.KEY_NUM3);
        press(Canvas.KEY_STAR);
        assertTrue(jogo.ask);
        // The white box, key 1 and key 2 choose who places first.
        touch(jogo.l3 + 5, jogo.t2 + 5);
        keys(5);
        assertEquals(2, jogo.matriz[5]);
        toMenu();
        openGame();
        press(Canvas.KEY_NUM1);
        keys(5);
        assertEquals(1, jogo.matriz[5]);
        toMenu();
        openGame();
        press(Canvas.KEY_NUM2);
        keys(5);
        assertEquals(2, jogo.matriz[5]);
    }

    @Test
    public void j05MovesByTouchAlternate() throws Exception {
        blueStarts();
        touch(jogo.l2 + 5, jogo.t2 + 5);
        touch(jogo.l3 + 5, jogo.t3 + 5);
        // Occupied cell, a grid line, outside the board: nothing is placed and the turn stays.
        touch(jogo.l2 + 5, jogo.t2 + 5);
        touch(jogo.l2, jogo.t1 + 5);
        touch(jogo.lmax + 2, jogo.t1 + 5);
        assertEquals(2, jogo.xplay);
        touch(jogo.l1 + 5, jogo.t1 + 5);
        touch(jogo.l2 + 5, jogo.t3 + 5);
        assertArrayEquals(new int[] {0, 1, 0, 0, 0, 1, 0, 0, 2, 2}, jogo.matriz);
    }

    @Test
    public void j06MovesByKeypadRowByRow() throws Exception {
        blueStarts();
        keys(3, 7, 6);
        // A non-digit key, 0 and an occupied cell place nothing.
        press(Canvas.KEY_STAR);
        press(Canvas.KEY_NUM0);
        press(Canvas.KEY_NUM3);
        keys(2);
        assertArrayEquals(new int[] {0, 0, 2, 1, 0, 0, 1, 2, 0, 0}, jogo.matriz);
        // Two keys that come before the first one's paint still take turns.
        keys(8);
        onPhone(() -> {
            jogo.keyPressed(Canvas.KEY_NUM9);
            jogo.keyPressed(Canvas.KEY_NUM5);
        });
        assertArrayEquals(new int[] {0, 0, 2, 1, 0, 1, 1, 2, 1, 2}, jogo.matriz);
    }

    @Test
    public void j07WinDrawsLineThenBackToWhoStarts() throws Exception {
        int win1 = jogo.win1, win2 = jogo.win2;
        blueStarts();
        keys(1, 4, 2, 5, 3);
        assertEquals(win1 + 1, jogo.win1);
        assertArrayEquals(new int[10], jogo.matriz);
        Image img = paint();
        assertEquals(RED, rgb(img, jogo.left + jogo.gw / 2, jogo.top + jogo.gh / 6));
        // Input is ignored until the game is back at "Quem começa?" by itself.
        keys(5);
        assertArrayEquals(new int[10], jogo.matriz);
        waitAsk();
        // White wins the middle column.
        press(Canvas.KEY_NUM2);
        keys(2, 1, 5, 3, 8);
        assertEquals(win2 + 1, jogo.win2);
        waitAsk();
        // Blue's last move completes the top row and the left column: one win.
        press(Canvas.KEY_NUM1);
        keys(2, 5, 3, 6, 4, 8, 7, 9, 1);
        assertEquals(win1 + 2, jogo.win1);
        assertEquals(win2 + 1, jogo.win2);
    }

    @Test
    public void j07DrawCountsVelhaAndDrawsX() throws Exception {
        int velha = jogo.velha;
        blueStarts();
        keys(1, 2, 3, 5, 4, 6, 8, 7, 9);
        assertEquals(velha + 1, jogo.velha);
        Image img = paint();
        assertEquals(RED, rgb(img, jogo.left, jogo.top));
        assertEquals(RED, rgb(img, jogo.left, jogo.tmax));
    }

    @Test
    public void j08InfoShowsResultsVoltarAndZerar() throws Exception {
        blueStarts();
        keys(1, 4);
        p.commandAction(p.cmdInfo, jogo);
        // The game in play is abandoned.
        assertArrayEquals(new int[10], jogo.matriz);
        assertTrue(commands(jogo).contains(p.cmdClear) && !commands(jogo).contains(p.cmdInfo));
        p.commandAction(p.cmdClear, jogo);
        assertEquals(0, jogo.win1 + jogo.win2 + jogo.velha);
        assertTrue(jogo.ask && !jogo.info);
        // One blue win, then Info shows it.
        press(Canvas.KEY_NUM1);
        keys(1, 4, 2, 5, 3);
        waitAsk();
        p.commandAction(p.cmdInfo, jogo);
        Image img = paint();
        assertEquals(0x8E408E, rgb(img, 1, 1));
        assertTrue(shows(img, "Vit. Azul: 1", 20));
        assertTrue(shows(img, "Vit. Branco: 0", 30));
        assertTrue(shows(img, "Velha: 0", 40));
        assertTrue(shows(img, "Num. de partidas: 1", 50));
        // Voltar: back at "Quem começa?", the counters kept.
        p.commandAction(p.cmdBack2, jogo);
        assertTrue(commands(jogo).contains(p.cmdInfo) && !commands(jogo).contains(p.cmdBack2));
        img = paint();
        assertEquals(BLUE, rgb(img, jogo.l1 + jogo.gw / 6, jogo.t2 + jogo.gh / 6));
        assertEquals(1, jogo.win1);
    }

    @Test
    public void j09MenuResetsTheGame() throws Exception {
        blueStarts();
        keys(1, 2);
        toMenu();
        assertArrayEquals(new int[10], jogo.matriz);
        openGame();
        assertEquals(0, jogo.xplay);
    }

    @Test
    public void j10SairDestroysTheMidlet() throws Exception {
        p.commandAction(p.cmdExit, p.list);
        waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof Launcher);
        assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Launcher);
    }
}
