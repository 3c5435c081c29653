/*
 * Wires MainActivity's annotated view fields. The constructor looks up each id under a source view
 * and assigns it to the matching field, and unbind sets them all back to null. The one-argument
 * constructor searches the window's decor view, so it must run after setContentView. Each lookup
 * throws if the id is missing or the view has another type, naming the quoted field in the
 * message. unbind works once; a second call throws IllegalStateException.
 */
package com.tl.mods.mcpe.yanderemod;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.viewpagerindicator.CirclePageIndicator;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null value marks the bindings as cleared.
   */
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // The decor view holds the whole window content, so every id in the activity's layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Each id and class here must match the field's annotation and type in MainActivity, or the
    // lookup throws at bind time.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", CustomViewPager.class);
    target.pageIndicator = Utils.findRequiredViewAsType(source, R.id.page_indicator, "field 'pageIndicator'", CirclePageIndicator.class);
    target.layoutPager = Utils.findRequiredViewAsType(source, R.id.layout_pager, "field 'layoutPager'", LinearLayout.class);
    target.buttonInstall = Utils.findRequiredViewAsType(source, R.id.button_install, "field 'buttonInstall'", Button.class);
    target.layoutRate = Utils.findRequiredViewAsType(source, R.id.layout_rate, "field 'layoutRate'", LinearLayout.class);
    target.layoutChose = Utils.findRequiredViewAsType(source, R.id.layout_chose, "field 'layoutChose'", LinearLayout.class);
    target.layoutMore = Utils.findRequiredViewAsType(source, R.id.layout_more, "field 'layoutMore'", LinearLayout.class);
    target.layoutMod = Utils.findRequiredViewAsType(source, R.id.layout_mod, "field 'layoutMod'", LinearLayout.class);
    target.layoutSuccess = Utils.findRequiredViewAsType(source, R.id.layout_success, "field 'layoutSuccess'", LinearLayout.class);
    target.layoutProgress = Utils.findRequiredViewAsType(source, R.id.layout_progress, "field 'layoutProgress'", LinearLayout.class);
    target.buttonInstallCurrent = Utils.findRequiredViewAsType(source, R.id.button_install_current, "field 'buttonInstallCurrent'", Button.class);
    target.buttonSkip = Utils.findRequiredViewAsType(source, R.id.button_skip, "field 'buttonSkip'", Button.class);
    target.recyclerViewChose = Utils.findRequiredViewAsType(source, R.id.recycler_chose, "field 'recyclerViewChose'", RecyclerView.class);
    target.recyclerViewMore = Utils.findRequiredViewAsType(source, R.id.recycler_more, "field 'recyclerViewMore'", RecyclerView.class);
    // The id name differs from the field name, so edits must keep the two in step with
    // MainActivity's annotation.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.item_progress, "field 'progressBar'", ProgressBar.class);
    target.textProgress = Utils.findRequiredViewAsType(source, R.id.text_progress, "field 'textProgress'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so this binding keeps no reference to the activity
    // afterwards.
    this.target = null;

    // After this, MainActivity code that reaches these fields gets null.
    target.viewPager = null;
    target.pageIndicator = null;
    target.layoutPager = null;
    target.buttonInstall = null;
    target.layoutRate = null;
    target.layoutChose = null;
    target.layoutMore = null;
    target.layoutMod = null;
    target.layoutSuccess = null;
    target.layoutProgress = null;
    target.buttonInstallCurrent = null;
    target.buttonSkip = null;
    target.recyclerViewChose = null;
    target.recyclerViewMore = null;
    target.progressBar = null;
    target.textProgress = null;
  }
}
