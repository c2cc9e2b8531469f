// Plain stand-in for the RePast 3 toolkit (the host of this model), written from this project's calls.
package uchicago.src.sim.gui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

/** Draws on a java.awt.Graphics within one cell. */
public class SimGraphics {
    private final Graphics graphics;
    private final Rectangle cell;

    public SimGraphics(Graphics graphics, Rectangle cell) {
        this.graphics = graphics;
        this.cell = cell;
    }

    public void drawFastRoundRect(Color color) {
        graphics.setColor(color);
        graphics.fillRoundRect(cell.x, cell.y, cell.width, cell.height, cell.width / 2, cell.height / 2);
    }
}
