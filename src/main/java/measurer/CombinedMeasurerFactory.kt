package measurer

/**
 * Common interface to implement a combined [MeasurerFactory]
 * and [MediaMeasurerFactory]
 */
interface CombinedMeasurerFactory : MeasurerFactory, MediaMeasurerFactory
