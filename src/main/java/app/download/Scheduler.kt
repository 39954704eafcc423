package app.download

/**
 * Marker type for schedulers; it declares no members.
 */
interface Scheduler
