package com.ralvetec.bodydetect;

import com.ralvetec.MoxieBaseParams;

public class BodyDetectParams extends MoxieBaseParams
{
    //all outs : must set 'detect_all_=1'; others default 0.
    public boolean detect_all_ = false;       //检测所有物体 否则只检测人
    /**
     * 0 means return every detected object.
     */
    public int object_num_ = 1;               //检测的物体数量  0 全部返回
}
