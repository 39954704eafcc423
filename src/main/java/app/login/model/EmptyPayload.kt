/*
 * Declares a class with no properties or members, carrying no data.
 */
package app.login.model

class EmptyPayload
