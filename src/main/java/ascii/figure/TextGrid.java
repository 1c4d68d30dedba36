/*
 * Wraps a Grid of Cells together with one overall color that Figure sets on the frame being shown.
 * Constructors fill the grid from a repeated character or cell, from a string laid out as one row,
 * or from another TextGrid. getCell can read the second coordinate from the far end to show the
 * grid reversed. Equality and hashing cover both the cells and the overall color.
 */
package ascii.figure;

import grid.Grid;

public class TextGrid
{
	private final Grid<Cell> grid;
	private Cell.Color color;

	public TextGrid(int col, int row, char fillingChar) {
		grid = new Grid(col, row);

		for(int x = 0; x < col; x++) {
			for(int y = 0; y < row; y++)
				grid.set(x, y, new Cell(fillingChar));
		}
	}

	public TextGrid(int col, int row, Cell fillingCell) {
		grid = new Grid(col, row);

		for(int x = 0; x < col; x++) {
			for(int y = 0; y < row; y++)
				grid.set(x, y, new Cell(fillingCell.getCharacter(false), fillingCell.getColor()));
		}
	}

	public TextGrid(String text) {
		// Text becomes a single row with one character per column, so "ab" gives 1 row and
		// 2 columns.
		grid = new Grid(1, text.length());

		for(int i = 0; i < text.length(); i++)
			grid.set(0, i, new Cell(Character.valueOf(text.charAt(i))));
	}

	public TextGrid(String text, Cell.Color color) {
		grid = new Grid(1, text.length());

		for(int i = 0; i < text.length(); i++) {
			// Each cell gets the given color, while the grid's overall color stays unset.
			Cell cell = new Cell(Character.valueOf(text.charAt(i)));
			cell.setColor(color);
			grid.set(0, i, cell);
		}
	}

	public TextGrid(TextGrid textGrid) {
		grid = new Grid(textGrid.getRowCount(), textGrid.getColumnCount());

		for(int x = 0; x < textGrid.getRowCount(); x++){
			for(int y = 0; y < textGrid.getColumnCount(); y++) {
				Cell cell = textGrid.getCell(x, y, false);

				// Empty positions stay empty. Copied cells take their counterpart from the table
				// again, so any counterpart set by hand is lost.
				if(cell != null)
					setCell(x, y, new Cell(cell.getCharacter(false), cell.getColor()));
			}
		}
	}

	public Cell getCell(int x, int y, boolean reversed) {
		// With 5 columns, y 0 reads position 4 and y 4 reads position 0.
		if(reversed)
			y = grid.getColumnCount() - 1 - y; //if reversed, grid Y turns upside down 

		return grid.get(x, y);
	}


	public int getColumnCount() {
		return grid.getColumnCount();
	}

	public Cell.Color getColor() {
		return color;
	}

	public int getRowCount() {
		return grid.getRowCount();
	}

	public void setCell(int x,int y, Cell cell) {
		grid.set(x, y, cell);
	}

	public void setColor(Cell.Color color) {
		this.color = color;
	}


	@Override
	public boolean equals(Object obj)
	{
		if((obj instanceof TextGrid)) {
			TextGrid grid = (TextGrid) obj;

			// Two grids with no overall color still compare equal.
			return this.grid.equals(grid.grid) && color == grid.color;
		}
		else return false;
	}


	@Override
	public int hashCode()
	{
		int code = grid.hashCode();
		// A null color adds 0, so it hashes the same as a color with ordinal 0.
		code ^= (color == null ? 0 : color.ordinal());
		return code;
	}
}
