/*
 * Abstract base for editor screens that run a fusion task. It holds the task's active and
 * committed parameters, status, progress and results as LiveData, most of them created lazily by
 * factories from the SavedStateHandle. An observer registered in init turns each status change
 * into processingState, and onCleared removes that observer. Subclasses start work in make and
 * record the coroutine with setJob, so cancelJob can stop it. reportFailure publishes FAILED and
 * then IDLE.
 */
package com.zenmerex.moxie.fusion.presenter

import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateHandle
import app.fusion.task.ActiveTaskParamsProvider
import app.fusion.task.CommitTaskLiveDataFactory
import app.fusion.task.FalseLiveDataFactory
import app.fusion.task.IdleTaskStatusLiveDataFactory
import app.fusion.task.IntLiveDataFactory
import app.fusion.task.ProcessOptions
import app.fusion.task.TaskCreateInfo
import app.fusion.task.TaskLiveDataFactory
import com.tellavo.framework.ext.postOrSet
import com.zenmerex.moxie.fusion.bean.PageType
import com.zenmerex.moxie.fusion.bean.TaskStatus
import com.zenmerex.moxie.fusion.view.FusionErrorViewModel
import kotlinx.coroutines.Job

/**
 * 编辑界面基础viewModel【执行、结果】
 */
@Suppress("LeakingThis")
abstract class EditorRoomViewModel<ProcessParams : Parcelable, DisplayResult : Parcelable>(
    state: SavedStateHandle
) : FusionErrorViewModel(state) {

    companion object

    /**
     * Each of these factories receives the SavedStateHandle and runs only on first access.
     * activeParams and committedParams below delegate to them.
     */
    private val activeParamsLazy = lazy(ActiveTaskParamsProvider<ProcessParams>(state))
    private val committedParamsLazy = lazy(CommitTaskLiveDataFactory<ProcessParams>(state))

    /**
     * 参数对
     */
    val paramsPair: MutableLiveData<Pair<ProcessParams, ProcessParams>> =
        MutableLiveData()

    /**
     * fusion任务处理状态
     * */
    private val processingLazy = lazy(FalseLiveDataFactory)
    val processingState: MutableLiveData<Boolean> by processingLazy

    /**
     * fusion任务状态
     * */
    private val statusLazy = lazy(IdleTaskStatusLiveDataFactory) //fusion任务状态：默认空闲

    val status: MutableLiveData<TaskStatus> by statusLazy

    /**
     * fusion进度条
     * */
    private val progressLazy = lazy(IntLiveDataFactory)
    val progress: MutableLiveData<Int> by progressLazy

    /**
     * 二级结果看
     * */
    private val secondaryResultLazy = lazy(TaskLiveDataFactory)

    val secondaryResult: MutableLiveData<TaskCreateInfo> by secondaryResultLazy

    /**
     * 一级结果显示
     * */
    private val resultLazy = lazy { MutableLiveData<DisplayResult>() }
    val result: MutableLiveData<DisplayResult> by resultLazy

    /**
     * 当前fusion任务
     */
    @JvmField
    protected var job: Job? = null

    /**
     * 当前开启任务状态监听
     * */
    protected val statusObserver: Observer<TaskStatus> = Observer {
        //任务状态改变 设置每次任务状态 唯独空闲状态就是没在处理
        processingState.postOrSet(it != TaskStatus.IDLE)
    }

    /**
     * This needs statusObserver to be initialised above it, since property initialisers run in
     * order. observeForever must run on the main thread, so this ViewModel has to be built there.
     */
    init {

        //任务状态 跟 任务处理类型的绑定
        status.observeForever(statusObserver)
    }

    //开始任务
    abstract fun make(params: ProcessParams, pageType: PageType, args: ProcessOptions? = null)

    open fun cancelJob() {
        job?.cancel()
    }

    /**
     * A null argument commits the current active value instead. That value is itself null if
     * nothing has been set yet.
     */
    fun commitParams(params: ProcessParams?) {
        val newParams = params ?: activeParams.value
        committedParams.postOrSet(newParams)
    }

    val activeParams: MutableLiveData<ProcessParams> by activeParamsLazy

    /**
     * These read-only views delegate to property references, so each one exposes the same LiveData
     * instance as its mutable counterpart.
     */
    val activeParamsLive: LiveData<ProcessParams> by this::activeParams

    val committedParams: MutableLiveData<ProcessParams> by committedParamsLazy

    val committedParamsLive: LiveData<ProcessParams> by this::committedParams

    val paramsPairLive: LiveData<Pair<ProcessParams, ProcessParams>> by this::paramsPair

    val processingStateLive: LiveData<Boolean> by this::processingState

    val resultLive: LiveData<DisplayResult> by this::result

    val statusLive: LiveData<TaskStatus> by this::status

    val progressLive: LiveData<Int> by this::progress

    val secondaryResultLive: LiveData<TaskCreateInfo> by this::secondaryResult

    /**
     * Reading this creates processingState if it does not exist yet. It yields false while that
     * LiveData holds no value.
     */
    val isProcessing: Boolean
        get() = processingLazy.value.value ?: false

    /**
     * Pairs with the observeForever in init, because an observer registered that way is never
     * removed by any lifecycle.
     */
    override fun onCleared() {
        status.removeObserver(statusObserver)
    }

    //开始准备任务
    fun startPreparing() {
        status.postOrSet(TaskStatus.PREPARE)
    }

    fun reportFailure() {
        // FAILED is set before IDLE so observers see the failure and processing then returns to
        // false; both values are set on the main thread so each one is delivered.
        val apply = Runnable {
            status.value = TaskStatus.FAILED
            status.value = TaskStatus.IDLE
        }
        if (Looper.myLooper() == Looper.getMainLooper()) apply.run()
        else Handler(Looper.getMainLooper()).post(apply)
    }

    protected fun setJob(job: Job) {
        this.job = job
    }
}
