// Plain stand-in for the RePast 3 toolkit (the host of this model), written from this project's calls.
package uchicago.src.sim.gui;

/** An agent that can draw itself in the cell at (getX(), getY()). */
public interface Drawable {
    void draw(SimGraphics g);

    int getX();

    int getY();
}
