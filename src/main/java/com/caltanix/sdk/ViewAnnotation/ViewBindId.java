/*
 * Marks a window field with the name of the view it is bound to; RUNTIME retention keeps the mark
 * readable by reflection while the app runs.
 */
package com.caltanix.sdk.ViewAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the layout id of the view a window field is bound to; BaseWindow binds it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewBindId {
    String id();
}
