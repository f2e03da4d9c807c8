/*
 * Checked exception holding a message, or the message copied from a cause.
 */
package unnamed;

public final class GameException extends Exception {

    public GameException(String message) {
        super(message);
    }

    public GameException(Throwable cause) {
        super(cause.getMessage());
    }
}
