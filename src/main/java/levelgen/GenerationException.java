/*
 * Unchecked exception for level-generation failures, built from a message or a cause.
 */
package levelgen;

public class GenerationException extends RuntimeException{
    public GenerationException(Exception ex) {
        super(ex);
    }

    public GenerationException(String msg) {
        super(msg);
    }
}
