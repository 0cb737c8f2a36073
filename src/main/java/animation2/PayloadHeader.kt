package animation2

/** What [PayloadDecoder] reads out of an encoded payload. */
data class PayloadHeader(val disableAdQualityRestore: Boolean)
