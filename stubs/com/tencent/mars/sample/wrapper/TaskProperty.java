// Stand-in for Tencent Mars's sample wrapper, which Maven Central does not serve.
package com.tencent.mars.sample.wrapper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Read when a task is sent: its cmdID names the frame. The stand-in has a long link only. */
@Retention(RetentionPolicy.RUNTIME)
public @interface TaskProperty {
    boolean longChannelSupport();

    boolean shortChannelSupport();

    int cmdID();

    String path();
}
