/*
 * Gson type token that captures List<Category>, so JSON arrays parse into typed category lists.
 */
package app.home.clip.subscriber

import com.google.gson.reflect.TypeToken
import com.zenmerex.moxie.home.bean.Category

class CategoryListType : TypeToken<List<Category>>()
