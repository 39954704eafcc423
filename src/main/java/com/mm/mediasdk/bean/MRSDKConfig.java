/*
 * Holds the beauty-filter type settings for buffing, whitening and big-eye/thin-face together with
 * an MRConfig, and is created through the nested Builder. The int fields are final, but mrConfig
 * is the same object handed to the Builder. The Builder's audio and source-video setters write
 * into that MRConfig at once rather than at build(), so isEnableAudioRecorder reads whatever that
 * shared object holds when it is called.
 */
package com.mm.mediasdk.bean;

import com.core.glcore.config.MRConfig;
import com.dorviria.mcamera.mask.VersionType;

public class MRSDKConfig {


    /**
     * 磨皮类型
     */
    public final int buffingType;

    public final int whiteningType;

    public final int bigEyeThinFaceType;


    public final MRConfig mrConfig;


    public MRSDKConfig(MRConfig mrConfig, int buffingType, int whiteningType, int bigEyeThinFaceType){
        this.mrConfig = mrConfig;
        this.buffingType = buffingType;
        this.whiteningType = whiteningType;
        this.bigEyeThinFaceType = bigEyeThinFaceType;
    }


    public int getBigEyeThinFaceType() {
        return bigEyeThinFaceType;
    }

    public int getBuffingType() {
        return buffingType;
    }


    public MRConfig getMrConfig() {
        return mrConfig;
    }

    public int getWhiteningType() {
        return whiteningType;
    }

    public boolean isEnableAudioRecorder(){
        return !mrConfig.getForbiddenAudioRecord();
    }




    public static class Builder {

        public final MRConfig mrConfig;
        /**
         * All three types default to 0, and bigEyeThinFaceType has no setter here, so it stays 0
         * unless the public field is assigned directly.
         */
        public int buffingType = 0;
        public int whiteningType = 0;
        public int bigEyeThinFaceType = 0;

        public Builder(MRConfig mrConfig){
            this.mrConfig = mrConfig;
        }

        public MRSDKConfig build(){
            return new MRSDKConfig(this.mrConfig,this.buffingType,this.whiteningType,this.bigEyeThinFaceType);
        }



        /**
         * 老版本的方法
         * 设置新旧美颜版本API
         */
        @Deprecated
        public Builder setBeautyFaceVersion(final VersionType.CXSkinVersion version) {
            // Maps each legacy version to a buffing/whitening pair: VersionType1 gives 0/0,
            // VersionType2 gives 1/0 and VersionType3 gives 2/1, while any other value leaves both
            // fields as they were; bigEyeThinFaceType is never touched.
            switch (version) {
                case VersionType1:
                    setBuffingType(0);
                    setWhiteningType(0);
                    break;
                case VersionType2:
                    setBuffingType(1);
                    setWhiteningType(0);
                    break;
                case VersionType3:
                    setBuffingType(2);
                    setWhiteningType(1);
                    break;
                default:
                    break;
            }
            return this;
        }


        public Builder setBuffingType(int buffingType) {
            this.buffingType = buffingType;
            return this;
        }


        public Builder setEnableAudioRecorder(boolean enableAudioRecorder){
            // The value is stored negated, so passing true clears the forbidden flag on the
            // caller's MRConfig immediately, before build() runs.
            mrConfig.setForbiddenAudioRecord(!enableAudioRecorder);
            return this;
        }


        public Builder setEnableSourceVideoRecord(boolean enableSourceVideoRecord){
            mrConfig.setPersonAuthentication(enableSourceVideoRecord);
            return this;
        }


        public Builder setWhiteningType(int whiteningType) {
            this.whiteningType = whiteningType;
            return this;
        }

    }

}
