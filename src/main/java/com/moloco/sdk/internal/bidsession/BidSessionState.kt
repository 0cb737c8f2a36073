package com.moloco.sdk.internal.bidsession

/**
 * Represents the current bid session state.
 */
data class BidSessionState(
    val sessionId: String,
    val createdAtMs: Long,
    val updatedAtMs: Long,
)
