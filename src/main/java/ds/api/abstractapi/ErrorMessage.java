package ds.api.abstractapi;

/**
 * The text of a reported error.
 */
public record ErrorMessage(String text) {
}
