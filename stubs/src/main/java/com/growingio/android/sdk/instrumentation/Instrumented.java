// Stand-in for GrowingIO's com.growingio.android.sdk.instrumentation.Instrumented (GrowingIO is not on
// Maven Central): the marker its build plugin puts on instrumented methods. It does nothing.
package com.growingio.android.sdk.instrumentation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Instrumented {
}
