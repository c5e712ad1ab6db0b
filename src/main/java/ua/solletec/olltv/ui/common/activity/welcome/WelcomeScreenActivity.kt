/*
 * Shows the welcome pages in a swipeable pager with a dot indicator, over a background image that
 * keeps rotating, plus a close button that hands off to Navigator. onCreate fixes the orientation,
 * inflates the layout and builds the pager, the animation and the listener. onResume then hides
 * the status bar and starts the rotation, and onPause reverses both. The rotation animator must be
 * built in onCreate before onResume first runs.
 */
package ua.solletec.olltv.ui.common.activity.welcome

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import ua.solletec.olltv.R
import ua.solletec.olltv.application.DeviceDetector
import ua.solletec.olltv.manager.feature.AppFactory
import ua.solletec.olltv.ui.common.activity.ErrorHandlerActivity
import ua.solletec.olltv.utils.Navigator

class WelcomeScreenActivity : ErrorHandlerActivity(){

    companion object {
        private const val FROM_ANIMATION_VALUE = 0f
        private const val TO_ANIMATION_VALUE = 360f
        /**
         * One full turn takes 20666 ms, so with the linear interpolator the image turns about 17.4
         * degrees per second.
         */
        const val ANIMATION_DURATION = 20666L
    }
    private lateinit var clockwiseRotate : ObjectAnimator

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupScreenOrientation()
        setContentView(R.layout.activity_welcome_screen)
        setupViewPager()
        initBackgroundAnimation()
        setCloseClickListener()
    }

    private fun initBackgroundAnimation() {
        val background = findViewById<ImageView>(R.id.welcomeBackground)
        clockwiseRotate = ObjectAnimator.ofFloat(background, "rotation", FROM_ANIMATION_VALUE, TO_ANIMATION_VALUE)
        clockwiseRotate.duration = ANIMATION_DURATION
        clockwiseRotate.interpolator = LinearInterpolator()
        // Each repeat jumps from 360 back to 0 degrees, which is the same visual angle, so the
        // spin looks continuous.
        clockwiseRotate.repeatCount = ValueAnimator.INFINITE
    }

    private fun setCloseClickListener() {
        val closeImage = findViewById<ImageView>(R.id.welcomeCloseImage)
        closeImage?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                Navigator.launchMainActivityIfUnauthorized(this@WelcomeScreenActivity)
            }

        })
    }

    private fun setupViewPager() {
        val viewPager = findViewById<ViewPager>(R.id.welcomeViewPager)
        viewPager.adapter = WelcomePagerAdapter(supportFragmentManager, createFragments())
        val circlePageIndicator = findViewById<CirclePageIndicator>(R.id.welcomePagerIndicator)
        circlePageIndicator.setViewPager(findViewById(R.id.welcomeViewPager))

    }


    private fun setupScreenOrientation(){
        this.requestedOrientation = if (DeviceDetector().isTablet(applicationContext)) {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    private fun hideStatusBar() {
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
    }

    private fun showStatusBar() {
        // Only FULLSCREEN is cleared, so FLAG_LAYOUT_IN_SCREEN set by hideStatusBar stays on.
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    override fun onResume(){
        super.onResume()
        hideStatusBar()
        clockwiseRotate.start()
    }

    override fun onPause() {
        super.onPause()
        showStatusBar()
        // end() stops the spin, and the next onResume starts it again from 0 degrees.
        clockwiseRotate.end()
    }

    private fun createFragments() : List<Fragment>{
        // The pages come entirely from the solution manager, and the !! throws if AppFactory
        // returns none.
        val solutionManager = AppFactory.getSolutionManager()!!
        return solutionManager.welcomeScreenFragments
    }

    class WelcomePagerAdapter(fm: FragmentManager, private val fragments : List<Fragment>) : FragmentPagerAdapter(fm) {

        /**
         * Returns the prebuilt instances from the list rather than creating new ones, and the page
         * count is fixed at the list size.
         */
        override fun getItem(position: Int) = fragments[position]

        override fun getCount() = fragments.size

        override fun getPageTitle(position: Int): CharSequence {
            return ""
        }
    }
}
