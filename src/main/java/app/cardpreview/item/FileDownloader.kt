/*
 * Declares FileDownloader, an interface with no members, usable only as a type.
 */
package app.cardpreview.item

interface FileDownloader
