/*
 * Unchecked exception thrown by Figure and Animation for out-of-range frame numbers and for
 * unknown or duplicate names.
 */
package ascii.figure;

public class FigureException extends RuntimeException
{
	public FigureException(String message) {
		super(message);
	}
}
