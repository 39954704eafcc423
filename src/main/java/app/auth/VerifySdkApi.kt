/*
 * Interface without members, implemented by VerifySdk and stored in VerifySdkHolder.
 */
package app.auth

interface VerifySdkApi
