/*
 * Holds a weighted text grid and a left-right flipped copy that is built once in the constructor
 * when mirroring is requested; otherwise getMirrored returns the very same grid instance as
 * getShape.
 */
package levelgen;

import ascii.figure.Cell;
import ascii.figure.TextGrid;

public class MirroredShape {
    private final TextGrid shape;
    private final double weight;
    private final TextGrid mirroredShape;

    public MirroredShape(final TextGrid shape, final double weight, final boolean isMirrored) {
        this.shape = shape;
        this.weight = weight;

        if (isMirrored) {
            final int width = shape.getRowCount();
            final int height = shape.getColumnCount();
            mirroredShape = new TextGrid(width, height, (char) 0);
            for (int i = 0; i < width; i++) {
                for (int j = 0; j < height; j++) {
                    // Each row is copied in reverse column order: with 5 columns, column 0 takes
                    // column 4 and column 2 stays put.
                    mirroredShape.setCell(i, j, 
                            new Cell(this.shape.getCell(i, (height - 1) - j, false), true));
                }
            }
        } else {
            mirroredShape = shape;
        }
    }

    public TextGrid getShape() {
        return shape;
    }

    public double getWeight() {
        return weight;
    }

    public TextGrid getMirrored() {
        return mirroredShape;
    }
}
