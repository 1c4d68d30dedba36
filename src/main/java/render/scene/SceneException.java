/*
 * Unchecked exception that SceneNode throws when a child is added twice or removed while absent.
 */
package render.scene;

public class SceneException extends RuntimeException {
    public SceneException(String message) {
        super(message);
    }
}
