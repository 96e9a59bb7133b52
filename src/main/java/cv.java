/*
 * Runs a two-player tic-tac-toe game on an MIDP canvas. A start screen picks which colour moves
 * first, then touches or keypad digits place blue and white balls on a 3x3 grid, and a tally
 * screen shows scores. Input goes through verificaPosicao, which records the move in matriz.
 * verificaGanho then sets wined and line, and paint draws the ball and any result and clears the
 * board. The run thread polls win and, after a result, returns to the start screen; prog also
 * writes these shared fields directly.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class cv extends Canvas implements Runnable {

    /**
     * Pixel geometry fixed at construction: gw and gh are 90% of the canvas, left and top a 5%
     * margin, lgtball the ball diameter, blft and btop a ball's top-left corner per column and
     * row, and px, py the corner of the ball paint draws next (0 when none).
     */
    int gw, gh, left, top, lgtball, px, py, blft1, blft2, blft3, btop1, btop2, btop3;
    /**
     * l1 to l3 and t1 to t3 are the column and row start edges, lmax and tmax the grid's far
     * edges; chc cycles 0, 1, 2 to pick the turn and paint's colour, and user is the value stored
     * for the current move.
     */
    int l1, l2, l3, t1, t2, t3, lmax, tmax, chc, user;
    /**
     * matriz holds cells 1 to 9 row by row with 0 for empty; wined is 0 while playing, 1 or 2 for
     * the winning value, 3 for a full board with no line; xplay counts moves this game; win1, win2
     * and velha tally across games.
     */
    int matriz[], wined, xplay, win1, win2, velha, ctplay, line;
    /**
     * started false makes paint clear to black once; win tells run a result was drawn; ask selects
     * the start screen; info, set by prog, takes priority over ask.
     */
    boolean started, win, ask, info;
    Thread time = new Thread(this);

    /**
     * For a 240x320 canvas: gw 216, gh 288, left 12, top 16, lgtball 70*(72-12)/100 = 42, blft1
     * 12+(72-42)/2 = 27, blft2 99, blft3 171, btop1 16+(96-42)/2 = 43, btop2 139, btop3 235, so
     * each ball sits centred in its cell.
     */
    public cv() {
        this.time.start();
        ask = true;
        matriz = new int[10];
        wined = 0;
        chc = 0;
        gw = 90 * this.getWidth() / 100;
        gh = 90 * this.getHeight() / 100;
        left = 5 * this.getWidth() / 100;
        top = 5 * this.getHeight() / 100;
        lgtball = 70 * (gw / 3 - left) / 100;
        blft1 = left + (((left + gw / 3) - left) - lgtball) / 2;
        // Each later column adds one third of gw to the previous ball offset; btop2 and btop3 do
        // the same for rows.
        blft2 = left + gw / 3 + (blft1 - left);
        blft3 = left + gw / 3 + (blft2 - left);
        btop1 = ((top + gh / 3) - top - lgtball) / 2 + top;
        btop2 = top + gh / 3 + (btop1 - top);
        btop3 = top + gh / 3 + (btop2 - top);
        l1 = left;
        l2 = left + gw / 3;
        l3 = left + gw / 3 + gw / 3;
        t1 = top;
        t2 = top + gh / 3;
        t3 = top + gh / 3 + gh / 3;
        lmax = left + gw;
        tmax = top + gh;
    }

    /**
     * On the board only the grid and the newest ball at px, py are drawn; earlier balls are not
     * redrawn here, and the screen is cleared only while started is false.
     */
    public void paint(Graphics g) {
        // The screen switches in this class and in prog set started false first, so a new screen
        // starts from black.
        if (!started) {
            g.setColor(0);
            g.fillRect(0, 0, this.getWidth(), this.getHeight());
            started = true;
        }
        if (info) {
            g.setColor(0);
            g.fillRect(0, 0, this.getWidth(), this.getHeight());
            g.setColor(142, 64, 142);
            g.fillRect(0, 0, this.getWidth(), 10 * gh / 100);
            g.setColor(0, 0, 255);
            g.drawString("Resultado", 10, 1 * gh / 100, 0);
            g.setColor(255, 255, 255);
            g.drawString("Vit. Azul: " + win1, 10, 20 * gh / 100, 0);
            g.drawString("Vit. Branco: " + win2, 10, 30 * gh / 100, 0);
            g.drawString("Velha: " + velha, 10, 40 * gh / 100, 0);
            g.drawString("Num. de partidas: " + (win1 + win2 + velha), 10, 50 * gh / 100, 0);
        } else if (ask) {
            g.setColor(0);
            g.fillRect(0, 0, this.getWidth(), this.getHeight());
            g.setColor(142, 64, 142);
            g.fillRect(0, 0, this.getWidth(), 10 * gh / 100);
            g.setColor(0, 0, 255);
            g.drawString("Quem começa?", 10, 1 * gh / 100, 0);
            // The left box is the blue choice and the right one the white choice; their areas
            // match the middle-row hit tests in pointerPressed.
            g.fillRoundRect(left, top + gh / 3, gw / 3, gh / 3, 30, 30);
            g.setColor(255, 255, 255);
            g.fillRoundRect(left + (gw / 3 * 2), top + gh / 3, gw / 3, gh / 3, 30, 30);
            g.setColor(0);
            g.drawRect(left, top + gh / 3, gw, gh / 3);
            // Zeroing px and py marks that no ball is pending, so the board's first paint draws
            // none.
            px = 0;
            py = 0;
        } else {
            // The white outer, middle-row and middle-column boxes give the grid lines; the black
            // outer box then hides the border, leaving the four inner lines.
            g.setColor(255, 255, 255);
            g.drawRect(left, top, gw, gh);
            g.drawRect(left, top + gh / 3, gw, gh / 3);
            g.drawRect(left + gw / 3, top, gw / 3, gh);
            g.setColor(0);
            g.drawRect(left, top, gw, gh);
            if (px == 0 || py == 0);
            else {

                // chc 1 follows a move made at chc 0 (user 1, blue); chc 2 follows one at chc 1
                // (user 2, white) and wraps to 0 here, so this paint must run before the next move
                // for turns to alternate.
                switch (chc) {
                    case 1: {
                        g.setColor(0, 0, 255);
                        g.fillArc(px, py, lgtball, lgtball, 0, 360);
                        break;
                    }
                    case 2: {

                        g.setColor(255, 255, 255);
                        g.fillArc(px, py, lgtball, lgtball, 0, 360);
                        chc = 0;
                        break;
                    }
                }
                //fim do switch            
            }
            //fim do else de px==0||py==0          
            if (wined != 0) {
                win = true;
                if (wined != 3) {
                    g.setColor(255, 0, 0);
                    switch (line) {
                        case 1: {
                            g.drawLine(left, top + gh / 6, lmax, top + gh / 6);
                            break;
                        }
                        case 2: {
                            g.drawLine(left, top + gh / 6 * 3, lmax, top + gh / 6 * 3);
                            break;
                        }
                        case 3: {
                            g.drawLine(left, top + gh / 6 * 5, lmax, top + gh / 6 * 5);
                            break;
                        }
                        case 4: {
                            g.drawLine(left + gw / 6, top, left + gw / 6, tmax);
                            break;
                        }
                        case 5: {
                            g.drawLine(left + gw / 6 * 3, top, left + gw / 6 * 3, tmax);
                            break;
                        }
                        case 6: {
                            g.drawLine(left + gw / 6 * 5, top, left + gw / 6 * 5, tmax);
                            break;
                        }
                        case 7: {
                            g.drawLine(left, top, lmax, tmax);
                            break;
                        }
                        case 8: {
                            g.drawLine(left, tmax, lmax, top);
                            break;
                        }
                    }//fim do switch
                } else {
                    g.setColor(255, 0, 0);
                    g.drawLine(left, top, lmax, tmax);
                    g.drawLine(left, tmax, lmax, top);
                }
                // wined itself stays set until run clears it, and input is ignored while it is
                // nonzero.
                chc = 0;
                xplay = 0;
                for (int ct = 0; ct < matriz.length; ct++) {
                    matriz[ct] = 0;
                }
            }//fim do wined!=0            
        }//fim do else ask  
    }//fim PaintMethod

    /**
     * Polls every 200 ms; after a result it waits 800 ms more so the result stays visible, then
     * returns to the start screen with a full clear.
     */
    public void run() {
        while (this.time != null) {
            try {
                this.time.sleep(200);
            } catch (Exception erro) {
            }

            //Etapa de execuçao comandos com Thread
            if (win) {
                try {
                    this.time.sleep(800);
                } catch (Exception erro) {
                }
                // Clearing wined reopens input, since pointerPressed and keyPressed only pass
                // moves on while it is 0.
                wined = 0;
                win = false;
                started = false;
                ask = true;
                repaint();
            }//fim_do_win

        }//fim_do_while            
    }//fim_método_run

    //Analise da tela do celular
    public void pointerPressed(int x, int y) {
        // On the start screen a touch in the left box makes blue (chc 0) move first and one in the
        // right box white (chc 1); other touches do nothing.
        if (ask) {
            if (x > l1 && x < l2 && y > t2 && y < t3) {
                chc = 0;
                ask = false;
                started = false;
                repaint();
            }
            if (x > l3 && x < lmax && y > t2 && y < t3) {
                chc = 1;
                ask = false;
                started = false;
                repaint();
            }
        }//fim_do_if              
        else {
            if (wined == 0) {
                verificaPosicao(true, x, y, 0);
            }
        }
    }

//Analise do teclado
    public void keyPressed(int kc) {
        // Only key names that parse as integers count; key 1 picks blue first and 2 white first,
        // like the left and right boxes.
        if (ask) {
            try {
                kc = Integer.parseInt(this.getKeyName(kc));
            } catch (NumberFormatException erro) {
                return;
            }
            switch (kc) {
                case 1: {
                    chc = 0;
                    ask = false;
                    started = false;
                    repaint();
                    break;
                }
                case 2: {
                    chc = 1;
                    ask = false;
                    started = false;
                    repaint();
                    break;
                }
            }
        }//fim do if    
        else {
            // The raw key code is passed on; verificaPosicao parses its name again.
            if (wined == 0) {
                verificaPosicao(false, 0, 0, kc);
            }
        }
    }//Fim do KeyPress

//Analise de posicao do toque com variacao para x e y, ou diferenciação para cada tecla do teclado
    public void verificaPosicao(boolean toque, int x, int y, int kc) {
        // serviceRepaints after each move lets paint wrap chc from 2 back to 0 before the next
        // move, so chc is 0 or 1 here.
        if (chc == 0) {
            user = 1;
        }
        if (chc == 1) {
            user = 2;
        }

        // toque=true means a touch at x,y; otherwise a keypad digit picks the cell. Occupied cells
        // are ignored. A move bumps xplay and chc, sets the ball position and stores user.
        if (toque) {
            //Aqui temos a primeira linha horizontal
            if (x > l1 && x < l2 && y > t1 && y < t2 && matriz[1] == 0) {
                xplay++;
                chc++;
                px = blft1;
                py = btop1;
                matriz[1] = user;
            }
            // Columns are split at l1, l2, l3, lmax and rows at t1, t2, t3, tmax, all strictly, so
            // a touch on a grid line takes no cell. E.g. at 240x320, x 120, y 60 is in column 2
            // (84 to 156) and row 1 (16 to 112): cell 2.
            if (x > l2 && x < l3 && y > t1 && y < t2 && matriz[2] == 0) {
                xplay++;
                chc++;
                px = blft2;
                py = btop1;
                matriz[2] = user;
            }
            if (x > l3 && x < lmax && y > t1 && y < t2 && matriz[3] == 0) {
                xplay++;
                chc++;
                px = blft3;
                py = btop1;
                matriz[3] = user;
            }
            //aqui temos a segunda linha horizontal	
            if (x > l1 && x < l2 && y > t2 && y < t3 && matriz[4] == 0) {
                xplay++;
                chc++;
                px = blft1;
                py = btop2;
                matriz[4] = user;
            }
            if (x > l2 && x < l3 && y > t2 && y < t3 && matriz[5] == 0) {
                xplay++;
                chc++;
                px = blft2;
                py = btop2;
                matriz[5] = user;
            }
            if (x > l3 && x < lmax && y > t2 && y < t3 && matriz[6] == 0) {
                xplay++;
                chc++;
                px = blft3;
                py = btop2;
                matriz[6] = user;
            }

            //aqui temos a terceira linha horizontal	   
            if (x > l1 && x < l2 && y > t3 && y < tmax && matriz[7] == 0) {
                xplay++;
                chc++;
                px = blft1;
                py = btop3;
                matriz[7] = user;
            }
            if (x > l2 && x < l3 && y > t3 && y < tmax && matriz[8] == 0) {
                xplay++;
                chc++;
                px = blft2;
                py = btop3;
                matriz[8] = user;
            }
            if (x > l3 && x < lmax && y > t3 && y < tmax && matriz[9] == 0) {
                xplay++;
                chc++;
                px = blft3;
                py = btop3;
                matriz[9] = user;
            }
            // repaint only queues a paint. verificaGanho runs first, so the paint sees wined and
            // draws the result; serviceRepaints paints before the next input, as turns need it.
            repaint();
            verificaGanho();
            serviceRepaints();
        }//fim_do_if  

        else {

            try {
                kc = Integer.parseInt(this.getKeyName(kc));
            } catch (NumberFormatException erro) {
                return;
            }

            // Keypad digits map straight to cells, 1 to 3 top row, 4 to 6 middle, 7 to 9 bottom;
            // other numbers such as 0 take nothing.
            switch (kc) {
                case 1: {
                    //Aqui temos a primeira linha horizontal
                    if (matriz[1] == 0) {
                        xplay++;
                        chc++;
                        px = blft1;
                        py = btop1;
                        matriz[1] = user;
                    }
                    break;
                    //fim do case 1   
                }
                case 2: {
                    if (matriz[2] == 0) {
                        xplay++;
                        chc++;
                        px = blft2;
                        py = btop1;
                        matriz[2] = user;
                    }
                    break;
                    //fim do case 2	   
                }
                case 3: {
                    if (matriz[3] == 0) {
                        xplay++;
                        chc++;
                        px = blft3;
                        py = btop1;
                        matriz[3] = user;
                    }
                    break;
                    //fim do case 3	   
                }
                //aqui temos a segunda linha horizontal	
                case 4: {
                    if (matriz[4] == 0) {
                        xplay++;
                        chc++;
                        px = blft1;
                        py = btop2;
                        matriz[4] = user;
                    }
                    break;
                    //fim do case 4 
                }
                case 5: {
                    if (matriz[5] == 0) {
                        xplay++;
                        chc++;
                        px = blft2;
                        py = btop2;
                        matriz[5] = user;
                    }
                    break;
                    //fim do case 5	   
                }
                case 6: {
                    if (matriz[6] == 0) {
                        xplay++;
                        chc++;
                        px = blft3;
                        py = btop2;
                        matriz[6] = user;
                    }
                    break;
                    //fim do case 6			   
                }
                //aqui temos a terceira linha horizontal	  
                case 7: {
                    if (matriz[7] == 0) {
                        xplay++;
                        chc++;
                        px = blft1;
                        py = btop3;
                        matriz[7] = user;
                    }
                    break;
                    //fim do case 7 
                }
                case 8: {
                    if (matriz[8] == 0) {
                        xplay++;
                        chc++;
                        px = blft2;
                        py = btop3;
                        matriz[8] = user;
                    }
                    break;
                    //fim do case 8	   
                }
                case 9: {
                    if (matriz[9] == 0) {
                        xplay++;
                        chc++;
                        px = blft3;
                        py = btop3;
                        matriz[9] = user;
                    }
                    break;
                    //fim do case 9		   
                }
            }//Fim do Switch	    
            // This also runs when the key took no cell; the board is then unchanged, so
            // verificaGanho finds nothing new.
            repaint();
            verificaGanho();
            serviceRepaints();
        }
    }//fim do verificaPosicao

    /**
     * Tests all eight lines for both colours, independently; if several match, the last one sets
     * line, and the winner's counter goes up once.
     */
    public void verificaGanho() {
        //VITORIA AZUL
        //ganhou em linha tipo 1
        if (matriz[1] == 1 && matriz[2] == 1 && matriz[3] == 1) {
            wined = 1;
            line = 1;
        }
        //ganhou em linha tipo 2
        if (matriz[4] == 1 && matriz[5] == 1 && matriz[6] == 1) {
            wined = 1;
            line = 2;
        }
        //ganhou em linha tipo 3
        if (matriz[7] == 1 && matriz[8] == 1 && matriz[9] == 1) {
            wined = 1;
            line = 3;
        }
        //ganhou em linha tipo 4
        if (matriz[1] == 1 && matriz[4] == 1 && matriz[7] == 1) {
            wined = 1;
            line = 4;
        }
        //ganhou em linha tipo 5
        if (matriz[2] == 1 && matriz[5] == 1 && matriz[8] == 1) {
            wined = 1;
            line = 5;
        }
        //ganhou em linha tipo 6
        if (matriz[3] == 1 && matriz[6] == 1 && matriz[9] == 1) {
            wined = 1;
            line = 6;
        }
        //ganhou em linha tipo 7
        if (matriz[1] == 1 && matriz[5] == 1 && matriz[9] == 1) {
            wined = 1;
            line = 7;
        }
        //ganhou em linha tipo 8
        if (matriz[3] == 1 && matriz[5] == 1 && matriz[7] == 1) {
            wined = 1;
            line = 8;
        }
        //VITORIA BRANCO
        //ganhou em linha tipo 1
        if (matriz[1] == 2 && matriz[2] == 2 && matriz[3] == 2) {
            // Moves are taken only while wined is 0, so the board had no line before this move and
            // only the mover's value can form one now.
            wined = 2;
            line = 1;
        }
        //ganhou em linha tipo 2
        if (matriz[4] == 2 && matriz[5] == 2 && matriz[6] == 2) {
            wined = 2;
            line = 2;
        }
        //ganhou em linha tipo 3
        if (matriz[7] == 2 && matriz[8] == 2 && matriz[9] == 2) {
            wined = 2;
            line = 3;
        }
        //ganhou em linha tipo 4
        if (matriz[1] == 2 && matriz[4] == 2 && matriz[7] == 2) {
            wined = 2;
            line = 4;
        }
        //ganhou em linha tipo 5
        if (matriz[2] == 2 && matriz[5] == 2 && matriz[8] == 2) {
            wined = 2;
            line = 5;
        }
        //ganhou em linha tipo 6
        if (matriz[3] == 2 && matriz[6] == 2 && matriz[9] == 2) {
            wined = 2;
            line = 6;
        }
        //ganhou em linha tipo 7
        if (matriz[1] == 2 && matriz[5] == 2 && matriz[9] == 2) {
            wined = 2;
            line = 7;
        }
        //ganhou em linha tipo 8
        if (matriz[3] == 2 && matriz[5] == 2 && matriz[7] == 2) {
            wined = 2;
            line = 8;
        }
        // One game counts one win, even when its last move completes two lines.
        if (wined == 1) {
            win1++;
        }
        if (wined == 2) {
            win2++;
        }
        // A last move that fills the board and completes a line is checked above first, so it
        // counts as a win, not velha.
        if (xplay == 9 && wined == 0) {
            wined = 3;
            velha++;
        }
    }//fim do verificaGanho

}//fim da classe
