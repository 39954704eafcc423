/*
 * Gives Gson the generic list type needed to parse SearchGuessInfo arrays.
 */
package app.search.net

import com.google.gson.reflect.TypeToken
import com.zenmerex.moxie.search.bean.SearchGuessInfo

class SearchGuessTypeToken : TypeToken<List<SearchGuessInfo>>()
