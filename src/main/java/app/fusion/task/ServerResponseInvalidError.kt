/*
 * Fusion error with code 160204 whose message is the localized invalid-server-response string.
 */
package app.fusion.task

import app.editor.template.FusionException
import app.device.AppStorage
import com.zenmerex.pep.R

class ServerResponseInvalidError : FusionException(
    160204,
    AppStorage.application.getString(R.string.server_response_invalid)
)
