/*
 * Gson type token that keeps the List<DescImage> element type at runtime for generic JSON parsing.
 */
package app.publish.draft

import com.google.gson.reflect.TypeToken
import com.zenmerex.moxie.publish.bean.DescImage

class DescImageListType : TypeToken<List<DescImage>>()
