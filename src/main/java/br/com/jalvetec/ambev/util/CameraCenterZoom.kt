/*
 * LinearLayoutManager that scales each visible child by its distance from the centre of the list
 * along the scroll axis, so the centred item is full size and items further out shrink. Each
 * scroll override lets the base class scroll first, so child positions are current, then rescales
 * every attached child and returns the amount the base scrolled.
 */
package br.com.jalvetec.ambev.util

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs
import kotlin.math.min

open class CameraCenterZoom (context: Context, orientation: Int, reverseLayout: Boolean): LinearLayoutManager(context, orientation, reverseLayout) {
	private val mShrinkAmount = 0.5f
	private val mShrinkDistance = 0.9f

	override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {

		if (orientation == VERTICAL) {
			val scrolled = super.scrollVerticallyBy(dy, recycler, state)
			val midpoint = height / 2f
			val d0 = 0f
			// Children at or beyond d1 from the centre get the smallest scale s1; for example,
			// height 1000 gives midpoint 500, d1 450 and s1 0.5.
			val d1 = mShrinkDistance * midpoint
			val s0 = 1f
			val s1 = 1f - mShrinkAmount

			for (i in 0 until childCount) {
				val child = getChildAt(i)!!

				val childMidpoint = (getDecoratedBottom(child) + getDecoratedTop(child)) / 2f
				val d = min(d1, abs(midpoint - childMidpoint))
				// Linear interpolation from 1 at the centre to s1 at d1: with the numbers above, a
				// child centred at 275 has d 225 and scale 0.75.
				val scale = s0 + (s1 - s0) * (d - d0) / (d1 - d0)

				child.scaleX = scale
				child.scaleY = scale
			}
			return scrolled
		} else {
			// Returning 0 reports that no vertical scroll happened in a horizontal layout.
			return 0
		}
	}

	override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {

		if (orientation == HORIZONTAL) {
			val scrolled = super.scrollHorizontallyBy(dx, recycler, state)
			val midpoint = width / 2f
			val d0 = 0f
			val d1 = mShrinkDistance * midpoint
			val s0 = 1f
			val s1 = 1f - mShrinkAmount

			for (i in 0 until childCount) {
				val child = getChildAt(i)!!

				val childMidpoint = (getDecoratedRight(child) + getDecoratedLeft(child)) / 2f
				val d = min(d1, abs(midpoint - childMidpoint))
				val scale = s0 + (s1 - s0) * (d - d0) / (d1 - d0)

				child.scaleX = scale
				child.scaleY = scale
			}
			return scrolled
		} else {
			return 0
		}
	}
}
