/*
 * Declares an empty marker interface for task status listeners.
 */
package app.fusion.task

interface TaskStatusListener
