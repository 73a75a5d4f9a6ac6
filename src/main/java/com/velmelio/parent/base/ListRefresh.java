package com.velmelio.parent.base;

/**
 * 更具动画刷新背景的接口
 * 
 */
public interface ListRefresh {
	
	/**
	 * 动画的更新
	 * 
	 * @param what
	 *            那个列表
	 * @param position
	 *            第几条数据
	 */
	public void updateSeekBar(int what, int position);

	/**
	 * 可见播放音乐的背景
	 * 
	 * @param position
	 *            条的位置
	 */
	public void visibleSeekBarBg(int position);

	/**
	 * 隐藏播放音乐的背景
	 * 
	 * @param position
	 *            条的位置
	 */
	public void goneSeekBarBg(int position);

	/**
	 * 停止播放音频
	 * 
	 * @param position
	 *            条的位置
	 */
	public void stopAudio(int position);

}
