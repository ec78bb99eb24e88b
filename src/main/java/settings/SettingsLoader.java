package settings;

import java.util.Map;

/** Fetches remote settings, reporting failures to the given handler. */
public interface SettingsLoader
{
    /**
     * Results go to the success handler and failures to the error logger.
     */
    Object fetchSettings(Map options, FetchSuccessHandler successHandler, FetchErrorLogger errorLogger, FetchContinuation continuation);
}
