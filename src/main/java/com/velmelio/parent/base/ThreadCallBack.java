package com.velmelio.parent.base;

/**
 * 子线程回调接口，开启子线程去监听当前标识值 移除子线程的接口
 */
public interface ThreadCallBack {

    /**
     * 获取当前播放的数据position，如果当前播放的是自己则循环对进度条进行赋值
     *
     * @param position
     */
    public void onCurrentVoice(int position);

    /**
     * 移除线程
     */
    public void removeUtil();
}
