/*
 * ParsingErrorLogger that forwards each exception it receives to the interface's static method a.
 */
package parsing.errors;

import androidx.annotation.NonNull;

import com.yandex.div.json.ParsingErrorLogger;

public final class LoggingErrorLogger implements ParsingErrorLogger {
    @Override
    public void logError(@NonNull Exception exc) {
        ParsingErrorLogger.a(exc);
    }
}
