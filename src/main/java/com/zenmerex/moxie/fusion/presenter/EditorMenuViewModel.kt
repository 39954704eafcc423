/*
 * Loads a list of Parcelable menu items for an editor panel. Construction starts one load on the
 * IO dispatcher and posts the result to items. Subclasses supply fetchItems, which runs on the
 * main thread under a mutex, so overlapping loads run one after another; a null result becomes an
 * empty list.
 */
package com.zenmerex.moxie.fusion.presenter

import android.os.Parcelable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

abstract class EditorMenuViewModel<T : Parcelable>(state: SavedStateHandle) : ViewModel() {

    val items: LiveData<ArrayList<T>> = MutableLiveData()

    private val loadMutex = Mutex()

    init {
        launchLoad()
    }

    fun launchLoad() = viewModelScope.launch(Dispatchers.IO) {
        (items as MutableLiveData<ArrayList<T>>).postValue(ArrayList(loadItems()))
    }

    protected abstract suspend fun fetchItems(): ArrayList<T>?

    suspend fun loadItems(): List<T> = loadMutex.withLock {
        withContext(Dispatchers.Main) {
            fetchItems() ?: arrayListOf()
        }
    }

}
