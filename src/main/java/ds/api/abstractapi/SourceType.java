package ds.api.abstractapi;

/**
 * The kind of part within the system that reports an error.
 */
public record SourceType(String name) {
}
