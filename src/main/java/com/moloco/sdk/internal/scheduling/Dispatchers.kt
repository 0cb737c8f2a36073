package com.moloco.sdk.internal.scheduling

import ad.template.CoroutineDispatchers

/** The SDK's shared coroutine dispatchers. */
internal fun dispatchers(): CoroutineDispatchers = CoroutineDispatchers.instance
