/*
 * Wires a TestActivity to its layout. The constructor finds nine views inside source by id and
 * stores them in the activity's fields, then reads seven strings from the resources of source's
 * context into other fields. unbind later drops the view references, and a binding can be cleared
 * only once.
 */
package com.zalnonia.apps.core.activities;

import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;

import com.abhyas.nta.com.R;

import butterknife.internal.Utils;

public class TestActivity_ViewBinding implements Unbinder {
  private TestActivity target;

  public TestActivity_ViewBinding(TestActivity target, View source) {
    this.target = target;

    // Each required lookup throws if source has no view with that id or the view is not of the
    // given class; the quoted field name is used in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.buttonFinish = Utils.findRequiredViewAsType(source, R.id.buttonFinish, "field 'buttonFinish'", Button.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.textTitle, "field 'textTitle'", TextView.class);
    // drawer is the one optional view: if the layout lacks it, the field becomes null instead of
    // failing, so code using target.drawer must check for null.
    target.drawer = Utils.findOptionalViewAsType(source, R.id.drawer, "field 'drawer'", DrawerLayout.class);
    target.mdm_error = Utils.findRequiredViewAsType(source, R.id.mdmError, "field 'mdm_error'", FrameLayout.class);
    target.wifiLayout = Utils.findRequiredViewAsType(source, R.id.wifiLayout, "field 'wifiLayout'", LinearLayout.class);
    target.airplaneLayout = Utils.findRequiredViewAsType(source, R.id.airplaneLayout, "field 'airplaneLayout'", LinearLayout.class);
    target.bluetooth_layout = Utils.findRequiredViewAsType(source, R.id.bluetoothLayout, "field 'bluetooth_layout'", LinearLayout.class);

    Resources res = source.getContext().getResources();
    target.lableInstructions = res.getString(R.string.instructions);
    target.lableClose = res.getString(R.string.close);
    target.lableTime = res.getString(R.string.time);
    target.lableTimeUp = res.getString(R.string.timeUp);
    target.notificationMessageTitle = res.getString(R.string.notificationMessageTitle);
    target.dialogMessage = res.getString(R.string.dialogMessage);
    target.dialogOk = res.getString(R.string.dialogOk);
  }

  @Override
  public void unbind() {
    TestActivity target = this.target;
    // A second unbind call fails here, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only view fields are cleared; the string fields set in the constructor keep their values.
    target.toolbar = null;
    target.buttonFinish = null;
    target.progressBar = null;
    target.textTitle = null;
    target.drawer = null;
    target.mdm_error = null;
    target.wifiLayout = null;
    target.airplaneLayout = null;
    target.bluetooth_layout = null;
  }
}
