package com.talvirio.artmedialibcomponent.audio.record

import android.net.Uri

/**
 * 录音回调接口
 */
interface AudioCallbackListener{
    //弹出动画
    fun initPopAnimal()

    //准备提醒
    fun recordingRemind()

    //开始录音提醒
    fun recordStartRemind()

    //结束录音提醒，返回录音文件和时长
    fun recordFinishRemind(audioPath: Uri, duration:Int)

    //录音过程中取消提醒
    fun recordCancelRemind()

    //录音分贝变化提醒
    fun recordDbChangedRemind(db:Int)

    //录音时间过短取消提醒
    fun recordTooShortRemind()
    //录音时间过长提醒
    fun recordLongestIsTooLarge(msg:String)

    //超时前倒计时提醒
    fun recordBeforeTimeout10Senc(count:Int)

    //录音时间超时提醒
    fun recordTimeoutRemind()

    //录音发生异常提醒
    fun recordErrorRemind(e: Exception)

    //录音销毁提醒
    fun recordDestroyRemind()
}
