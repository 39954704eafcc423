/*
 * Has no members; Statistics casts any set listener to EventTrackerAdapter.
 */
package app.fusion.clip

interface StatisticListener
