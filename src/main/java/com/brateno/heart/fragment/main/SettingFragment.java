/*
 * Shows and edits the settings of the paired band. On each resume, refreshSettings asks the device
 * layer for settings if connected, then redraws every switch and label from per-device
 * TargetSettingStore values and PreferenceUtil. It stores each switch's boolean in the view tag,
 * and toggleSwitch later flips that tag. Taps go through onClick, which gates most entries on
 * isDeviceConnected and then flips a switch, opens a choice dialog, or moves to another screen.
 * Changes are written to storage first and then sent as CMD_PROJECT_PUBLIC notifications carrying
 * a numeric command code. RES_PROJECT_PUBLIC replies come back through handNotification.
 */
package com.brateno.heart.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brateno.heart.R;
import com.brateno.heart.activity.common.DeviceBindNameAct;
import com.brateno.heart.activity.common.DeviceBindNewAct;
import com.brateno.heart.activity.common.DeviceInfoAct;
import com.brateno.heart.activity.common.DrinkListAct;
import com.brateno.heart.activity.common.IWOWNBaseFragment;
import com.brateno.heart.activity.common.PushMessageAct;
import com.brateno.heart.activity.common.SedentaryAct;
import com.brateno.heart.activity.setting.AlarmSettingAct;
import com.brateno.heart.activity.setting.ShockAct;
import com.brateno.heart.model.Session;
import com.brateno.heart.util.ZeronerMyApplication;
import com.brateno.heart.util.IosStyleDialog;
import com.brateno.heart.util.TargetSettingStore;
import com.brateno.heart.util.PreferenceUtil;
import com.brateno.heart.util.AppUtils;
import com.brateno.heart.util.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

import org.aiven.framework.controller.util.interf.ELayout;
import org.aiven.framework.controller.util.interf.EWidget;
import org.aiven.framework.model.controlMode.imp.Notification;
import org.aiven.framework.model.controlMode.imp.SoftException;
import org.aiven.framework.model.controlMode.interf.INotification;
import org.json.JSONObject;

/**
 * Settings screen built from fragment_setting; every widget field below is looked up by the id in
 * its EWidget annotation, and the dialogs are created on first use.
 */
@ELayout(Layout = R.layout.fragment_setting)
public class SettingFragment extends IWOWNBaseFragment implements OnClickListener {

    @EWidget(id = R.id.goBack)// 返回按钮
    private ImageView backButton;
    @EWidget(id = R.id.title)// 标题
    private TextView titleView;
    @EWidget(id = R.id.tvRight)// 右侧解绑手环按钮
    private TextView rightTextView;
    @EWidget(id = R.id.alarmLayout)// 闹钟设置
    private RelativeLayout alarmLayout;
    @EWidget(id = R.id.jiuZuoLayout)// 久坐设置
    private RelativeLayout sedentaryLayout;
    @EWidget(id = R.id.bindLayout)// 设备名称设置
    private RelativeLayout bindLayout;
    @EWidget(id = R.id.bluetoothTimeLayout)// 手环时间和手机时间同步
    private RelativeLayout timeSyncLayout;
    @EWidget(id = R.id.bluetoothMsgLayout)// 手环消息推送设置
    private RelativeLayout pushMessageLayout;
    @EWidget(id = R.id.versionInfoLayout)// 手环版本信息
    private RelativeLayout versionInfoLayout;
    @EWidget(id = R.id.customPushMsgLayout)// 自定义推送
    private RelativeLayout customPushLayout;
    @EWidget(id = R.id.ShockLayout)// 震动Layout
    private RelativeLayout shockLayout;
    @EWidget(id = R.id.tvBind)// 设备名
    private TextView deviceNameView;
    @EWidget(id = R.id.tvBindName)// 手环连接状态
    private TextView bindStateView;
    @EWidget(id = R.id.checkSportCheckBox)// 快速查运动数据开关
    private TextView sportSwitchView;
    @EWidget(id = R.id.checkSportLayout)// 快速查运动数据
    private RelativeLayout sportLayout;
    @EWidget(id = R.id.fanzhuanCheckBox)// 手势亮屏开关
    private TextView gestureSwitchView;
    @EWidget(id = R.id.sleepCheckBox)// 快速查询睡眠开关
    private TextView sleepSwitchView;
    @EWidget(id = R.id.hourCheckBox)// 小时开关
    private TextView hourSwitchView;
    @EWidget(id = R.id.lightCheckBox)// 手环背光开关
    private TextView lightSwitchView;
    @EWidget(id = R.id.jiuZuoValueTextView)// 久坐设置为开启或关闭状态
    private TextView sedentaryValueView;
    @EWidget(id = R.id.unitValueTextView)// 英制单位textView
    private TextView unitValueView;
    @EWidget(id = R.id.changeColorTextView)// 黑白屏幕
    private TextView screenColorView;
    @EWidget(id = R.id.changeLanguageTextView)// 语言切换
    private TextView languageValueView;
    @EWidget(id = R.id.dateFormatTextView)// 日期格式切换
    private TextView dateFormatValueView;
    @EWidget(id = R.id.lightLayout)// 手环背光
    private RelativeLayout lightLayout;
    @EWidget(id = R.id.dateFormatLayout)// 日期格式Layout
    private RelativeLayout dateFormatLayout;
    @EWidget(id = R.id.yingzhiLayout)// 英制单位Layout
    private RelativeLayout unitLayout;
    @EWidget(id = R.id.heibaiqiehuanLayout)// 黑白屏幕
    private RelativeLayout screenColorLayout;
    @EWidget(id = R.id.zhongyingqiehuanlayout)// 语言切换
    private RelativeLayout languageLayout;
    /**
     * Created lazily and shared by showUnbindDialog and showTimeSyncDialog; each of them resets
     * the message and confirm listener before showing, so whichever opened it last decides what
     * confirming does.
     */
    private ConfirmDialog confirmDialog;// 解绑手环、时间同步dialog
    /**
     * The four option dialogs are each created once on first open and kept. Their option views are
     * looked up again and their click listeners replaced every time the dialog opens.
     */
    private IosStyleDialog unitDialog;// 英制单位dialog
    private IosStyleDialog dateFormatDialog;// 日期格式dialog
    private IosStyleDialog colorDialog;// 黑白屏幕dialog
    private IosStyleDialog languageDialog;// 语言切换dialog


    /**
     * 语言选择、语言颜色设置
     */
    private void selectLanguage(int selectedLanguage, TextView... views) {
        // Persists the code under target_language, the key that refreshSettings and
        // showLanguageDialog read back with a default of 2.
        PreferenceUtil.putInt(ZeronerMyApplication.getInstance(), "target_language",
                selectedLanguage);
        // Views must arrive as (Italian option, English option, simple-style option), and red
        // marks the selected one. Code 0 reddens views[1], 2 reddens views[0] and 255 reddens
        // views[2]. Any other code leaves all colours as they were. Example: 255 turns the first
        // two blue and the third red.
        if (selectedLanguage != 0) {
            if (selectedLanguage != 2) {
                if (selectedLanguage == 255) {// 简约风格
                    views[0].setTextColor(getResources().getColor(R.color.blue_font));
                    views[1].setTextColor(getResources().getColor(R.color.blue_font));
                    views[2].setTextColor(getResources().getColor(R.color.red));
                }
            } else {// 意大利文
                views[0].setTextColor(getResources().getColor(R.color.red));
                views[1].setTextColor(getResources().getColor(R.color.blue_font));
                views[2].setTextColor(getResources().getColor(R.color.blue_font));
            }
        } else {// 英文
            views[0].setTextColor(getResources().getColor(R.color.blue_font));
            views[1].setTextColor(getResources().getColor(R.color.red));
            views[2].setTextColor(getResources().getColor(R.color.blue_font));
        }

        // Sent with true for every code, so the notification's boolean does not say which language
        // was picked; the choice lives only in the stored preference.
        sendProjectCommand(1048581, true);
    }

    /**
     * Wraps a command code and a boolean into a CMD_PROJECT_PUBLIC notification from this
     * fragment's mediatorName; every call in this file passes 1048581.
     */
    private void sendProjectCommand(int command, boolean value) {
        sendNotification(new Notification("CMD_PROJECT_PUBLIC",
                mediatorName, command, value));
    }

    /**
     * 切换开关
     */
    private void toggleSwitch(View view) {
        // The Boolean tag is the state currently drawn, set by refreshSettings. A view without a
        // tag would throw when isChecked is unboxed below, so refreshSettings must run before any
        // toggle.
        Session session = ZeronerMyApplication.getInstance().getSession();
        Boolean isChecked = (Boolean) view.getTag();
        Log.d("isChecked", "checkBoxClick: " + isChecked);
        // Each case writes the flipped value under its own key, reads it back to choose the on or
        // off drawable, and sends command 1048581 with the flipped value. Both branches send the
        // same command, and only the drawable differs. Example: tag true stores false, draws
        // ic_switch_off and sends false.
        switch (view.getId()) {
            case R.id.lightCheckBox:
                TargetSettingStore.putBoolean(getActivity(), session.getBluetoothDeviceId(),
                        "target_light", !isChecked);
                if (TargetSettingStore.getBoolean(getActivity(),
                        session.getBluetoothDeviceId(), "target_light")) {
                    lightSwitchView.setBackgroundResource(R.drawable.ic_switch_on);
                    sendProjectCommand(1048581, !isChecked);
                } else {
                    lightSwitchView.setBackgroundResource(R.drawable.ic_switch_off);
                    sendProjectCommand(1048581, !isChecked);
                }
                break;
            case R.id.fanzhuanCheckBox:// 手势开关
                TargetSettingStore.putBoolean(getActivity(),
                        session.getBluetoothDeviceId(),
                        "target_gesture", !isChecked);
                if (TargetSettingStore.getBoolean(getActivity(),
                        session.getBluetoothDeviceId(), "target_gesture")) {
                    gestureSwitchView.setBackgroundResource(R.drawable.ic_switch_on);
                    sendProjectCommand(1048581, !isChecked);
                } else {
                    gestureSwitchView.setBackgroundResource(R.drawable.ic_switch_off);
                    sendProjectCommand(1048581, !isChecked);
                }
                break;
            case R.id.checkSportCheckBox:
                TargetSettingStore.putBoolean(getActivity(),
                        session.getBluetoothDeviceId(),
                        "target_check_sport", !isChecked);
                if (TargetSettingStore.getBoolean(getActivity(),
                        session.getBluetoothDeviceId(), "target_check_sport")) {
                    sportSwitchView.setBackgroundResource(R.drawable.ic_switch_on);
                    sendProjectCommand(1048581, !isChecked);
                } else {
                    sportSwitchView.setBackgroundResource(R.drawable.ic_switch_off);
                    sendProjectCommand(1048581, !isChecked);
                }
                break;
            case R.id.sleepCheckBox:
                TargetSettingStore.putBoolean(getActivity(),
                        session.getBluetoothDeviceId(),
                        "target_sleep", !isChecked);
                // Unlike the other four cases, this read-back uses a default of true, the same
                // default refreshSettings uses for target_sleep.
                if (TargetSettingStore.getBooleanOrDefault(getActivity(),
                        session.getBluetoothDeviceId(), "target_sleep", true)) {
                    sleepSwitchView.setBackgroundResource(R.drawable.ic_switch_on);
                    sendProjectCommand(1048581, !isChecked);
                } else {
                    sleepSwitchView.setBackgroundResource(R.drawable.ic_switch_off);
                    sendProjectCommand(1048581, !isChecked);
                }
                break;
            case R.id.hourCheckBox:
                TargetSettingStore.putBoolean(getActivity(),
                        session.getBluetoothDeviceId(),
                        "target_hour", !isChecked);
                if (TargetSettingStore.getBoolean(getActivity(),
                        session.getBluetoothDeviceId(), "target_hour")) {
                    hourSwitchView.setBackgroundResource(R.drawable.ic_switch_on);
                    sendProjectCommand(1048581, !isChecked);
                } else {
                    hourSwitchView.setBackgroundResource(R.drawable.ic_switch_off);
                    sendProjectCommand(1048581, !isChecked);
                }
                break;

        }
        // Flipping the tag last keeps it equal to the stored value, so the next tap goes back the
        // other way; without it every tap would write the same value.
        view.setTag(!isChecked);
    }


    // 设置对话框选项的颜色并发送设置
    private void applyOptionSelection(Session session,
                                      TextView secondOption,
                                      TextView firstOption,
                                      int index) {
        // Index 1 reads target_yingzhi, 2 reads target_colorscreen and 3 reads target_language.
        // Any other index leaves choose false, so the default colours stay and the command goes
        // out with false. The unit and colour dialogs call this both on opening and after each
        // pick, so opening them alone also sends command 1048581.
        boolean choose = false;
        // secondOption is highlighted by default. A true stored flag swaps the two colours.
        secondOption.setTextColor(getResources().getColor(R.color.blue_font));
        firstOption.setTextColor(getResources().getColor(R.color.buttom_dialog_text_color));
        switch (index) {
            case 1:
                choose = TargetSettingStore.getBoolean(getActivity(),
                        session.getBluetoothDeviceId(),
                        "target_yingzhi");
                break;
            case 2:
                choose = TargetSettingStore.getBoolean(getActivity(),
                        session.getBluetoothDeviceId(),
                        "target_colorscreen");
                break;
            case 3:
                choose = TargetSettingStore.getBoolean(getActivity(),
                        session.getBluetoothDeviceId(),
                        "target_language");
                break;
        }

        // The stored flag becomes the command's value too: true sends true, false sends false.
        if (choose) {
            firstOption.setTextColor(getResources().getColor(R.color.blue_font));
            secondOption.setTextColor(getResources().getColor(R.color.buttom_dialog_text_color));
            sendProjectCommand(1048581, true);
        } else {
            sendProjectCommand(1048581, false);
        }
    }

    /**
     * 根据不同的手环设置不同的UI
     */
    private void setFeatureVisibility(String deviceType) {
        // Each list names the device models that get one optional row; the lists are rebuilt on
        // every call.
        List<String> customPushModels = new ArrayList<String>();
        customPushModels.add("I7S");
        customPushModels.add("I7S2");
        customPushModels.add("I6HR");
        customPushModels.add("I6H9");
        customPushModels.add("I6NH");
        customPushModels.add("V6");
        List<String> showUnitModels = new ArrayList<String>();
        showUnitModels.add("I7S");
        showUnitModels.add("I7S2");
        showUnitModels.add("I6HR");
        showUnitModels.add("I6H9");
        showUnitModels.add("I6NH");
        showUnitModels.add("I5+5");

        List<String> colorScreenModels = new ArrayList<String>();
        colorScreenModels.add("I7S");
        colorScreenModels.add("I7S2");
        List<String> lightScreenModels = new ArrayList<String>();
        lightScreenModels.add("I5+5");
        List<String> shockModels = new ArrayList<String>();
        shockModels.add("I6HR");
        shockModels.add("I6H9");
        shockModels.add("I6NH");
        List<String> languageModels = new ArrayList<String>();
        languageModels.add("I6HR");
        languageModels.add("I6H9");
        languageModels.add("I6NH");
        languageModels.add("V6");
        List<String> dateFormatModels = new ArrayList<String>();
        languageModels.add("I6HR");
        languageModels.add("I6H9");
        languageModels.add("I6NH");

        // List.contains compares with String.equals, so a match is exact and case-sensitive.
        // Example: "I6HR" shows the custom push, unit, shock and language rows and hides the
        // colour-screen and backlight rows. A null or unlisted model hides every row set here.
        customPushLayout.setVisibility(customPushModels.contains(deviceType) ? View.VISIBLE
                : View.GONE);
        unitLayout.setVisibility(showUnitModels.contains(deviceType) ? View.VISIBLE
                : View.GONE);
        screenColorLayout.setVisibility(colorScreenModels.contains(deviceType) ? View.VISIBLE
                : View.GONE);
        lightLayout.setVisibility(lightScreenModels.contains(deviceType) ? View.VISIBLE : View.GONE);
        shockLayout.setVisibility(shockModels.contains(deviceType) ? View.VISIBLE : View.GONE);
        languageLayout.setVisibility(languageModels.contains(deviceType) ? View.VISIBLE : View.GONE);
        // initView sets dateFormatLayout's visibility again right after calling this method, so
        // the full-feature flag decides that row in the end.
        dateFormatLayout.setVisibility(dateFormatModels.contains(deviceType) ? View.VISIBLE : View.GONE);
    }

    /**
     * 刷新连接状态
     */
    private void refreshBindState() {
        // Called on every resume and whenever handNotification gets reply type 1048599 or 1048626,
        // so the label follows the device state's connect flag.
        bindStateView.setText(ZeronerMyApplication.getInstance().getDeviceState().isConnect() ? R.string.already_bind_connect
                : R.string.already_bind_not_connect);
    }

    /**
     * 判断当前是否有久做提醒
     */
    private boolean hasSedentaryAlarmToday() {
        // The preference holds one JSON object keyed by Bluetooth device id, whose values are JSON
        // text with an alerm_week_day integer.
        String sedentaryString = PreferenceUtil.getString(getActivity(),
                "param_jiuzuo_json", "");
        // A missing or empty preference means no reminder, with no parsing attempted.
        if (AppUtils.isEmpty(sedentaryString)) {
            return false;
        }
        try {
            if (!AppUtils.isEmpty(sedentaryString)) {
                JSONObject allDevices = new JSONObject(sedentaryString);
                // optString gives an empty string when the current device has no entry, which
                // falls through to false.
                String deviceSetting = allDevices.optString(ZeronerMyApplication.getInstance().getSession().getBluetoothDeviceId());
                if (!AppUtils.isEmpty(deviceSetting)) {
                    JSONObject deviceJson = new JSONObject(deviceSetting);
                    int currentWeek = deviceJson.optInt("alerm_week_day");
                    // Returns true only if AppUtils.isWeekDaySet(7, value) accepts the stored
                    // week-day value; any other value yields false.
                    if (AppUtils.isWeekDaySet(7, currentWeek)) {
                        return true;
                    }
                }

            }
        } catch (Exception e) {
            // Malformed JSON is printed and then treated as no reminder.
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rereads all stored values on every resume, which also resets the switch tags that
        // toggleSwitch depends on.
        refreshSettings();
    }


    /**
     * 刷新整体的设置记录
     */
    private void refreshSettings() {
        Session session = ZeronerMyApplication.getInstance().getSession();
        // The request 1048618 goes out only while connected; the labels below are drawn from
        // stored values either way, without waiting for a reply.
        if (ZeronerMyApplication.getInstance().getDeviceState().isConnect()) {
            sendNotification(new Notification(
                    "CMD_PROJECT_PUBLIC", mediatorName,
                    1048618, null));
        }
        refreshBindState();

        // 设备名
        deviceNameView.setText(AppUtils.defaultIfEmpty(
                session.getBluetoothDeviceName(),
                getResources().getString(R.string.not_deivice_name)));
        deviceNameView.setVisibility(View.VISIBLE);
        // 是否存在久坐提醒
        sedentaryValueView.setText(hasSedentaryAlarmToday() ? R.string.open
                : R.string.close);
        // Light, gesture and hour use getBoolean, while check-sport, sleep and date format use
        // getBooleanOrDefault with true, so on a device with nothing stored those three start on.
        boolean lightSwitch = TargetSettingStore.getBoolean(getActivity(),
                session.getBluetoothDeviceId(), "target_light");
        if (lightSwitch) {
            lightSwitchView.setBackgroundResource(R.drawable.ic_switch_on);
        } else {
            lightSwitchView.setBackgroundResource(R.drawable.ic_switch_off);
        }
        // The tag mirrors the drawn state so toggleSwitch flips from what the user sees.
        lightSwitchView.setTag(lightSwitch);
        // 手势开关
        boolean gestureSwitch = TargetSettingStore.getBoolean(getActivity(),
                session.getBluetoothDeviceId(), "target_gesture");
        if (gestureSwitch) {
            gestureSwitchView.setBackgroundResource(R.drawable.ic_switch_on);
        } else {
            gestureSwitchView.setBackgroundResource(R.drawable.ic_switch_off);
        }
        gestureSwitchView.setTag(gestureSwitch);
        // 快速查询开关
        boolean checkSport = TargetSettingStore.getBooleanOrDefault(getActivity(),
                session.getBluetoothDeviceId(), "target_check_sport", true);
        if (checkSport) {
            sportSwitchView.setBackgroundResource(R.drawable.ic_switch_on);
        } else {
            sportSwitchView.setBackgroundResource(R.drawable.ic_switch_off);
        }
        sportSwitchView.setTag(checkSport);
        // 快速查询睡眠开关
        boolean checkSleep = TargetSettingStore.getBooleanOrDefault(getActivity(),
                session.getBluetoothDeviceId(), "target_sleep", true);
        if (checkSleep) {
            sleepSwitchView.setBackgroundResource(R.drawable.ic_switch_on);
        } else {
            sleepSwitchView.setBackgroundResource(R.drawable.ic_switch_off);
        }
        sleepSwitchView.setTag(checkSleep);
        // 英制单位
        unitValueView.setText(R.string.chinese_unit);
        // Unit and screen-colour tags start false and become true only with the stored flag,
        // matching the label text chosen.
        unitValueView.setTag(false);
        if (TargetSettingStore.getBoolean(getActivity(),
                session.getBluetoothDeviceId(), "target_yingzhi")) {
            unitValueView.setText(R.string.english_unit);
            unitValueView.setTag(true);
        }
        // 手环背光屏幕
        screenColorView.setText(R.string.blcak_screen);
        screenColorView.setTag(false);
        if (TargetSettingStore.getBoolean(getActivity(),
                session.getBluetoothDeviceId(), "target_colorscreen")) {
            screenColorView.setText(R.string.white_screen);
            screenColorView.setTag(true);
        }
        // 语言切换
        languageValueView.setText(R.string.Italian);
        // Stored language code, 2 when unset. Examples: unset gives 2 and the Italian label. A
        // build where isFullFeatureVersion is false forces 0 and the English label. 255 gives the
        // simple-style label. Any other code keeps the Italian text set just above.
        int language = PreferenceUtil.getInt(ZeronerMyApplication.getInstance(), "target_language", 2);
        if (!AppUtils.isFullFeatureVersion()) {// 去掉意大利文的时候
            language = 0;
        }
        if (language != 0) {
            if (language != 2) {
                if (language == 255) {// 简约风格
                    languageValueView.setText(getResources().getString(R.string.simplestyle));
                }
            } else {// 意大利文
                languageValueView.setText(getResources().getString(R.string.Italian));
            }
        } else {// 英文
            languageValueView.setText(getResources().getString(R.string.Language_english));
        }

        // 小时开关
        boolean hourSwitch = TargetSettingStore.getBoolean(getActivity(),
                session.getBluetoothDeviceId(), "target_hour");
        if (hourSwitch) {
            hourSwitchView.setBackgroundResource(R.drawable.ic_switch_on);
        } else {
            hourSwitchView.setBackgroundResource(R.drawable.ic_switch_off);
        }
        hourSwitchView.setTag(hourSwitch);

        // 日期格式切换
        boolean format = TargetSettingStore.getBooleanOrDefault(getActivity(), session.getBluetoothDeviceId(), "TARGET_FORMAT",
                true);
        // A TARGET_FORMAT of true, which is also the default, shows DD_MM, and false shows MM_DD,
        // the same mapping the date-format dialog options store. The tag is set to the opposite of
        // the flag.
        if (format) {
            dateFormatValueView.setText(getString(R.string.DD_MM));
            dateFormatValueView.setTag(false);
        } else {
            dateFormatValueView.setText(getString(R.string.MM_DD));
            dateFormatValueView.setTag(true);
        }
    }

    /**
     * 打开闹钟设置
     */
    private void openAlarmSetting() {
        // changeView comes from the base fragment; the sedentary and shock screens are opened with
        // startActivity instead.
        changeView(AlarmSettingAct.class);
    }

    /**
     * 打开久坐设置
     */
    private void openSedentary() {
        startActivity(new Intent(getActivity(), SedentaryAct.class));
    }

    /**
     * 解绑手环提示框
     */
    private void showUnbindDialog() {
        if (confirmDialog == null && getActivity() != null) {
            confirmDialog = new ConfirmDialog(getActivity());
        }
        confirmDialog.setMessage(getResources().getString(
                R.string.is_aglin_bind_device));
        confirmDialog.setOnConfirmListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                // The connect flag is cleared before unbind command 1048612 is sent, so isConnect
                // checks made afterwards see the band as disconnected.
                if (ZeronerMyApplication.getInstance().getDeviceState().isConnect()) {// 连接的状态下：解绑手环
                    ZeronerMyApplication.getInstance().getDeviceState().setConnect(false);
                    sendNotification(new Notification(
                            "CMD_PROJECT_PUBLIC", mediatorName,
                            1048612, null));
                }
                if (getActivity() != null) {
                    // Records from_where as 284280 before the bind screen opens; skipped if the
                    // fragment is no longer attached.
                    PreferenceUtil.putInt(getActivity(),
                            "from_where", 284280);
                }
                // The 200 ms delayed navigation is posted on Looper.myLooper(), so this listener
                // must run on a thread with a Looper, such as the UI thread handling the click.
                new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        changeView(DeviceBindNewAct.class);
                    }
                }, 200);
            }
        });
        // The message and listener are still set when the activity is gone or finishing; only
        // show() is skipped.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        confirmDialog.show();
    }

    /**
     * 手环时间和手机时间同步提示框
     */
    private void showTimeSyncDialog() {
        if (confirmDialog == null && getActivity() != null) {
            confirmDialog = new ConfirmDialog(getActivity());
        }
        confirmDialog.setMessage(getResources().getString(
                R.string.is_asyc_bluetooth_device_and_mobile_time));
        confirmDialog.setOnConfirmListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                // When disconnected, confirming only closes the dialog. The success toast follows
                // the send of 1048579 directly, not any reply.
                if (ZeronerMyApplication.getInstance().getDeviceState().isConnect()) {
                    sendNotification(new Notification(
                            "CMD_PROJECT_PUBLIC", mediatorName,
                            1048579, null));
                    showToast(R.string.time_async_success);
                }
            }
        });
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        confirmDialog.show();
    }

    /**
     * 英制单位选择
     */
    private void showUnitDialog() {
        // Views come from the dialog window, and listeners are re-attached on every open,
        // replacing those from the previous time.
        if (unitDialog == null) {
            unitDialog = new IosStyleDialog(getActivity(),
                    R.layout.ui_ios_dialog);
        }
        final Session session = ZeronerMyApplication.getInstance().getSession();
        final Window iosWindow = unitDialog.getWindow();
        final TextView firstOption = iosWindow
                .findViewById(R.id.make_photo);
        final TextView secondOption = iosWindow
                .findViewById(R.id.chosen_photo);

        firstOption.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissIosDialog(unitDialog);
                // The chinese_unit option stores target_yingzhi false and the english_unit option
                // stores true. Each then calls applyOptionSelection, which rereads the flag and
                // sends command 1048581 with it.
                TargetSettingStore.putBoolean(getActivity(),
                        session.getBluetoothDeviceId(),
                        "target_yingzhi", false);
                unitValueView.setText(R.string.chinese_unit);
                applyOptionSelection(session, secondOption, firstOption, 1);
            }
        });
        firstOption.setText(R.string.chinese_unit);

        secondOption.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissIosDialog(unitDialog);
                TargetSettingStore.putBoolean(getActivity(),
                        session.getBluetoothDeviceId(),
                        "target_yingzhi", true);
                unitValueView.setText(R.string.english_unit);
                applyOptionSelection(session, secondOption, firstOption, 1);
            }
        });
        secondOption.setText(R.string.english_unit);

        TextView cancel = iosWindow.findViewById(R.id.cancel);
        // Colours the options from the stored flag before showing, and through
        // applyOptionSelection also sends the command, so opening the dialog alone sends 1048581.
        applyOptionSelection(session, secondOption, firstOption, 1);
        cancel.setTextColor(getResources().getColor(R.color.blue_font));
        showIosDialog(unitDialog);
    }

    /**
     * 日期格式dialog
     */
    private void showDateFormatDialog() {
        if (dateFormatDialog == null) {
            dateFormatDialog = new IosStyleDialog(getActivity(),
                    R.layout.ui_ios_dialog);
        }
        final Session session = ZeronerMyApplication.getInstance().getSession();
        final Window iosWindow = dateFormatDialog.getWindow();
        final TextView firstOption = iosWindow
                .findViewById(R.id.make_photo);
        final TextView secondOption = iosWindow
                .findViewById(R.id.chosen_photo);

        // Unlike the unit and colour dialogs, these options are not recoloured, and both send
        // command 1048581 with true. The chosen format is carried only by the stored TARGET_FORMAT
        // value: MM_DD stores false and DD_MM stores true.
        firstOption.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissIosDialog(dateFormatDialog);
                TargetSettingStore.putBoolean(getActivity(),
                        session.getBluetoothDeviceId(),
                        "TARGET_FORMAT", false);
                dateFormatValueView.setText(getString(R.string.MM_DD));
                sendProjectCommand(1048581, true);
            }
        });
        firstOption.setText(getString(R.string.MM_DD));

        secondOption.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissIosDialog(dateFormatDialog);
                TargetSettingStore.putBoolean(getActivity(),
                        session.getBluetoothDeviceId(),
                        "TARGET_FORMAT", true);
                dateFormatValueView.setText(getString(R.string.DD_MM));
                sendProjectCommand(1048581, true);
            }
        });
        secondOption.setText(getString(R.string.DD_MM));

        TextView cancel = iosWindow.findViewById(R.id.cancel);
        cancel.setTextColor(getResources().getColor(R.color.blue_font));
        showIosDialog(dateFormatDialog);
    }

    /**
     * 设置震动
     */
    private void openShock() {
        startActivity(new Intent(getActivity(), ShockAct.class));
    }


    /**
     * 黑白屏幕选择
     */
    private void showColorDialog() {
        if (colorDialog == null) {
            colorDialog = new IosStyleDialog(getActivity(),
                    R.layout.ui_ios_dialog);
        }
        final Session session = ZeronerMyApplication.getInstance().getSession();
        final Window iosWindow = colorDialog.getWindow();
        final TextView firstOption = iosWindow
                .findViewById(R.id.make_photo);
        final TextView secondOption = iosWindow
                .findViewById(R.id.chosen_photo);

        // Same flow as the unit dialog, using target_colorscreen. The black-screen option stores
        // false and the white-screen option stores true, and applyOptionSelection with index 2
        // recolours the options and sends the command.
        firstOption.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissIosDialog(colorDialog);
                TargetSettingStore.putBoolean(getActivity(),
                        session.getBluetoothDeviceId(),
                        "target_colorscreen", false);
                screenColorView.setText(R.string.blcak_screen);
                applyOptionSelection(session, secondOption, firstOption, 2);
            }
        });
        firstOption.setText(R.string.blcak_screen);

        secondOption.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissIosDialog(colorDialog);
                TargetSettingStore.putBoolean(getActivity(),
                        session.getBluetoothDeviceId(),
                        "target_colorscreen", true);
                screenColorView.setText(R.string.white_screen);
                applyOptionSelection(session, secondOption, firstOption, 2);
            }
        });
        secondOption.setText(R.string.white_screen);

        TextView cancel = iosWindow.findViewById(R.id.cancel);
        applyOptionSelection(session, secondOption, firstOption, 2);
        cancel.setTextColor(getResources().getColor(R.color.blue_font));
        showIosDialog(colorDialog);
    }

    /**
     * 语言切换选择
     */
    private void showLanguageDialog() {
        if (languageDialog == null) {
            languageDialog = new IosStyleDialog(getActivity(),
                    R.layout.ui_ios_dialog);
        }
        final Window iosWindow = languageDialog.getWindow();
        final TextView firstOption = iosWindow
                .findViewById(R.id.make_photo);
        final TextView secondOption = iosWindow
                .findViewById(R.id.chosen_photo);
        final TextView simpleStyle = iosWindow
                .findViewById(R.id.simpleStyle);
        final TextView line_simple = iosWindow
                .findViewById(R.id.line_simple);
        // The simple-style row, its divider line and the Italian option (firstOption, below) are
        // shown only when isFullFeatureVersion is true; otherwise all three are hidden.
        if (AppUtils.isFullFeatureVersion()) {
            simpleStyle.setVisibility(View.VISIBLE);
            line_simple.setVisibility(View.VISIBLE);
        } else {
            simpleStyle.setVisibility(View.GONE);
            line_simple.setVisibility(View.GONE);
        }
        simpleStyle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissIosDialog(languageDialog);
                languageValueView.setText(R.string.simplestyle);
                // Each option passes the views in the order selectLanguage expects: Italian,
                // English, simple style.
                selectLanguage(255, firstOption, secondOption, simpleStyle);
            }
        });
        simpleStyle.setText(R.string.simplestyle);
        if (AppUtils.isFullFeatureVersion()) {
            firstOption.setVisibility(View.VISIBLE);
        } else {
            firstOption.setVisibility(View.GONE);
        }
        firstOption.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissIosDialog(languageDialog);
                languageValueView.setText(R.string.Italian);
                selectLanguage(2, firstOption, secondOption, simpleStyle);
            }
        });
        firstOption.setText(R.string.Italian);

        secondOption.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissIosDialog(languageDialog);
                languageValueView.setText(R.string.Language_english);
                selectLanguage(0, firstOption, secondOption, simpleStyle);
            }
        });

        // Highlights the stored code (default 2) before showing. Because selectLanguage also
        // writes that code back and sends command 1048581, opening the dialog re-saves the current
        // value and sends the command.
        selectLanguage(PreferenceUtil.getInt(ZeronerMyApplication.getInstance(), "target_language", 2),
                firstOption, secondOption, simpleStyle);
        secondOption.setText(R.string.Language_english);

        TextView cancel = iosWindow.findViewById(R.id.cancel);
        cancel.setTextColor(getResources().getColor(R.color.blue_font));
        showIosDialog(languageDialog);
    }


    @Override
    public void handNotification(INotification note) {
        // Only RES_PROJECT_PUBLIC replies are handled, and of those only types 1048599 and
        // 1048626; every other type is ignored.
        if ("RES_PROJECT_PUBLIC".equals(note.getName())) {
            switch (note.getType()) {
                case 1048599:
                case 1048626:
                    refreshBindState();
                    // 发送广播
                    Intent intent = new Intent();
                    intent.setAction("com.hinteen.time.broadcast");
                    // Sent with a fixed action and no extras each time one of these two types
                    // arrives; getActivity() is used without a null check.
                    getActivity().sendBroadcast(intent);
                    break;
            }
        }
    }

    /**
     * Exceptions reported to this fragment are ignored.
     */
    @Override
    public void handleException(SoftException exception) {
    }

    /**
     * Every clickable switch and row routes to this fragment's onClick. The title text and hidden
     * right button are set once here, not on each resume.
     */
    @Override
    public void initView(View root, Bundle savedInstanceState) {
        lightSwitchView.setOnClickListener(this);
        gestureSwitchView.setOnClickListener(this);
        sportSwitchView.setOnClickListener(this);
        sleepSwitchView.setOnClickListener(this);
        unitLayout.setOnClickListener(this);
        screenColorLayout.setOnClickListener(this);
        languageLayout.setOnClickListener(this);
        hourSwitchView.setOnClickListener(this);
        alarmLayout.setOnClickListener(this);
        sedentaryLayout.setOnClickListener(this);
        customPushLayout.setOnClickListener(this);
        bindLayout.setOnClickListener(this);
        timeSyncLayout.setOnClickListener(this);
        pushMessageLayout.setOnClickListener(this);
        versionInfoLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        shockLayout.setOnClickListener(this);
        titleView.setText(R.string.tv_setting);
        rightTextView.setVisibility(View.GONE);
        // setFeatureVisibility runs first, and the next line then sets dateFormatLayout by the
        // full-feature flag alone.
        setFeatureVisibility(AppUtils.getDeviceModel());// 不同的手环显示不同的功能
        dateFormatLayout.setVisibility(AppUtils.isFullFeatureVersion() ? View.VISIBLE : View.GONE);
        dateFormatLayout.setOnClickListener(this);
        if (AppUtils.isFullFeatureVersion()) {
            sportLayout.setVisibility(View.VISIBLE);
        } else {
            sportLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public String[] listNotificationInterests() {
        // Only RES_PROJECT_PUBLIC is requested, the same name handNotification checks for.
        return new String[]{"RES_PROJECT_PUBLIC"};
    }

    @Override
    public void onClick(View view) {
        // Cases that open another screen set toWhere and reach changeView at the end; toggles and
        // dialogs act inline. Example: a tap on alarmLayout while disconnected shows
        // try_aglin_connect_device and returns, so nothing opens.
        Class<?> toWhere = null;
        switch (view.getId()) {
            case R.id.lightCheckBox:
            case R.id.fanzhuanCheckBox:
            case R.id.sleepCheckBox:
            case R.id.checkSportCheckBox:
            case R.id.hourCheckBox:
                // Switch taps are refused while disconnected, so the stored value and tag stay
                // unchanged.
                if (!isDeviceConnected()) {
                    showToast(R.string.try_aglin_connect_device);
                    return;
                }
                toggleSwitch(view);
                break;
            case R.id.goBack:// 返回上一页
                getActivity().finish();
                break;
            case R.id.tvRight:// 解绑手环
                showUnbindDialog();
                break;
            case R.id.alarmLayout:// 闹钟设置
                if (!isDeviceConnected()) {
                    showToast(R.string.try_aglin_connect_device);
                    return;
                }
                openAlarmSetting();
                break;
            case R.id.jiuZuoLayout:// 久坐设置
                if (!isDeviceConnected()) {
                    showToast(R.string.try_aglin_connect_device);
                    return;
                }
                openSedentary();
                break;
            case R.id.bindLayout:// 设备名称设置
                if (!isDeviceConnected()) {
                    showToast(R.string.try_aglin_connect_device);
                    return;
                }
                toWhere = DeviceBindNameAct.class;
                break;
            case R.id.bluetoothTimeLayout:// 手环时间和手机时间同步
                if (!isDeviceConnected()) {
                    showToast(R.string.try_aglin_connect_device);
                    return;
                }
                showTimeSyncDialog();
                break;
            // No connection check here, nor for versionInfoLayout, ShockLayout, dateFormatLayout,
            // goBack or tvRight.
            case R.id.bluetoothMsgLayout:// 消息推送设置
                toWhere = PushMessageAct.class;
                break;
            case R.id.customPushMsgLayout:// 自定义推送
                if (!isDeviceConnected()) {
                    showToast(R.string.try_aglin_connect_device);
                    return;
                }
                toWhere = DrinkListAct.class;
                break;
            case R.id.versionInfoLayout:// 手环版本信息
                toWhere = DeviceInfoAct.class;
                break;
            case R.id.ShockLayout:// 设置震动
                // Returns at once because openShock starts its activity itself and toWhere is
                // still null.
                openShock();
                return;
            case R.id.yingzhiLayout:// 英制单位
                if (!isDeviceConnected()) {
                    showToast(R.string.try_aglin_connect_device);
                    return;
                }
                showUnitDialog();
                break;
            case R.id.heibaiqiehuanLayout:// 黑白屏幕
                if (!isDeviceConnected()) {
                    showToast(R.string.try_aglin_connect_device);
                    return;
                }
                showColorDialog();
                break;
            case R.id.zhongyingqiehuanlayout:// 语言切换
                if (!isDeviceConnected()) {
                    showToast(R.string.try_aglin_connect_device);
                    return;
                }
                showLanguageDialog();
                break;
            case R.id.dateFormatLayout:// 日期格式切换
                showDateFormatDialog();
                break;
        }
        // Only the push-message, custom-push, device-name and version-info cases set toWhere, so
        // only they navigate through here.
        if (toWhere != null) {
            changeView(toWhere);
        }
    }

    @Override
    public void registNotifications() {

    }

    @Override
    public void removeNotifications() {

    }
}
