package app.fusion.ui

import app.fusion.task.FusionMarker
import com.zenmerex.moxie.fusion.view.Editor

/** Holds an Editor as a FusionMarker. */
class EditorWrapper(val editor: Editor) : FusionMarker
