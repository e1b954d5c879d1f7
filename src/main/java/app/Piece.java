package app;

import javax.microedition.lcdui.Image;

/** One block on the board: its sprite, where the sprite is drawn and the cell that holds its code. */
public final class Piece {
    public Image image;
    public int x;
    public int y;
    public int row;
    public int col;
    public boolean hidden;

    /** Constructs a new Piece object with the sprite of its code. */
    public Piece(BoardCanvas canvas, int x, int y, int row, int col, int code, boolean visible) {
	image = Images.pieceImages[code];
	this.x = x;
	this.y = y;
	this.row = row;
	this.col = col;
	hidden = !visible;
    }
}
