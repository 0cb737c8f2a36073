package tracking

/** An event that a tracker reports, carrying the data of the impression. */
interface ActionEvent
