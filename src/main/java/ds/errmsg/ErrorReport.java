package ds.errmsg;

import ds.api.abstractapi.ErrorMessage;
import ds.api.abstractapi.Severity;
import ds.api.abstractapi.SourceType;
import ds.api.abstractapi.SystemSource;

/**
 * An error reported through ExceptionHandler.reportError; its message tells the error's text and
 * where it came from.
 */
public final class ErrorReport extends Exception {
    public ErrorReport(SystemSource aSystemSource, SourceType aSourceType, Severity aSeverity, ErrorMessage aMessage) {
        super(aSeverity.name() + " from " + aSystemSource.name() + " (" + aSourceType.name() + "): " + aMessage.text());
    }
}
