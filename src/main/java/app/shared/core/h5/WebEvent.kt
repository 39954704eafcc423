package app.shared.core.h5

/**
 * Event the web screen receives on the EventBus.
 */
class WebEvent
