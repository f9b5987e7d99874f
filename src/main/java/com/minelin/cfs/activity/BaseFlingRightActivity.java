/*
 * Base screen that closes itself on a rightward swipe, the Up button or Back, each time with the
 * same translate_left/translate_right transition. Every instance is added to
 * MyApplication.setActivities in its constructor. BaseSlidingFragmentActivity.exitApp walks that
 * shared collection to finish all screens. Touches reach onFling through the GestureDetector built
 * in onCreate, so a subclass that overrides onTouchEvent must still pass events to detector for
 * the swipe to work.
 */
package com.minelin.cfs.activity;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.minelin.cfs.R;

public class BaseFlingRightActivity extends SherlockActivity implements  android.view.GestureDetector.OnGestureListener{
    public static final String tag = BaseFlingRightActivity.class.getSimpleName();
    /**
     * Minimum horizontal travel in pixels between the down and up points before onFling acts.
     */
    private final static int FLING_MIN_DISTANCE = 100;
    protected GestureDetector detector = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setIcon(R.drawable.h_my);
        // The listener is this activity; among the gesture callbacks only onFling does anything.
        detector = new GestureDetector(getApplicationContext(), this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                this.overridePendingTransition(R.anim.translate_left,R.anim.translate_right);
                break;
            // The settings item is consumed with no action.
            case R.id.action_settings:
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    public BaseFlingRightActivity() {
        super();
        // Registration happens at construction, before onCreate, so every subclass instance is
        // tracked from the moment it exists.
        if(MyApplication.setActivities!=null){
            MyApplication.setActivities.add(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 limits this to the first press, so holding Back does not call finish
        // again on each repeat.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            this.overridePendingTransition(R.anim.translate_left,R.anim.translate_right);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Every key release is consumed here and resets MyApplication.BACK_TAG to -1; no key-up
        // reaches the superclass.
        MyApplication.BACK_TAG = -1;
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        try {
            // Distance is start x minus end x. From 300 to 150 gives 150, a leftward swipe that is
            // consumed with no action. From 50 to 200 gives -150, a rightward swipe that finishes
            // the screen. Moves within 100 either way return false.
            if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE) {
                return true;
            } else if (e1.getX() - e2.getX() < -FLING_MIN_DISTANCE) {
                finish();
                this.overridePendingTransition(R.anim.translate_left,R.anim.translate_right);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    protected void toastShort(String showMsg) {
        Toast.makeText(this, showMsg, Toast.LENGTH_SHORT).show();
    }

    protected void toastLong(String showMsg) {
        Toast.makeText(this, showMsg, Toast.LENGTH_LONG).show();
    }
}
