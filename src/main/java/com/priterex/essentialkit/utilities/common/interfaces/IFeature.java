package com.priterex.essentialkit.utilities.common.interfaces;

/** A plug-in feature that the host can ask for its name. */
public interface IFeature {
    String getFeatureName();
}
