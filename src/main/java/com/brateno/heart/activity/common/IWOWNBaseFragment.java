/*
 * Gives the app's fragments shared helpers: toasts and navigation go through getActivity(), and
 * the connection flag comes from the application singleton. Call them only while the fragment is
 * attached. The dialog helpers only show or dismiss a dialog that the caller built and keeps.
 */
package com.brateno.heart.activity.common;

import android.content.Intent;
import android.widget.Toast;

import com.brateno.heart.util.IosStyleDialog;
import com.brateno.heart.util.ZeronerMyApplication;

import org.aiven.framework.view.BaseFragment;

/**
 * The app's framework fragment, with toasts, navigation, the band's connection and dialogs.
 */
public abstract class IWOWNBaseFragment extends BaseFragment {

    public void showToast(int resId) {
        Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Starts the given activity.
     */
    public void changeView(Class<?> target) {
        startActivity(new Intent(getActivity(), target));
    }

    public boolean isDeviceConnected() {
        // Reads the one DeviceState held by ZeronerMyApplication; it stays false until some code
        // calls setConnect(true).
        return ZeronerMyApplication.getInstance().getDeviceState().isConnect();
    }

    public void showIosDialog(IosStyleDialog dialog) {
        dialog.show();
    }

    public void dismissIosDialog(IosStyleDialog dialog) {
        dialog.dismiss();
    }
}
