/*
 * Checks that ExceptionHandler passes exceptions, texts and error reports to its static plugin in
 * call order. Exceptions and reports arrive as code 4 with the exception as payload, and texts as
 * code 8 with the text as payload. The first call checks that printMessage also works while no
 * plugin is set.
 */
package ds.errmsg;

import static org.junit.jupiter.api.Assertions.*;

import ds.api.abstractapi.ErrorMessage;
import ds.api.abstractapi.Severity;
import ds.api.abstractapi.SourceType;
import ds.api.abstractapi.SystemSource;
import ds.plugin.PluginMessage;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ExceptionHandlerTest {
    @AfterEach
    void removePlugin() {
        // plugin is static, so it is cleared after each test and later tests start without it.
        ExceptionHandler.plugin = null;
    }

    @Test
    void exceptionsMessagesAndReportsReachThePlugin() {
        ExceptionHandler.printMessage("dropped while no plugin is set");
        List<PluginMessage> received = new ArrayList<>();
        // received::add satisfies PluginListener because handle takes one PluginMessage.
        ExceptionHandler.plugin = received::add;

        Exception failure = new IllegalStateException("disk full");
        ExceptionHandler.printException(failure);
        ExceptionHandler.printMessage("scan started");
        ExceptionHandler.reportError(new SystemSource("DS-System"), new SourceType("backup"), new Severity("error"),
                new ErrorMessage("library missing"));

        assertEquals(3, received.size());
        assertEquals(4, received.get(0).code());
        assertSame(failure, received.get(0).payload());
        assertEquals(8, received.get(1).code());
        assertEquals("scan started", received.get(1).payload());
        assertEquals(4, received.get(2).code());
        // The report arrives wrapped in an ErrorReport, whose message reads "error from DS-System
        // (backup): library missing", so both checks below match.
        ErrorReport report = assertInstanceOf(ErrorReport.class, received.get(2).payload());
        assertTrue(report.getMessage().contains("library missing"));
        assertTrue(report.getMessage().contains("DS-System"));
    }
}
