package ds.api.abstractapi;

/**
 * The system an error comes from.
 */
public record SystemSource(String name) {
}
