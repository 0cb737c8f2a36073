package app.request

/** The response an interceptor returns. */
interface Response
