package app.request

/** A request that passes through the interceptor chain. */
interface Request
