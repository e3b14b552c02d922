/*
 * Process-wide singleton that buffers two kinds of line beans in thread-safe queues as they
 * arrive. The set methods append to a queue and recreate it if it was dropped, while the clear
 * methods and destory empty a queue and set it to null. Because of that, the getters return null
 * after a clear until the next set call.
 */
package com.talvirio.classroom.utils

import com.talvirio.classroom.bean.newer.ArtDrawLineBean
import com.talvirio.classroom.bean.newer.ArtLineDicBean

import java.util.concurrent.ConcurrentLinkedQueue

class ClassRoomDataPool private constructor() {

    /**
     * The holder object is initialized on first access, so the single instance is created lazily
     * and only once by the JVM.
     */
    private object Holder {
        val instance = ClassRoomDataPool()
    }

    companion object {
        fun getInstance() = Holder.instance

    }

    private var early2004ArrivalLines: ConcurrentLinkedQueue<ArtLineDicBean>? = ConcurrentLinkedQueue()
    private var early2ArrivaDrawlLines: ConcurrentLinkedQueue<ArtDrawLineBean>? = ConcurrentLinkedQueue()


    fun getEarly2004ArrivalLines() = early2004ArrivalLines

    fun getEarly2ArrivaDrawlLines() = early2ArrivaDrawlLines

    public fun setEarly2004ArrivalLines(earlyArrivalLine: ArtLineDicBean) {
        // A clear leaves this queue null, so the first add afterwards starts a fresh, empty queue.
        if (early2004ArrivalLines == null)
            early2004ArrivalLines = ConcurrentLinkedQueue()
        early2004ArrivalLines!!.add(earlyArrivalLine)
    }

    fun clearEarly2004ArrivalLines() {
        if (early2004ArrivalLines != null) {
            early2004ArrivalLines!!.clear()
            early2004ArrivalLines = null
        }
    }

    public fun setEarly2ArrivaDrawlLines(artDrawLineBean: ArtDrawLineBean) {
        if (early2ArrivaDrawlLines == null)
            early2ArrivaDrawlLines = ConcurrentLinkedQueue()
        early2ArrivaDrawlLines!!.add(artDrawLineBean)
    }

    /**
     * Drops both queues at once; a later set call recreates only the queue it adds to.
     */
    fun destory() {
        if (early2004ArrivalLines != null) {
            early2004ArrivalLines!!.clear()
            early2004ArrivalLines = null
        }
        if (early2ArrivaDrawlLines != null) {
            early2ArrivaDrawlLines!!.clear()
            early2ArrivaDrawlLines = null
        }
    }

    fun clearEarly2ArrivaDrawlLines() {
        if (early2ArrivaDrawlLines != null) {
            early2ArrivaDrawlLines!!.clear()
            early2ArrivaDrawlLines = null
        }
    }
}
