/*
 * Checks MainAct's settings fragment against a band bound in the preferences before each test,
 * with the connection flag set on the application's shared device state. Band commands are read
 * back from log lines under BandStandIn.TAG, each a code and a value, and per-band choices from
 * TargetSettingStore keyed by the band's address. The tests cover labels on resume, the rows shown
 * per device model and variant, switches and choice dialogs. They also cover the time-sync
 * confirm, rows that open other screens and band answers that refresh the label.
 */
package com.brateno.heart.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.brateno.heart.R;
import com.brateno.heart.activity.common.DeviceBindNameAct;
import com.brateno.heart.activity.common.DeviceInfoAct;
import com.brateno.heart.activity.common.DrinkListAct;
import com.brateno.heart.activity.common.MainAct;
import com.brateno.heart.activity.common.PushMessageAct;
import com.brateno.heart.activity.common.SedentaryAct;
import com.brateno.heart.activity.setting.AlarmSettingAct;
import com.brateno.heart.activity.setting.ShockAct;
import com.brateno.heart.band.BandStandIn;
import com.brateno.heart.util.TargetSettingStore;
import com.brateno.heart.util.ZeronerMyApplication;

import java.util.ArrayList;
import java.util.List;

import org.aiven.framework.controller.Dispatcher;
import org.aiven.framework.model.controlMode.imp.Notification;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    /**
     * The bound band's address, also the key under which TargetSettingStore and the
     * param_jiuzuo_json map keep this band's values.
     */
    private static final String BAND = "C0:11:22:33:44:55";

    private ActivityController<MainAct> controller;
    private View root;

    @Before
    public void bindBand() {
        prefs().putString("bluetooth_device_id", BAND).putString("bluetooth_device_name", "My band")
                .putString("device_model", "I6HR").commit();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /**
     * Returns a fresh editor on each call; nothing is written until commit, which every caller
     * chains at the end.
     */
    private static android.content.SharedPreferences.Editor prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
    }

    /**
     * The fragment reads this flag on resume, on a switch click and on a band answer, so each test
     * sets it before the step that should see it.
     */
    private static void connect(boolean connected) {
        ZeronerMyApplication.getInstance().getDeviceState().setConnect(connected);
    }

    /**
     * Destroys any earlier MainAct before building a new one, then taps the settings tab and idles
     * so the fragment is shown and has a view. Tests call it again after changing the model
     * preferences to see the rows for the new model.
     */
    private void start() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        controller = Robolectric.buildActivity(MainAct.class).setup();
        controller.get().findViewById(R.id.tabSetting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        root = controller.get().getSupportFragmentManager().findFragmentByTag("setting").getView();
    }

    private String text(int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Switch states are shown through the view's background, so the resource it was made from
     * tells on from off.
     */
    private int picture(int id) {
        return shadowOf(root.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private int visibility(int id) {
        return root.findViewById(id).getVisibility();
    }

    /**
     * Collects the messages logged under BandStandIn.TAG in the order they were logged, so get(0)
     * is the first command since the last ShadowLog.clear().
     */
    private static List<String> bandLog() {
        List<String> commands = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(BandStandIn.TAG)) {
            commands.add(item.msg);
        }
        return commands;
    }

    private static boolean stored(String key) {
        return TargetSettingStore.getBoolean(RuntimeEnvironment.getApplication(), BAND, key);
    }

    private Dialog open(int row) {
        root.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void resumeShowsTheBandAndStoredValuesAndQueriesTheConnectedBand() {
        connect(true);
        // The value under the band's address is itself a JSON string holding alerm_week_day; 255
        // shows On here, while 127 further down shows Off.
        prefs().putString("param_jiuzuo_json", "{\"" + BAND + "\": \"{\\\"alerm_week_day\\\": 255}\"}")
                .putInt("target_language", 255).commit();
        TargetSettingStore.putBoolean(RuntimeEnvironment.getApplication(), BAND, "target_light", true);
        TargetSettingStore.putBoolean(RuntimeEnvironment.getApplication(), BAND, "target_yingzhi", true);
        // Unset keys fall back to defaults: the gesture switch shows off and the sport-check
        // switch shows on without being stored. A stored false for TARGET_FORMAT shows MM/DD.
        TargetSettingStore.putBoolean(RuntimeEnvironment.getApplication(), BAND, "TARGET_FORMAT", false);
        start();

        assertEquals("My band", text(R.id.tvBind));
        assertEquals("Connected", text(R.id.tvBindName));
        assertEquals("On", text(R.id.jiuZuoValueTextView));
        assertEquals(R.drawable.ic_switch_on, picture(R.id.lightCheckBox));
        assertEquals(R.drawable.ic_switch_off, picture(R.id.fanzhuanCheckBox));
        assertEquals(R.drawable.ic_switch_on, picture(R.id.checkSportCheckBox));
        assertEquals("Imperial", text(R.id.unitValueTextView));
        assertEquals("Black screen", text(R.id.changeColorTextView));
        assertEquals("Simple style", text(R.id.changeLanguageTextView));
        assertEquals("MM/DD", text(R.id.dateFormatTextView));
        // A connected band is queried on resume, and the query is logged as this code with no
        // value.
        assertTrue(bandLog().contains("1048618 null"));

        connect(false);
        ShadowLog.clear();
        prefs().putString("bluetooth_device_name", "").putString("param_jiuzuo_json", "{\"" + BAND
                + "\": \"{\\\"alerm_week_day\\\": 127}\"}").commit();
        // Pause then resume re-reads the name, the connection and the stored values. A blank name
        // shows "No device name", and no query is sent while the band is disconnected.
        controller.pause().resume();
        assertEquals("No device name", text(R.id.tvBind));
        assertEquals("Not connected", text(R.id.tvBindName));
        assertEquals("Off", text(R.id.jiuZuoValueTextView));
        assertTrue(bandLog().isEmpty());
    }

    @Test
    public void rowsFollowTheBandModelAndTheProductVariant() {
        // I5+5 keeps the light and unit rows and hides the push, shock, language and colour rows.
        prefs().putString("device_model", "I5+5").commit();
        start();
        assertEquals(View.VISIBLE, visibility(R.id.lightLayout));
        assertEquals(View.VISIBLE, visibility(R.id.yingzhiLayout));
        assertEquals(View.GONE, visibility(R.id.customPushMsgLayout));
        assertEquals(View.GONE, visibility(R.id.ShockLayout));
        assertEquals(View.GONE, visibility(R.id.zhongyingqiehuanlayout));
        assertEquals(View.GONE, visibility(R.id.heibaiqiehuanLayout));
        assertEquals(View.VISIBLE, visibility(R.id.dateFormatLayout));
        assertEquals(View.VISIBLE, visibility(R.id.checkSportLayout));
        assertEquals(View.GONE, visibility(R.id.tvRight));

        // I7S with full_feature_version off swaps in the colour and push rows and drops the light,
        // date format and sport check rows.
        prefs().putString("device_model", "I7S").putBoolean("full_feature_version", false).commit();
        start();
        assertEquals(View.GONE, visibility(R.id.lightLayout));
        assertEquals(View.VISIBLE, visibility(R.id.heibaiqiehuanLayout));
        assertEquals(View.VISIBLE, visibility(R.id.customPushMsgLayout));
        assertEquals(View.GONE, visibility(R.id.dateFormatLayout));
        assertEquals(View.GONE, visibility(R.id.checkSportLayout));
    }

    @Test
    public void switchesFlipTheBandsValueWhileConnected() {
        connect(true);
        start();
        int[] switches = {R.id.lightCheckBox, R.id.fanzhuanCheckBox, R.id.checkSportCheckBox,
                R.id.sleepCheckBox, R.id.hourCheckBox};
        String[] keys = {"target_light", "target_gesture", "target_check_sport", "target_sleep", "target_hour"};
        // The value each switch shows before its first click, which getBooleanOrDefault also uses
        // for a key not yet stored. Each click must store the opposite value, swap the picture and
        // log that new value under the same code.
        boolean[] before = {false, false, true, true, false};
        for (int i = 0; i < switches.length; i++) {
            ShadowLog.clear();
            root.findViewById(switches[i]).performClick();
            assertEquals(keys[i], !before[i], TargetSettingStore.getBooleanOrDefault(
                    RuntimeEnvironment.getApplication(), BAND, keys[i], before[i]));
            assertEquals(keys[i], before[i] ? R.drawable.ic_switch_off : R.drawable.ic_switch_on, picture(switches[i]));
            assertEquals(keys[i], "1048581 " + !before[i], bandLog().get(0));
        }
        // A second click on light turns the stored value back to false.
        root.findViewById(R.id.lightCheckBox).performClick();
        assertFalse(stored("target_light"));

        connect(false);
        ShadowLog.clear();
        // While disconnected, a click only raises a toast; the stored value, the picture and the
        // log stay as they were.
        root.findViewById(R.id.lightCheckBox).performClick();
        assertEquals("Connect the band and try again", ShadowToast.getTextOfLatestToast());
        assertFalse(stored("target_light"));
        assertEquals(R.drawable.ic_switch_off, picture(R.id.lightCheckBox));
        assertTrue(bandLog().isEmpty());
    }

    @Test
    public void dialogsStoreAndShowTheChoiceAndTellTheBand() {
        connect(true);
        start();
        Dialog unit = open(R.id.yingzhiLayout);
        ShadowLog.clear();
        // chosen_photo picks imperial here and closes the dialog; the same button picks the white
        // screen in the colour dialog below.
        unit.findViewById(R.id.chosen_photo).performClick();
        assertFalse(unit.isShowing());
        assertTrue(stored("target_yingzhi"));
        assertEquals("Imperial", text(R.id.unitValueTextView));
        assertEquals("1048581 true", bandLog().get(0));

        open(R.id.heibaiqiehuanLayout).findViewById(R.id.chosen_photo).performClick();
        assertTrue(stored("target_colorscreen"));
        assertEquals("White screen", text(R.id.changeColorTextView));

        Dialog language = open(R.id.zhongyingqiehuanlayout);
        assertEquals(View.VISIBLE, language.findViewById(R.id.simpleStyle).getVisibility());
        language.findViewById(R.id.simpleStyle).performClick();
        assertEquals(255, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getInt("target_language", 0));
        assertEquals("Simple style", text(R.id.changeLanguageTextView));
        // The variant preference is read when the dialog opens, so the next language dialog hides
        // its simple-style and make_photo choices without a restart.
        prefs().putBoolean("full_feature_version", false).commit();
        language = open(R.id.zhongyingqiehuanlayout);
        assertEquals(View.GONE, language.findViewById(R.id.simpleStyle).getVisibility());
        assertEquals(View.GONE, language.findViewById(R.id.make_photo).getVisibility());
        language.findViewById(R.id.cancel).performClick();
        assertFalse(language.isShowing());

        ShadowLog.clear();
        // In the date format dialog, make_photo stores TARGET_FORMAT as false, which shows as
        // MM/DD, and the band is sent this code with true.
        open(R.id.dateFormatLayout).findViewById(R.id.make_photo).performClick();
        assertFalse(TargetSettingStore.getBooleanOrDefault(RuntimeEnvironment.getApplication(), BAND, "TARGET_FORMAT", true));
        assertEquals("MM/DD", text(R.id.dateFormatTextView));
        assertEquals("1048581 true", bandLog().get(0));
    }

    @Test
    public void timeSyncSendsOnlyOnConfirm() {
        connect(true);
        start();
        ShadowLog.clear();
        Dialog confirm = open(R.id.bluetoothTimeLayout);
        assertEquals("Set the band's time to the phone's?", ((TextView) confirm.findViewById(R.id.message)).getText().toString());
        // Cancel closes the dialog without sending anything to the band; only confirm sends the
        // time and shows the toast.
        confirm.findViewById(R.id.cancel).performClick();
        assertFalse(confirm.isShowing());
        assertTrue(bandLog().isEmpty());

        open(R.id.bluetoothTimeLayout).findViewById(R.id.confirm).performClick();
        assertFalse(confirm.isShowing());
        assertEquals("1048579 null", bandLog().get(0));
        assertEquals("Time synced", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rowsOpenTheirScreensAndBackFinishes() {
        connect(true);
        start();
        int[] rows = {R.id.alarmLayout, R.id.jiuZuoLayout, R.id.bindLayout, R.id.bluetoothMsgLayout,
                R.id.customPushMsgLayout, R.id.versionInfoLayout, R.id.ShockLayout};
        Class<?>[] screens = {AlarmSettingAct.class, SedentaryAct.class, DeviceBindNameAct.class,
                PushMessageAct.class, DrinkListAct.class, DeviceInfoAct.class, ShockAct.class};
        // getNextStartedActivity takes each intent off the queue, so every round sees only the
        // screen its own row started.
        for (int i = 0; i < rows.length; i++) {
            root.findViewById(rows[i]).performClick();
            Intent started = shadowOf(controller.get()).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
        root.findViewById(R.id.goBack).performClick();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void bandAnswersRefreshTheLabelAndBroadcast() {
        start();
        assertEquals("Not connected", text(R.id.tvBindName));
        connect(true);
        // The label follows the device state as soon as this band answer arrives, without a
        // resume, and the answer also sends a broadcast with this action.
        Dispatcher.getInstance().deliver(new Notification("RES_PROJECT_PUBLIC", null, 1048626, null));
        assertEquals("Connected", text(R.id.tvBindName));
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("com.hinteen.time.broadcast", broadcasts.get(broadcasts.size() - 1).getAction());
    }
}
