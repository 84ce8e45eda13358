/*
 * Turns raw touches on a RecyclerView into item callbacks by means of a GestureDetector.
 * onInterceptTouchEvent feeds every event to the detector, reports a completed single tap on a
 * child as onItemClick and claims that event. Long presses are reported from the detector's
 * onLongPress as onLongItemClick. Both callbacks receive the child under the touch and its adapter
 * position.
 */
package br.com.jalvetec.ambev.recycle

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Listener de toque que detecta clique e clique longo nos itens da lista (RecyclerView)
 */
class RecyclerItemClickListener(context: Context?, recyclerView: RecyclerView, listener: OnItemClickListener) :
    RecyclerView.OnItemTouchListener {

    var mListener: OnItemClickListener? = listener

    var mGestureDetector: GestureDetector? = null

    /**
     * Interface para criação dos métodos da classe
     */
    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)

        fun onLongItemClick(view: View, position: Int)
    }

    init {
        // The detector is built once per listener; returning true from onSingleTapUp is what makes
        // onTouchEvent report true when a tap's finger lifts.
        mGestureDetector =
            GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    return true
                }

                override fun onLongPress(e: MotionEvent) {
                    val child = recyclerView.findChildViewUnder(e.x, e.y)
                    if (child != null && mListener != null) {
                        mListener!!.onLongItemClick(child, recyclerView.getChildAdapterPosition(child))
                    }
                }

            })
    }

    /**
     * Método que faz a referência a posição usada no singleclick
     */
    @Override
    override fun onInterceptTouchEvent(view: RecyclerView, e: MotionEvent): Boolean {
        val childView = view.findChildViewUnder(e.x, e.y)
        // Every event reaches the detector, even one with no child under it, so the detector sees
        // whole gestures; onLongPress fires from inside this call.
        val tapped = mGestureDetector!!.onTouchEvent(e)
        if (childView != null && mListener != null && tapped) {
            mListener!!.onItemClick(childView, view.getChildAdapterPosition(childView))
            // Returning true claims the tap so the RecyclerView does not handle it as well.
            return true
        }

        // All other events pass through to the RecyclerView for normal scrolling.
        return false
    }

    @Override
    override fun onTouchEvent(view: RecyclerView, motionEvent: MotionEvent) {
        TODO("Not yet implemented")
    }

    @Override
    override fun onRequestDisallowInterceptTouchEvent(b: Boolean) {}
}
