/*
 * Builds makeup layers from the subfolders of a directory, each folder described by its
 * metadata.json file, and hands them to the FilterConfigHelper singleton at strength 100. The
 * static layerList keeps those layers so that later strength changes pass the same list again.
 * Every other call here goes straight to that singleton.
 */
package com.dorviria.mcamera.dokibeauty;

import app.util.CommonUtils;

import com.core.glcore.util.FileUtil;
import com.core.glcore.util.JsonUtil;
import com.galravan.mdlog.MDLog;
import com.talvetra.doki.media.FilterConfigHelper;
import com.talvetra.doki.media.entity.MakeMetaData;
import com.talvetra.doki.media.entity.MakeupLayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MakeupHelper {

    /**
     * Null until parseMakeupResources reaches its folder loop; setMakeUpStrength passes it along
     * as it is.
     */
    public static ArrayList<MakeupLayer> layerList;


    public static MakeupLayer buildMakeupLayer(String name, String path) {

        MakeupLayer makeupLayer = new MakeupLayer();
        makeupLayer.setId(name);
        makeupLayer.setPath(path);
        // The metadata file is read from the given folder and parsed as JSON into MakeMetaData.
        // The maximum value is fixed at 0.5 for every layer.
        final File metaFile = new File(path, "metadata.json");
        MakeMetaData metaData = JsonUtil.instance.fromJson(FileUtil.readString(metaFile), MakeMetaData.class);
        makeupLayer.setMetaData(metaData);
        makeupLayer.setMaxValue(0.5f);
        return makeupLayer;
    }


    public static void parseMakeupResources(String path) {
        File file = new File(path);
        // listFiles returns null when the path is not a readable directory; the method then
        // returns and the previous layerList stays as it was.
        File[] files = file.listFiles();
        if (files == null) {
            MDLog.e("makeup", "The makeup file is null !!!", null);
            return;
        }

        List<String> innerFolders = new ArrayList<>();
        for (int index = 0; index < files.length; index++) {
            final File fileDirs = files[index];
            // Only direct subdirectories become layers; plain files are skipped.
            if (fileDirs.isDirectory()) {
                final String pathName = fileDirs.getAbsolutePath();
                innerFolders.add(pathName);
            }
        }

        layerList = new ArrayList<>();
        for (int i = 0; i < innerFolders.size(); i++) {
            final String folderPath = innerFolders.get(i);
            // Example: the folder /x/makeup/lip gives a layer with the id /x/makeup/lip and the
            // path /x/makeup/lip/.
            final String fileId = CommonUtils.concatString(folderPath, "/");
            final MakeupLayer makeupLayer = buildMakeupLayer(folderPath, fileId);
            layerList.add(makeupLayer);

            MDLog.e("MMEdiaSDK", "build make resouce id = " + fileId, null);
        }

        MDLog.e("MMEdiaSDK", CommonUtils
                .newBuilderString("chage bueautyMake layerList size is ")
                .append(layerList.size()).toString(), null);
        // The new layers are applied at strength 100.
        FilterConfigHelper.getInstance().changeBeautyMakeup(layerList, 100);
    }


    public static void setMakeUpStrength(int strength) {
        // Reapplies the stored layers with a new strength.
        FilterConfigHelper.getInstance().changeBeautyMakeup(layerList, strength);
    }


    public static void destroyMakeResource() {
        FilterConfigHelper.getInstance().destroy();
    }


    public static void clearMakeupLayer(){
        FilterConfigHelper.getInstance().clearMakeupLayer();
    }

}
