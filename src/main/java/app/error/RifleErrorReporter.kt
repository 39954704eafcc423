package app.error

/**
 * Implementation of ErrorReporter that the crop flow casts to before reporting through Rifle.
 */
class RifleErrorReporter : ErrorReporter
