package com.priterex.essentialkit.utilities.common.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a method that its caller must run on the UI thread. */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface RunOnUiThread {
}
