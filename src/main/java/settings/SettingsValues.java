package settings;

/**
 * Store whose updateConfigs takes a continuation, with getters for an Integer, a Double and a
 * boolean in two forms.
 */
public interface SettingsValues
{
    Object updateConfigs(SessionConfigs configs, sn.c_2 continuation);

    Integer getIntValue();

    Double getDoubleValue();

    boolean getBooleanValue();

    Boolean getBooleanObject();
}
