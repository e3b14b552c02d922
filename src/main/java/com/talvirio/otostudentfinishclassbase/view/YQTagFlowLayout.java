/*
 * A tag flow layout whose child taps can be switched off: while clickAble is false it intercepts
 * every touch event, so no tag receives one.
 */
package com.talvirio.otostudentfinishclassbase.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zhy.view.flowlayout.TagFlowLayout;

public class YQTagFlowLayout extends TagFlowLayout {

 public YQTagFlowLayout(Context context) {
  super(context);
 }

 public YQTagFlowLayout(Context context, AttributeSet attrs) {
  super(context, attrs);
 }

 public YQTagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
  super(context, attrs, defStyle);
 }

 private boolean clickAble = true;

 @Override
 public boolean onInterceptTouchEvent(MotionEvent ev) {
  // Intercepting claims the whole gesture for this layout, so tags stay visible but cannot be
  // tapped; true, the default, keeps normal handling.
  if (!clickAble){
   return true;
  }
  return super.onInterceptTouchEvent(ev);
 }

 public void setClickAble(boolean clickAble) {
  this.clickAble = clickAble;
 }
}
