/*
 * Runtime-retained method marker that Bus.register finds by reflection; Main is the only mode
 * value.
 */
package com.pribevia.sdk.framework.xbus.annotation;

import com.pribevia.sdk.framework.xbus.Bus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a public one-argument method as a Bus receiver for events of exactly that argument's
 * class.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface BusReceiver {
    Bus.EventMode mode() default Bus.EventMode.Main;
}
