/*
 * The three panel actions and their server codes 1 to 3.
 */
package app.api.action;

import androidx.annotation.Nullable;

public enum PanelAction {

    CLOSE_PANEL(1),
    CLOSE_PAGE(2),
    VERIFY_IMAGE(3);

    public int code;

    PanelAction(int code) {
        this.code = code;
    }

    @Nullable
    public static PanelAction findActionByCode(int code) {
        for (PanelAction action : PanelAction.values()) {
            if (action.code == code) {
                return action;
            }
        }
        return null;
    }

    public int getCode() {
        return code;
    }
}
