/*
 * Holds one character and a color, together with the character's counterpart from a small table of
 * bracket pairs, so the cell can be shown reversed. Cells compare and hash by character,
 * counterpart and color.
 */
package ascii.figure;

public class Cell
{
	public enum Color {
		LightGray, Black,
		Red, Green, Blue,
		Yellow, Cyan, Magenta,
		White, Gray, 
		LightRed, LightGreen, LightBlue, LightYellow, LightCyan, LightMagenta
	}
	private static final String[] bracketPairs = {"()", "[]", "{}", "/\\", "<>"}; 


	private Character character;
	private Character pairedCharacter;
	private Color color = Color.LightGray;



	//find and return character,whose a pair of given char 
	private static Character pairOf(Character character) {
		// Characters outside the table pair with themselves: 'a' gives 'a', '(' gives ')', and '\'
		// gives '/'.
		for(String brackets : bracketPairs) {
			if(brackets.charAt(0) == character) 
				return brackets.charAt(1);

			if(brackets.charAt(1) == character)
				return brackets.charAt(0);
		}

		return character;
	}



	public Cell(Character character) {
		this.character = character;
		pairedCharacter = pairOf(character);
	}

	public Cell(Character character, Color color) {
		this.character = character;
		pairedCharacter = pairOf(character);
		this.color = color;
	}

	/**
	 * With reversed set, the two characters trade places, so a reversed copy of a '(' cell holds
	 * ')' with counterpart '('.
	 */
	public Cell(Cell cell, boolean reversed) {
		character = cell.getCharacter(reversed);

		pairedCharacter = cell.getCharacter(!reversed);
		color = cell.getColor();
	}

	public Character getCharacter(boolean reversed) {
		return reversed ? pairedCharacter : character;
	}

	public Color getColor() {
		return color;
	}

	public void setCharacter(char character) {
		this.character = character;
		pairedCharacter = pairOf(character);
	}

	public void setColor(Color color) {
		this.color = color;
	}

	/**
	 * This overrides the counterpart from the table until setCharacter recomputes it.
	 */
	public void setPairedCharacter(char pairedCharacter) {
		this.pairedCharacter = pairedCharacter;
	}


	@Override
	public boolean equals(Object obj)
	{
		if((obj instanceof Cell)) {
			Cell cell = (Cell) obj;

			return character.equals(cell.character)
				&& pairedCharacter.equals(cell.pairedCharacter)
				&& color.equals(cell.color);
		}
		else return false;
	}


	@Override
	public int hashCode() {
		// The hash uses the same three fields as equals, so equal cells hash alike.
		return character.hashCode()
			^ (pairedCharacter.hashCode() << 1)
			^ (color.hashCode() << 2);
	}
}
