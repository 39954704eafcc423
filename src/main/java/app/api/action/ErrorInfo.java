/*
 * An error the server asks the client to show, whose action code getAction turns into a
 * PanelAction.
 */
package app.api.action;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ErrorInfo {
    @SerializedName("code")
    public int code;

    @SerializedName(value = "title", alternate = {"msg"})
    public String title;

    @SerializedName("desc")
    public String desc;

    @SerializedName("instruction")
    public List<String> instruction;

    @SerializedName("action")
    public int action;

    public PanelAction getAction() {
        // An unmatched code such as 0 finds nothing here, so the result falls back to closing the
        // panel.
        PanelAction panelAction = PanelAction.findActionByCode(action);
        return panelAction == null ? PanelAction.CLOSE_PANEL : panelAction;
    }
}
