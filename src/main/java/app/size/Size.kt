package app.size

/** The size that an interceptor chain carries. */
interface Size
