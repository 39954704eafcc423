/*
 * Captures the generic List<ClothesSourceSample> type so Gson can deserialize stored sample lists.
 */
package app.editor.template

import com.google.gson.reflect.TypeToken
import com.zenmerex.moxie.fusion.bean.ClothesSourceSample

class ClothesSourceSampleListType : TypeToken<List<ClothesSourceSample>>() {

}
