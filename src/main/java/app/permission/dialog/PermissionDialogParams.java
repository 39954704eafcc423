/*
 * Plain holder of the texts and the two buttons that PermissionDialogPresenter copies into the
 * dialog.
 */
package app.permission.dialog;

public class PermissionDialogParams {

    public String title;

    public String subtitle;

    public String description;

    public DialogButton positiveButton;

    public DialogButton negativeButton;
}
