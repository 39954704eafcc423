/*
 * Gson TypeToken subclass that carries List<HotWord>, so fromJson can build a typed list.
 */
package app.search.net

import com.google.gson.reflect.TypeToken
import com.zenmerex.moxie.search.bean.HotWord

class HotWordListType : TypeToken<List<HotWord>>()
