package com.priterex.essentialkit.utilities.common.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks a member that the plug-in's binding generator leaves out. */
@Retention(RetentionPolicy.CLASS)
public @interface SkipInCodeGenerator {
}
