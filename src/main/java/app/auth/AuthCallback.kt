/*
 * Empty callback type, passed optionally to VerifySdk.authorize when authorization is requested.
 */
package app.auth

interface AuthCallback
