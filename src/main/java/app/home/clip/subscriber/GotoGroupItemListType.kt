/*
 * Gson type token that captures List<HomeGotoGroupItem>, so JSON arrays parse into typed lists.
 */
package app.home.clip.subscriber

import com.google.gson.reflect.TypeToken
import com.zenmerex.moxie.home.bean.HomeGotoGroupItem

class GotoGroupItemListType : TypeToken<List<HomeGotoGroupItem>>()
