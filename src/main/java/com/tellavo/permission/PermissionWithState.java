package com.tellavo.permission;

/**
 * A requested permission together with where it stands in the request flow; a new one starts as
 * STATE_INITIAL.
 */
public final class PermissionWithState extends PermissionUtil.Permission {

    // Not requested yet.
    static final int STATE_INITIAL = 0;

    static final int STATE_GRANTED = 1;

    // Denied, but the system may still ask again.
    static final int STATE_RETRY = 2;

    // Denied and the system will no longer ask.
    static final int STATE_NEVER_ASK = 3;

    public int state;

    public PermissionWithState(PermissionUtil.Permission source) {
        super(source.getPermission(), source.getDescription(), source.getExplanation());
        this.state = STATE_INITIAL;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

}
