/*
 * Runs rendering work on its own looper thread. The post methods, callable from any thread, wrap
 * their arguments in messages for an ImageRenderHandler, and that handler calls the listener field
 * on the render thread, which unpacks each payload and calls the matching handle method.
 * Subclasses must supply handleCreateRender and may override the other handle hooks, most of which
 * do nothing here. The constructor starts the thread and queues a dummy-screen message, so it is
 * handled before anything posted later with sendMessage. Lifecycle hooks report to an optional
 * ProcessStatusListener on the render thread, except releaseAll, which reports on the caller's
 * thread.
 */
package com.talvetra.moment.renderline.baserenderline;

import android.os.Build;
import android.os.HandlerThread;
import android.os.Message;

import androidx.annotation.RequiresApi;

import app.util.CommonUtils;

import com.core.glcore.config.Size;
import com.galravan.mdlog.MDLog;

import project.android.imageprocessing.filter.BasicFilter;

public abstract class BasicRenderThread {

    /**
     * Runtime class name, so each subclass gets its own tag without redefining it.
     */
    public final String TAG = getClass().getName();

    /**
     * Owns the looper that every handle method runs on; it is started in the constructor and
     * stopped only by releaseAll.
     */
    public HandlerThread mHandleThread;

    /**
     * Bound to the thread's looper, so the messages it receives are processed one at a time, in
     * queue order, on that thread.
     */
    public ImageRenderHandler mRenderHandler;

    /**
     * Optional and null-checked before each callback; it is read when a message is handled, not
     * when it is posted.
     */
    public ListenerHelper.ProcessStatusListener statusListener;

    /**
     * Field initializers run before the constructor body, so this object already exists when the
     * constructor registers it with the handler.
     */
    public ImageRenderHandler.OnImageRenderListener listener = new ImageRenderHandler.OnImageRenderListener() {
        @Override
        public void onCreateRender(Message _msg) {
            handleCreateRender();
        }

        @Override
        public void onInitRender(Message _msg) {
            handleInitRender();
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
        @Override
        public void onRelease(Message _msg) {
            handleReleaseAll();
        }

        @Override
        public void onStartRender(Message _msg) {
            handleStartRender();
        }

        @Override
        public void onStopRender(Message _msg) {
            handleStopRender();
        }

        @Override
        public void onAddTarget(Message _msg) {
            // Expects the array postAddTarget received, laid out as [target, Integer apptype,
            // Boolean checkValid]; fewer than three elements or other types throw here on the
            // render thread instead of being logged.
            Object[] _params = (Object[]) _msg.obj;
            if (_params == null) {
                MDLog.e("mediaRender", "Invalid parameter, add target failed ! ", null);
                return;
            }
            Object _target = _params[0];
            int _apptype = (int) _params[1];
            boolean _checkValid = (boolean) _params[2];
            if (_target == null) {
                MDLog.e("mediaRender", "Invalid parameter, add target failed ! ", null);
                return;
            }
            handleAddTarget(_target, _apptype, _checkValid);
        }

        @Override
        public void onRemoveTarget(Message _msg) {
            if (_msg == null || _msg.obj == null) {
                MDLog.e("mediaRender", "Invalid parameter, remove target failed !", null);
                return;
            }
            handleRemoveTarget(_msg.obj);
        }

        @Override
        public void onClearAllTarget() {
            handleClearAllTarget();
        }

        @Override
        public void onUpdateImageSize(Message _msg) {
            // Only a cast: a non-Size payload throws ClassCastException, and null never arrives
            // because postUpdateImageSize filters it out.
            Size _size = (Size) _msg.obj;
            handleUpdateImageRenderSize(_size);
        }

        @Override
        public void onUpdateScreenSize(Message _msg) {
            handleUpdateScreenRenderSize(_msg.obj);
        }

        @Override
        public void onProcessPrivateCommand(Message msg) {
            // The payload is itself a Message, because postSendConmmand stores its params as obj,
            // so callers must pass a Message there or this cast fails.
            handleProcessCommonCommand((Message) msg.obj);
        }

        @Override
        public void onPushInfo(Message _msg) {
            if (_msg != null && _msg.obj != null) {
                handleUpdateFaceInfo(_msg.obj);
            }
        }

        @Override
        public void onPopInfo(Message _msg) {
            handlePopFaceInfo();
        }

        @Override
        public void onUpdateFilter(Message msg) {
            handleUpdateFilter((BasicFilter) msg.obj);
        }

        @Override
        public void onAddFilterToDestory(Message msg) {
            handleAddFilterToDestory((BasicFilter) msg.obj);
        }

        @Override
        public void onInitDumy(Message msg) {
            handleInitDumyScreen();
        }

        @Override
        public void onUpdateEndFilter(Message msg) {
            if (msg != null && msg.obj != null) {
                // Layout is [target, Integer apptype, BasicFilter]; a null message or payload is
                // skipped silently rather than logged as in onAddTarget.
                Object[] _params = (Object[]) msg.obj;
                Object _target = _params[0];
                int _apptype = (int) _params[1];
                BasicFilter _filter = (BasicFilter) _params[2];
                handleUpdateEndpointFilter(_target, _apptype, _filter);
            }
        }

        @Override
        public void onStartRecorder() {
            handleStartRecorder();
        }

        @Override
        public void onStopRecorder() {
            handleStopRecord();
        }

        @Override
        public void onPause() {
            handleOnPause();
        }

        @Override
        public void onResume() {
            handleOnResume();
        }

        @Override
        public void onStartPreview(Message msg) {
            if (msg != null && msg.obj != null) {
                handleStartPreview(msg.obj);
            }
        }

        @Override
        public void onRenderTarget(Message _msg) {
            handleRenderTarget();
        }
    };

    /**
     * The only abstract hook; it runs on the render thread when the message from postCreateRender
     * reaches the head of the queue.
     */
    public abstract void handleCreateRender();

    public void handleInitRender(){

    }

    /**
     * Drops queued frame requests so that no render pass runs after the release message; an
     * override that skips super leaves them queued.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void handleReleaseAll(){
        if (mRenderHandler != null) {
            mRenderHandler.removeMessages(ImageRenderHandler.MSG_RENDER_TARGET);
        }
    }

    public void handleAddTarget(Object target, int apptype, boolean checkValid){  }

    public void handleRenderTarget(){

    }

    public void handleRemoveTarget(Object target){

    }

    public void handleClearAllTarget(){

    }

    public void handleUpdateImageRenderSize(Size size){

    }

    public void handleUpdateScreenRenderSize(Object object){

    }

    public void handleStartPreview(Object object){
        if (statusListener != null) {
            statusListener.onStartPreview(object);
        }
    }

    public void handleStartRender(){
        if (statusListener != null) {
            statusListener.onStartRender();
        }
    }

    /**
     * Pending MSG_RENDER_TARGET messages are removed before the listener is told, so frames queued
     * before the stop are not drawn after it; a render request posted later still runs.
     */
    public void handleStopRender(){
        if (mRenderHandler != null) {
            mRenderHandler.removeMessages(ImageRenderHandler.MSG_RENDER_TARGET);
        }

        if (statusListener != null) {
            statusListener.onStopRender();
        }
    }
    
    public void handleUpdateFaceInfo(Object obj){

    }
    
    public void handlePopFaceInfo(){

    }
    
    public void handleUpdateFilter(BasicFilter filter){

    }
    
    public void handleAddFilterToDestory(BasicFilter filter){

    }
    
    public void handleInitDumyScreen(){

    }
    
    public void handleUpdateEndpointFilter(Object object , int apptype , BasicFilter filter){

    }

    public void handleStartRecorder(){
        if (statusListener != null) {
            statusListener.onRecorderStarted();
        }
    }

    public void handleStopRecord(){
        if (statusListener != null) {
            statusListener.onRecorderStoped();
        }
    }

    public void handleProcessCommonCommand(Message msg){

    }

    public void handleOnPause(){

    }

    public void handleOnResume(){

    }

    /**
     * Starts the thread at once; getLooper blocks until the new thread has prepared its looper,
     * and only then are the listener and the first message attached.
     */
    public BasicRenderThread(String name) {

        if (name == null) {
            // A null name falls back to a name built from a fixed prefix and the current time in
            // milliseconds, so threads created in different milliseconds get distinct names.
            name = CommonUtils.newBuilderString("BaseRenderThread").append(System.currentTimeMillis()).toString();
        }
        mHandleThread = new HandlerThread(name);
        mHandleThread.start();

        mRenderHandler = new ImageRenderHandler(mHandleThread.getLooper());
        mRenderHandler.setImageRenderListener(listener);

        mRenderHandler.sendMessage(mRenderHandler.obtainMessage(ImageRenderHandler.MSG_INIT_DUMY));
    }

    public void postCreateRender(Object _params){
        mRenderHandler.sendMessage(mRenderHandler.obtainMessage(ImageRenderHandler.MSG_CREATE_RENDER));
    }

    /**
     * Runs on the caller's thread: onReleaseComplete fires first, then quitSafely lets messages
     * already due finish and discards delayed ones; after that, sendMessage in the post methods
     * returns false and the message is dropped.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void releaseAll(){
        if (statusListener != null) {
            statusListener.onReleaseComplete();
        }
        mHandleThread.quitSafely();
    }

    /**
     * Only schedules handleReleaseAll on the render thread; the thread keeps running until
     * releaseAll is called.
     */
    public void postRelease() {
        mRenderHandler.sendMessage(mRenderHandler.obtainMessage(ImageRenderHandler.MSG_RELEASE_ALL));
    }

    public void postInitDumy(Object _params){
        mRenderHandler.sendMessage(mRenderHandler.obtainMessage(ImageRenderHandler.MSG_INIT_DUMY));
    }

    /**
     * Two messages in this order, so for each call handleInitRender runs before handleStartRender.
     */
    public void postStartRender(){
        mRenderHandler.sendMessage(mRenderHandler.obtainMessage(ImageRenderHandler.MSG_INIT_RENDER));
        mRenderHandler.sendMessage(mRenderHandler.obtainMessage(ImageRenderHandler.MSG_START_RENDER));
    }

    public void postStartPreview(Object _params){
        mRenderHandler.sendMessage(mRenderHandler.obtainMessage(ImageRenderHandler.MSG_START_PREVIEW , _params));
    }

    /**
     * Null payloads are dropped on the caller's thread; postStartPreview has no such check and
     * relies on onStartPreview to skip null.
     */
    public void postUpdateScreenSize(Object _params){
        if (_params != null) {
            mRenderHandler.sendMessage(mRenderHandler.obtainMessage(ImageRenderHandler.MSG_UPDATE_SCR_RENDER_SIZE, _params));
        }
    }

    public void postUpdateImageSize(Object _params){
        if (_params != null) {
            mRenderHandler.sendMessage(mRenderHandler.obtainMessage(ImageRenderHandler.MSG_UPDATE_IMG_RENDER_SIZE, _params));
        }
    }

    public void postUpdateRenderFileter(Object _params){
        if (_params != null) {
            mRenderHandler.sendMessage(mRenderHandler.obtainMessage(ImageRenderHandler.MSG_UPDATE_FILTER , _params));
        }
    }

    public void postStartRecorder(){
        mRenderHandler.sendMessage(mRenderHandler.obtainMessage(ImageRenderHandler.MSG_START_RECORDER));
    }

    /**
     * Front of queue, so the recorder starts before pending work; repeated front-of-queue posts
     * run in reverse order of posting, because each new one goes ahead of the last.
     */
    public void postStartRecorderAtOnce(){
        mRenderHandler.sendMessageAtFrontOfQueue(mRenderHandler.obtainMessage(ImageRenderHandler.MSG_START_RECORDER));
    }

    public void postStopRecorder(){
        mRenderHandler.sendMessage(mRenderHandler.obtainMessage(ImageRenderHandler.MSG_STOP_RECORDER));
    }

    public void postStopRender(){
        mRenderHandler.sendMessage(mRenderHandler.obtainMessage(ImageRenderHandler.MSG_STOP_RENDER));
    }

    public void postAddTarget(Object _params){
        if (_params != null) {
            mRenderHandler.sendMessage(mRenderHandler.obtainMessage(ImageRenderHandler.MSG_ADD_TARGET, _params));
        }
    }

    public void postAddTargetAtOnce(Object _params){
        if (_params != null) {
            mRenderHandler.sendMessageAtFrontOfQueue(mRenderHandler.obtainMessage(ImageRenderHandler.MSG_ADD_TARGET, _params));
        }
    }

    public void postRemoveTarget(Object _params){
        if (_params != null) {
            mRenderHandler.sendMessage(mRenderHandler.obtainMessage(ImageRenderHandler.MSG_REMOVE_TARGET, _params));
        }
    }

    public void postRemoveTargetRightNow(Object _params){
        if (_params != null) {
            mRenderHandler.sendMessageAtFrontOfQueue(mRenderHandler.obtainMessage(ImageRenderHandler.MSG_REMOVE_TARGET, _params));
        }
    }

    public void setStatusListener(ListenerHelper.ProcessStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    public void postSendConmmand(Object params) {
        if (params != null) {
            mRenderHandler.sendMessage(mRenderHandler.obtainMessage(ImageRenderHandler.MSG_PROCESS_COMMON, params));
        }
    }

    public void postSendConmmandAtOnce(Object params) {
        if (params != null) {
            mRenderHandler.sendMessageAtFrontOfQueue(mRenderHandler.obtainMessage(ImageRenderHandler.MSG_PROCESS_COMMON, params));
        }
    }
    
    /**
     * Always front of queue, so an endpoint filter change is handled before already queued render
     * and target messages.
     */
    public void postUpdateEndFilter(Object object){
        if (object != null) {
            mRenderHandler.sendMessageAtFrontOfQueue(mRenderHandler.obtainMessage(ImageRenderHandler.MSG_UPDATE_TARGET_ENDPOINT_FILTER , object));
        }
    }
    
    public void postPushInfo(Object object){
        if (object != null) {
            mRenderHandler.sendMessage(mRenderHandler.obtainMessage(ImageRenderHandler.MSG_UPDATE_FACE_INFO , object));
        }
    }
    
    public void postPopInfo(){
        mRenderHandler.sendMessage(mRenderHandler.obtainMessage(ImageRenderHandler.MSG_POP_MMCVINFO));
    }
    
    /**
     * Also front of queue, so the filter is handed over before any queued message that might still
     * use it.
     */
    public void postAddFilterToDestory(Object object){
        if(object != null) {
            mRenderHandler.sendMessageAtFrontOfQueue(mRenderHandler.obtainMessage(ImageRenderHandler.MSG_ADD_FILTER_DESTORY , object));
        }
    }
    
    public void postClearAllTarget(){
        mRenderHandler.sendMessage(mRenderHandler.obtainMessage(ImageRenderHandler.MSG_CLEAR_ALL_TARGET));
    }

    public void postRenderTarget(){
        mRenderHandler.sendMessage(mRenderHandler.obtainMessage(ImageRenderHandler.MSG_RENDER_TARGET));
    }

    public void postPause(){
        mRenderHandler.sendMessage(mRenderHandler.obtainMessage(ImageRenderHandler.MSG_PAUSE_RENDER));
    }

    public void postResume(){
        mRenderHandler.sendMessage(mRenderHandler.obtainMessage(ImageRenderHandler.MSG_RESUME_RENDER));
    }

    /**
     * Removes pending messages of every code in the handler's command set, including a queued
     * release; a message already being handled runs to its end.
     */
    public void clearAllCommand(){
        if (mRenderHandler != null) {
            mRenderHandler.clearAllMessage();
        }
    }

    /**
     * Drops only pending frame requests; all other queued commands still run.
     */
    public void clearRenderCommand(){
        if (mRenderHandler != null) {
            mRenderHandler.clearRenderMessage();
        }
    }

}
