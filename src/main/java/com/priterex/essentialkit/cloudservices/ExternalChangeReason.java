package com.priterex.essentialkit.cloudservices;

/** Why the server copy changed local values. */
public enum ExternalChangeReason {
    ServerSync,
    InitialSync,
    UserChange
}
