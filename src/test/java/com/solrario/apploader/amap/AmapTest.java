/*
 * Drives the address picker end to end under Robolectric. selectAmapAddress starts AmapActivity
 * for a result, and the test builds it from the recorded intent. It then moves the map, switches
 * tabs, types searches or backs out. Finally it replays the activity's result into MainActivity,
 * so AmapModule settles the JsHost promise. Each test boots a fresh app and places the device with
 * JsHost.putDeviceAt before opening the picker. checkLocation and AddressUtil's city rules are
 * covered too.
 */
package com.solrario.apploader.amap;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.solrario.apploader.JsHost;
import com.solrario.apploader.MainActivity;
import com.solrario.apploader.R;
import com.solrario.apploader.amap.fragment.AllPoiFragment;
import com.solrario.apploader.amap.fragment.SchoolPoiFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AmapTest {
    private MainActivity main;
    /**
     * Kept so handResultToMain can replay the same intent into MainActivity.
     */
    private IntentForResult picker;
    /**
     * One promise per test: openPicker passes it to the module, and answers.get(0) is the picked
     * address.
     */
    private final JsHost js = new JsHost();

    private AmapActivity openPicker() {
        main = JsHost.startApp();
        JsHost.module(AmapModule.class).selectAmapAddress(js);
        // This reads the start that selectAmapAddress just recorded and consumes it, so the order
        // of these two calls matters.
        picker = shadowOf(main).getNextStartedActivityForResult();
        // Robolectric records started activities but does not run them, so AmapActivity is built
        // from the captured intent; the idle then runs its posted location and search callbacks.
        AmapActivity amap = Robolectric.buildActivity(AmapActivity.class, picker.intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return amap;
    }

    private Map<?, ?> handResultToMain(Activity amap) {
        // The picker must already have called finish, or its result code and intent are not final.
        assertTrue(amap.isFinishing());
        // Replaying the result into MainActivity is how AmapModule hears of it; the helper returns
        // null when the promise was rejected rather than resolved.
        shadowOf(main).receiveResult(picker.intent, shadowOf(amap).getResultCode(), shadowOf(amap).getResultIntent());
        return js.answers.isEmpty() ? null : (Map<?, ?>) js.answers.get(0);
    }

    private static ListView poiList(AmapActivity amap, Class<? extends Fragment> tab) {
        for (Fragment fragment : amap.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                // Each tab's root view is the ListView it made in onCreateView.
                return (ListView) fragment.getView();
            }
        }
        // Fails the test when no attached fragment is of that class.
        throw new AssertionError("no page " + tab.getSimpleName());
    }

    @Test
    public void pickedPlaceResolvesTheSelectPromise() {
        JsHost noActivity = new JsHost();
        // No activity has been started in this test yet, so the module rejects at once with
        // E_ACTIVITY_DOES_NOT_EXIST.
        JsHost.module(AmapModule.class).selectAmapAddress(noActivity);
        assertEquals("E_ACTIVITY_DOES_NOT_EXIST", noActivity.rejectCode);

        JsHost.putDeviceAt(39.9087, 116.4599);
        AmapActivity amap = openPicker();
        // The all tab lists the places found around the starting position, seven here.
        assertEquals(7, poiList(amap, AllPoiFragment.class).getCount());

        ((MapView) amap.findViewById(R.id.amap)).getMap().moveCamera(CameraUpdateFactory.newLatLng(new LatLng(30.2741, 120.1451)));
        // Moving the camera starts a new nearby search; after the idle the all tab holds the four
        // places around the new centre instead of the earlier seven.
        shadowOf(getMainLooper()).idle();
        assertEquals(4, poiList(amap, AllPoiFragment.class).getCount());

        // Switching to the school tab fills its list and recolours the labels: the chosen one
        // turns poi_blue_color and the all label loses that colour.
        amap.findViewById(R.id.school_poi).performClick();
        shadowOf(getMainLooper()).idle();
        ListView schools = poiList(amap, SchoolPoiFragment.class);
        assertEquals(1, schools.getCount());
        int blue = amap.getResources().getColor(R.color.poi_blue_color);
        assertEquals(blue, ((TextView) amap.findViewById(R.id.school_poi)).getCurrentTextColor());
        assertFalse(blue == ((TextView) amap.findViewById(R.id.all_poi)).getCurrentTextColor());
        View indicator = amap.findViewById(R.id.poi_indicator);
        // For the school tab the indicator is expected three of its own widths from the left; the
        // delta of 3 px absorbs rounding.
        assertEquals(3 * indicator.getLayoutParams().width, indicator.getTranslationX(), 3);

        // Tapping the only school reverse geocodes its point, and the answer carries province,
        // city and county from the geocoder, with the place's snippet as address.
        schools.performItemClick(null, 0, 0);
        shadowOf(getMainLooper()).idle();
        Map<?, ?> answer = handResultToMain(amap);
        assertEquals("浙江省", answer.get("amapProvince"));
        assertEquals("杭州市", answer.get("amapCity"));
        assertEquals("西湖区", answer.get("amapCounty"));
        assertEquals("文二路8号", answer.get("amapAddress"));
        // The latitude comes back as a string, not a number.
        assertEquals("30.276", answer.get("amapLatitude"));
    }

    @Test
    public void typedSuggestionsSurviveNoMatchAndBack() {
        JsHost.putDeviceAt(39.9087, 116.4599);
        AmapActivity amap = openPicker();
        EditText edit = amap.findViewById(R.id.location_name);
        ListView tips = amap.findViewById(R.id.edit_search_poi_list);
        // Focusing the search box shows the suggestion panel.
        edit.requestFocus();
        assertEquals(View.VISIBLE, amap.findViewById(R.id.edit_search_poi).getVisibility());

        // Whitespace-only text gives no suggestions.
        edit.setText("  ");
        shadowOf(getMainLooper()).idle();
        assertEquals(0, tips.getCount());
        edit.setText("黄龙");
        shadowOf(getMainLooper()).idle();
        assertEquals(1, tips.getCount());
        // A query with no hits toasts and clears the previous suggestion instead of leaving it
        // listed.
        edit.setText("不存在的地方");
        shadowOf(getMainLooper()).idle();
        assertEquals("暂无数据信息", ShadowToast.getTextOfLatestToast());
        assertEquals(0, tips.getCount());

        edit.setText("小区");
        shadowOf(getMainLooper()).idle();
        // The first suggestion for 小区 does not close the picker; it only toasts no_result.
        tips.performItemClick(null, 0, 0);
        assertEquals(amap.getString(R.string.no_result), ShadowToast.getTextOfLatestToast());
        // With the suggestion panel open, back clears the text, hides the panel and empties the
        // list instead of finishing.
        amap.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(amap.isFinishing());
        assertEquals("", edit.getText().toString());
        assertEquals(View.GONE, amap.findViewById(R.id.edit_search_poi).getVisibility());
        assertEquals(0, tips.getCount());

        // Typing again after back still works, and a usable suggestion closes the picker with its
        // geocoded address.
        edit.requestFocus();
        edit.setText("黄龙");
        shadowOf(getMainLooper()).idle();
        tips.performItemClick(null, 0, 0);
        shadowOf(getMainLooper()).idle();
        Map<?, ?> answer = handResultToMain(amap);
        assertEquals("杭州市", answer.get("amapCity"));
        assertEquals("黄龙路3号", answer.get("amapAddress"));
    }

    @Test
    public void backAndTheBackImageCloseWithNoResult() {
        AmapActivity amap = openPicker();
        // Back with no panel open cancels: RESULT_CANCELED, no answer, and the promise is rejected
        // with E_PICKER_CANCELLED.
        amap.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(amap).getResultCode());
        assertEquals(null, handResultToMain(amap));
        assertEquals("E_PICKER_CANCELLED", js.rejectCode);

        // A second fresh picker, so the back image is checked separately from the back key.
        amap = openPicker();
        amap.findViewById(R.id.back).performClick();
        assertTrue(amap.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(amap).getResultCode());
    }

    @Test
    public void checkLocationAnswersTheCityOrRejects() {
        JsHost none = new JsHost();
        // No fix has been placed, so the check rejects with -1 at once.
        JsHost.module(AmapModule.class).checkLocation(none);
        shadowOf(getMainLooper()).idle();
        assertEquals("-1", none.rejectCode);
        // The code is cleared, then five more seconds are idled: no second reject arrives in that
        // time.
        none.rejectCode = null;
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(none.rejectCode);

        JsHost.putDeviceAt(39.9087, 116.4599);
        JsHost.module(AmapModule.class).checkLocation(js);
        shadowOf(getMainLooper()).idle();
        // For this position the city and the province are both expected as 北京市.
        assertEquals("北京市", ((Map<?, ?>) js.answers.get(0)).get("city"));
        assertEquals("北京市", ((Map<?, ?>) js.answers.get(0)).get("province"));
    }

    @Test
    public void pickerWithoutPositionToastsLocationFailure() {
        // Without putDeviceAt, opening the picker reports the location failure in a toast.
        openPicker();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("定位失败"));
    }

    @Test
    public void formatCityFillsWhatTheGeocoderLeavesEmpty() {
        // The city is empty and the province is a municipality, so the province is used as city.
        assertEquals("上海市", AddressUtil.formatCity("上海市", "", "浦东新区"));
        // The province is not a municipality, so the district fills the empty city.
        assertEquals("济源市", AddressUtil.formatCity("河南省", "", "济源市"));
        // A non-empty city comes back unchanged.
        assertEquals("杭州市", AddressUtil.formatCity("浙江省", "杭州市", "西湖区"));
        // A null province becomes the empty string.
        assertEquals("", AddressUtil.formatProvince(null));
    }
}
