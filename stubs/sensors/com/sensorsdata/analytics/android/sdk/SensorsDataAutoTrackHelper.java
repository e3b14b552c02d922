// Stand-in for Sensors Analytics' SensorsDataAutoTrackHelper, whose calls the SDK's build plugin
// puts into click handlers and fragment callbacks. Clicks become $AppClick events (when the
// started options enable them) with the screen, element id, type and text. Fragment page views
// are only tracked by the SDK when fragment tracking is switched on, which the tree never does,
// so the fragment hooks record nothing.
package com.sensorsdata.analytics.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This stub checks a click only against the auto-track mask of the started options. The SDK's
 * helper also skips views and activities that were marked as ignored through SensorsDataAPI, and
 * this stub never looks at those.
 */
public class SensorsDataAutoTrackHelper {

    private static final int APP_CLICK = 4;

    public static void trackViewOnClick(View view) {
        if (view == null) {
            return;
        }
        JSONObject props = viewProperties(view);
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        put(props, "$element_content", text == null ? null : text.toString());
        click(props);
    }

    public static void trackListView(AdapterView<?> adapterView, View view, int position) {
        if (adapterView == null) {
            return;
        }
        JSONObject props = viewProperties(adapterView);
        put(props, "$element_position", String.valueOf(position));
        click(props);
    }

    public static void trackRadioGroup(RadioGroup radioGroup, int checkedId) {
        if (radioGroup == null) {
            return;
        }
        View checked = radioGroup.findViewById(checkedId);
        JSONObject props = viewProperties(checked != null ? checked : radioGroup);
        if (checked instanceof TextView) {
            put(props, "$element_content", String.valueOf(((TextView) checked).getText()));
        }
        click(props);
    }

    public static void trackDialog(DialogInterface dialogInterface, int whichButton) {
        JSONObject props = new JSONObject();
        put(props, "$element_type", "Dialog");
        put(props, "$element_position", String.valueOf(whichButton));
        click(props);
    }

    public static void trackTabLayoutSelected(Object object, Object tab) {
        JSONObject props = new JSONObject();
        put(props, "$element_type", "TabLayout");
        put(props, "$screen_name", object == null ? null : object.getClass().getName());
        try {
            Object text = tab == null ? null : tab.getClass().getMethod("getText").invoke(tab);
            put(props, "$element_content", text == null ? null : text.toString());
        } catch (ReflectiveOperationException e) {
            // a tab without getText(): no content
        }
        click(props);
    }

    public static void onFragmentViewCreated(Object object, View rootView, Bundle bundle) {
    }

    public static void trackFragmentResume(Object object) {
    }

    public static void trackOnHiddenChanged(Object object, boolean hidden) {
    }

    public static void trackFragmentSetUserVisibleHint(Object object, boolean isVisibleToUser) {
    }

    private static void click(JSONObject props) {
        SensorsDataAPI.sharedInstance().trackAuto(APP_CLICK, "$AppClick", props);
    }

    private static JSONObject viewProperties(View view) {
        JSONObject props = new JSONObject();
        put(props, "$element_type", view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                put(props, "$element_id", view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                // an id without a resource name: no element id
            }
        }
        Activity activity = activityOf(view.getContext());
        if (activity != null) {
            put(props, "$screen_name", activity.getClass().getName());
            CharSequence title = activity.getTitle();
            put(props, "$title", title == null ? null : title.toString());
        }
        return props;
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private static void put(JSONObject props, String key, String value) {
        if (value == null) {
            return;
        }
        try {
            props.put(key, value);
        } catch (JSONException e) {
            // keys are fixed strings; cannot happen
        }
    }
}
