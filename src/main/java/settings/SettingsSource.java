/*
 * Source of settings that offers a flow, a fetch that takes a continuation, and one Boolean and
 * one Double value.
 */
package settings;

import mn.f0_2;

public interface SettingsSource
{
    vq.b_2 getFlow();

    Object fetch(qn.e_2<? super f0_2> continuation);

    Boolean getBoolean();

    Double getDouble();
}
