/*
 * ViewPager listener that keeps the selected page's dot active and every other dot inactive; the
 * scroll callbacks do nothing.
 */
package br.com.jalvetec.ambev.principal

import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import br.com.jalvetec.ambev.R

class ActivityPrincipalPageChangeListener(private val dotCount: Int, private val dots: ArrayList<ImageView>, private val principal: ActivityPrincipal) : ViewPager.OnPageChangeListener {
    override fun onPageScrollStateChanged(state: Int) {
        // código vazio
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // código vazio
    }

    override fun onPageSelected(position: Int) {
        // Each pass resets dot i and then re-activates dots[position], so only dots[position] ends
        // active. With dotCount 3 and position 1, dots 0 and 2 end inactive.
        for (i in 0 until dotCount) {
            dots[i].setImageDrawable(ContextCompat.getDrawable(principal, R.drawable.no_active_dot))
            dots[position].setImageDrawable(ContextCompat.getDrawable(principal, R.drawable.active_dot))
        }
    }
}
