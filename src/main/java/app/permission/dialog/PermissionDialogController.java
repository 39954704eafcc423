package app.permission.dialog;

import androidx.fragment.app.FragmentManager;

/**
 * 弹窗控制器
 */
public interface PermissionDialogController {

    /**
     * 展示弹窗
     */
    void showDialog(PermissionDialogParams params, FragmentManager fragmentManager);

    /**
     * 关闭弹窗
     */
    void dismissDialog(boolean isDeniedForever, FragmentManager fragmentManager);
}
