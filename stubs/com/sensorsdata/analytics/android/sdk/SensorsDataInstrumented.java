// Stand-in for the SensorsData analytics SDK (no registry serves it): the marker annotation its
// build plugin puts on instrumented click handlers. It carries no behaviour.
package com.sensorsdata.analytics.android.sdk;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.TYPE, ElementType.CONSTRUCTOR})
public @interface SensorsDataInstrumented {
}
