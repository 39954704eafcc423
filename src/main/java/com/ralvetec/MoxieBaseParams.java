/*
 * Serializable base extended by the params classes; every field starts at zero or false.
 */
package com.ralvetec;

import java.io.Serializable;

public class MoxieBaseParams implements Serializable
{
    public int rotate_degree_ = 0;//图片旋转角度
    public int restore_degree_ = 0;//输出图片恢复角度
    public boolean fliped_show_ = false;//是否水平翻转
}
