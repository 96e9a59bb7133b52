/*
 * Shows the logo canvas at launch, then after 2.5 s a list of three modes. commandAction handles
 * every command: the second entry opens the cv game canvas, the third an about form, and the
 * game's commands switch to and from the tally screen, zero the scores or return to the list. Game
 * state changes are made by writing cv's fields and calling repaint.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

public class prog extends MIDlet implements CommandListener, Runnable {

    cv jogo = new cv();
    logo logo = new logo();
    Display tela;
    List list;
    Form about;
    StringItem about_txt;
    /**
     * The two Voltar commands act differently: cmdBack leaves the about form for the list,
     * cmdBack2 leaves the tally screen for the game.
     */
    Command cmdExit, cmdBack, cmdPlay, cmdMenu, cmdInfo, cmdBack2, cmdClear;
    Thread time;
    boolean started;

    public prog() {
        jogo.setCommandListener(this);
        tela = Display.getDisplay(this);
        this.time = new Thread(this);

        list = new List("Modo", List.IMPLICIT);
        about = new Form("Sobre");



        list.append("Singleplayer", null);
        list.append("Multiplayer", null);
        list.append("Sobre", null);
        cmdPlay = new Command("Avançar", Command.ITEM, 0);
        cmdBack = new Command("Voltar", Command.ITEM, 0);
        cmdExit = new Command("Sair", Command.ITEM, 1);
        cmdInfo = new Command("Info", Command.ITEM, 0);
        cmdMenu = new Command("Menu", Command.ITEM, 1);
        cmdBack2 = new Command("Voltar", Command.ITEM, 1);
        cmdClear = new Command("Zerar", Command.ITEM, 0);
        about_txt = new StringItem("", "Criado por Joao Silva."
                + "\nEstudio-Exemplo ®"
                + "\ncontato@mail.example"
                + "\nTodos os direitos reservados 2012©");

        about.append(about_txt);
        about.addCommand(cmdBack);
        about.setCommandListener(this);

        list.addCommand(cmdPlay);
        list.addCommand(cmdExit);
        jogo.addCommand(cmdMenu);
        jogo.addCommand(cmdInfo);
        list.setCommandListener(this);

    }

    public void commandAction(Command cmd, Displayable dl) {
        if (cmd == cmdPlay) {
            // Index 0 only shows an alert, after which the display returns to the list; index 1
            // opens the game and index 2 the about form.
            switch (list.getSelectedIndex()) {
                case 0: {
                    Alert alerta = new Alert("Informação", "Função não implementada. Aguarde nova versão.", null, AlertType.INFO);
                    tela.setCurrent(alerta);
                    break;
                }
                case 1: {
                    tela.setCurrent(jogo);
                    break;
                }

                case 2: {
                    tela.setCurrent(about);
                    break;
                }
            }//fim do switch
        }//fim do if cmdPlay
        if (cmd == cmdBack) {
            tela.setCurrent(list);
        }
        if (cmd == cmdExit) {
            this.destroyApp(true);
        }
        // Opening the tally screen also discards the game in progress, so leaving it lands on the
        // start screen.
        if (cmd == cmdInfo) {
            jogo.removeCommand(cmdInfo);
            jogo.removeCommand(cmdMenu);
            jogo.addCommand(cmdBack2);
            jogo.addCommand(cmdClear);
            jogo.info = true;


            //Restaura todas as variaveis para iniciar um novo jogo
            jogo.wined = 0;
            jogo.win = false;
            jogo.started = false;
            jogo.ask = true;
            jogo.chc = 0;
            jogo.xplay = 0;
            for (int ct = 0; ct < jogo.matriz.length; ct++) {
                jogo.matriz[ct] = 0;
            }
            jogo.repaint();

        }//fim do If cmdInfo

        // info false with ask still true from cmdInfo brings back the start screen; started false
        // makes paint clear the tally first.
        if (cmd == cmdBack2) {
            jogo.removeCommand(cmdBack2);
            jogo.removeCommand(cmdClear);
            jogo.addCommand(cmdMenu);
            jogo.addCommand(cmdInfo);
            jogo.info = false;
            jogo.started = false;
            jogo.repaint();
        }

        // Same as cmdBack2, but also zeroes the three tallies.
        if (cmd == cmdClear) {
            jogo.removeCommand(cmdClear);
            jogo.removeCommand(cmdBack2);
            jogo.addCommand(cmdMenu);
            jogo.addCommand(cmdInfo);
            jogo.info = false;
            jogo.started = false;
            jogo.win1 = 0;
            jogo.win2 = 0;
            jogo.velha = 0;
            jogo.repaint();
        }

        // Leaving for the list resets the game, so reopening it starts at the start screen.
        if (cmd == cmdMenu) {
            tela.setCurrent(list);
            jogo.wined = 0;
            jogo.win = false;
            jogo.started = false;
            jogo.ask = true;
            jogo.chc = 0;
            jogo.xplay = 0;
            for (int ct = 0; ct < jogo.matriz.length; ct++) {
                jogo.matriz[ct] = 0;
            }
            jogo.addCommand(cmdInfo);
            jogo.repaint();
        }
    }//fim do commandAction

    public void startApp() {
        // startApp can run again after pauseApp; the flag keeps the splash and the thread to one
        // start, since a Thread can be started only once.
        if (!started) {
            tela.setCurrent(logo);
            // The time thread shows the list, so startApp returns and the splash gets painted.
            this.time.start();
            started = true;
        }
    }

    /**
     * Runs on the time thread: keeps the splash for 2.5 s, then shows the list.
     */
    public void run() {
        try {
            // sleep is static; here the calling thread is the time thread.
            this.time.sleep(2500);
        } catch (Exception erro) {
        }
        tela.setCurrent(list);
    }

    public void pauseApp() {

    }

    /**
     * cmdExit calls this directly, ending the MIDlet.
     */
    public void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }
}
