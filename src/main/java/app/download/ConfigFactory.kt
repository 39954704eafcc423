/*
 * Supplies a factory lambda that builds a TaskScheduler with the argument 2.
 */
package app.download

internal val ConfigFactory: () -> TaskScheduler = {
    TaskScheduler(2)
}
