package com.moloco.sdk.internal.bidresponsecapture

import com.moloco.sdk.BidResponse

/** An init response that carries no field at all (an empty or failed parse) is not valid. */
internal fun BidResponse.isValid(): Boolean = this != BidResponse.getDefaultInstance()
