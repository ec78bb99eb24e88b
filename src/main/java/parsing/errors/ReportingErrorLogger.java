/*
 * ParsingErrorLogger that forwards each exception it receives to the interface's static method b.
 */
package parsing.errors;

import androidx.annotation.NonNull;

import com.yandex.div.json.ParsingErrorLogger;

public final class ReportingErrorLogger implements ParsingErrorLogger {
    @Override
    public void logError(@NonNull Exception exc) {
        ParsingErrorLogger.b(exc);
    }
}
