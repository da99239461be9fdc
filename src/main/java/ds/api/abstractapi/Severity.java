package ds.api.abstractapi;

/**
 * How serious a reported error is.
 */
public record Severity(String name) {
}
