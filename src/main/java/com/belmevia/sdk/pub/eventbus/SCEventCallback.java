/*
 * Retained at runtime so the annotated methods can be found by reflection. By default a callback
 * is not sticky and runs on the posting thread.
 */
package com.belmevia.sdk.pub.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a one-argument method, private ones too, that receives the events of its parameter's type
 * posted on the EventBus. A sticky callback also gets the last sticky event of that type when its
 * object subscribes.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SCEventCallback {
	boolean isSticky() default false;

	SCThreadMode threadMode() default SCThreadMode.PostThread;
}
