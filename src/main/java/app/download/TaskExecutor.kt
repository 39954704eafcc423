/*
 * Marker type with no members; TaskScheduler casts each one to ResourceTaskBase.
 */
package app.download

interface TaskExecutor
